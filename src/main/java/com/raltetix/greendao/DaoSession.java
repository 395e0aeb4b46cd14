/*
 * Builds one DAO per registered class from the master's configs and registers each under its
 * entity class, so generic session calls such as insert(entity) reach the right DAO. Each session
 * gets its own copies of the configs, so identity caches are not shared between sessions.
 */
package com.raltetix.greendao;

import com.raltetix.model.BRMusicCollect;
import com.rance.chatui.enity.MessageInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the DAOs of schema version 1, in the form greenDAO generates it.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bRMusicCollectDaoConfig;
    private final DaoConfig messageInfoDaoConfig;

    private final BRMusicCollectDao bRMusicCollectDao;
    private final MessageInfoDao messageInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope, so this session's cache stays apart from
        // other sessions made by the same DaoMaster.
        bRMusicCollectDaoConfig = daoConfigMap.get(BRMusicCollectDao.class).clone();
        bRMusicCollectDaoConfig.initIdentityScope(type);

        messageInfoDaoConfig = daoConfigMap.get(MessageInfoDao.class).clone();
        messageInfoDaoConfig.initIdentityScope(type);

        // Each DAO is given this session, so its work runs on this session's database.
        bRMusicCollectDao = new BRMusicCollectDao(bRMusicCollectDaoConfig, this);
        messageInfoDao = new MessageInfoDao(messageInfoDaoConfig, this);

        // Maps each entity class to its DAO for the session's generic methods.
        registerDao(BRMusicCollect.class, bRMusicCollectDao);
        registerDao(MessageInfo.class, messageInfoDao);
    }

    public BRMusicCollectDao getBRMusicCollectDao() {
        return bRMusicCollectDao;
    }

    public MessageInfoDao getMessageInfoDao() {
        return messageInfoDao;
    }
}
