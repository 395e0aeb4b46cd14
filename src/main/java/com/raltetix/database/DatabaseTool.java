/*
 * Reads and writes stored chat messages and collected music through DAOs taken from the
 * application's DaoSession. Each method looks its DAO up again on every call. The read methods
 * also keep their latest result in the public list fields, so a caller can read the last loaded
 * list without querying again.
 */
package com.raltetix.database;

import com.raltetix.BRApplication;
import com.raltetix.greendao.BRMusicCollectDao;
import com.raltetix.greendao.MessageInfoDao;
import com.raltetix.model.BRMusicCollect;
import com.rance.chatui.enity.MessageInfo;

import java.util.List;

public class DatabaseTool {

    public List<MessageInfo> messageInfos;
    public List<BRMusicCollect> musicCollects;
    MessageInfoDao messageInfoDao;
    BRMusicCollectDao musicCollectDao;

    public List<MessageInfo> getMessageInfos(){
        messageInfoDao = BRApplication.getInstance().getDaoSession().getMessageInfoDao();
        messageInfos = messageInfoDao.loadAll();
        return messageInfos;
    }

    public List<BRMusicCollect> getMusicCollects(){
        musicCollectDao = BRApplication.getInstance().getDaoSession().getBRMusicCollectDao();
        musicCollects = musicCollectDao.loadAll();
        return musicCollects;
    }

    public boolean hasCollect(String id){
        musicCollectDao = BRApplication.getInstance().getDaoSession().getBRMusicCollectDao();
        // Overwrites musicCollects with only the matching rows, so after this call the field no
        // longer holds the full list loaded by getMusicCollects.
        musicCollects = musicCollectDao.queryBuilder().where(BRMusicCollectDao.Properties.Id.eq(id)).list();
        return musicCollects.size() > 0;
    }

    public void putMessageInfo(MessageInfo messageInfo){
        messageInfoDao = BRApplication.getInstance().getDaoSession().getMessageInfoDao();
        // insertOrReplace means a message whose key already exists replaces the stored row instead
        // of adding a second one.
        messageInfoDao.insertOrReplaceInTx(messageInfo);
    }

    public void putMusicCollect(BRMusicCollect musicCollect){
        musicCollectDao = BRApplication.getInstance().getDaoSession().getBRMusicCollectDao();
        musicCollectDao.insertOrReplaceInTx(musicCollect);
    }

    public void deleteMusicCollect(String id){
        musicCollectDao = BRApplication.getInstance().getDaoSession().getBRMusicCollectDao();
        musicCollectDao.deleteByKeyInTx(id);
    }
}
