/*
 * Maps MessageInfo objects to rows of a table keyed by an SQLite INTEGER PRIMARY KEY AUTOINCREMENT
 * column named "_id". Nullable fields are Long or String and are bound only when non-null, while
 * voiceTime, type and sendState are primitives stored in NOT NULL columns and always bound. When
 * an entity is inserted without an id, SQLite picks the next one and updateKeyAfterInsert copies
 * it back onto the entity. Properties ordinals, the CREATE TABLE column order, the bind indexes
 * and the cursor offsets all follow one order and must change together.
 */
package com.raltetix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rance.chatui.enity.MessageInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_INFO": the chat's MessageInfo, keyed by its auto-increment id, in the
 * form greenDAO generates it.
 */
public class MessageInfoDao extends AbstractDao<MessageInfo, Long> {

    public static final String TABLENAME = "MESSAGE_INFO";

    /**
     * Properties of entity MessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column is "_id" rather than "ID", the name Android cursor adapters look for.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Filepath = new Property(2, String.class, "filepath", false, "FILEPATH");
        /**
         * A primitive type, so the field is never null, which matches its NOT NULL column.
         */
        public final static Property VoiceTime = new Property(3, long.class, "voiceTime", false, "VOICE_TIME");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Header = new Property(5, String.class, "header", false, "HEADER");
        public final static Property ImageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property SendState = new Property(7, int.class, "sendState", false, "SEND_STATE");
        public final static Property Raltetix = new Property(8, String.class, "raltetix", false, "RALTETIX");
        public final static Property VoiceStr = new Property(9, String.class, "voiceStr", false, "VOICE_STR");
    }

    public MessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT means an id, once used, is not handed out again even after its row is
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"FILEPATH\" TEXT," + // 2: filepath
                "\"VOICE_TIME\" INTEGER NOT NULL ," + // 3: voiceTime
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"HEADER\" TEXT," + // 5: header
                "\"IMAGE_URL\" TEXT," + // 6: imageUrl
                "\"SEND_STATE\" INTEGER NOT NULL ," + // 7: sendState
                "\"RALTETIX\" TEXT," + // 8: raltetix
                "\"VOICE_STR\" TEXT);"); // 9: voiceStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageInfo entity) {
        // Clears the previous entity's arguments, so unset nullable fields are bound as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the argument NULL, so SQLite assigns the next id on insert.
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }

        String filepath = entity.getFilepath();
        if (filepath != null) {
            stmt.bindString(3, filepath);
        }
        // Bound without a null check because the getters return primitives.
        stmt.bindLong(4, entity.getVoiceTime());
        stmt.bindLong(5, entity.getType());

        String header = entity.getHeader();
        if (header != null) {
            stmt.bindString(6, header);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
        // sendState, ordinal 7, is bound at index 8 following the same n+1 rule.
        stmt.bindLong(8, entity.getSendState());

        String raltetix = entity.getRaltetix();
        if (raltetix != null) {
            stmt.bindString(9, raltetix);
        }

        String voiceStr = entity.getVoiceStr();
        if (voiceStr != null) {
            stmt.bindString(10, voiceStr);
        }
    }

    /**
     * The same binding for the plain Android statement type; both methods must be changed
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }

        String filepath = entity.getFilepath();
        if (filepath != null) {
            stmt.bindString(3, filepath);
        }
        stmt.bindLong(4, entity.getVoiceTime());
        stmt.bindLong(5, entity.getType());

        String header = entity.getHeader();
        if (header != null) {
            stmt.bindString(6, header);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
        stmt.bindLong(8, entity.getSendState());

        String raltetix = entity.getRaltetix();
        if (raltetix != null) {
            stmt.bindString(9, raltetix);
        }

        String voiceStr = entity.getVoiceStr();
        if (voiceStr != null) {
            stmt.bindString(10, voiceStr);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read as a long from column offset+0; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageInfo readEntity(Cursor cursor, int offset) {
        // Primitive columns are read without isNull, which fits their NOT NULL constraint; the
        // other columns map NULL to null.
        MessageInfo entity = new MessageInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filepath
            cursor.getLong(offset + 3), // voiceTime
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // header
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageUrl
            cursor.getInt(offset + 7), // sendState
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // raltetix
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // voiceStr
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageInfo entity, int offset) {
        // Refills an existing entity in place instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilepath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVoiceTime(cursor.getLong(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setHeader(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSendState(cursor.getInt(offset + 7));
        entity.setRaltetix(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVoiceStr(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageInfo entity, long rowId) {
        // Copies the id SQLite picked onto the entity, so a later update or delete of the same
        // object finds its row; the first insert into a new table, for example, gets 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageInfo entity) {
        // A message not yet inserted has a null id and so has no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
