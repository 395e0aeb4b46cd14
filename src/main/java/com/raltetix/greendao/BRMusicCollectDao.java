/*
 * Maps BRMusicCollect objects to rows of one SQLite table with eight TEXT columns, the first being
 * the primary key. DaoMaster calls createTable and dropTable. bindValues turns an entity into
 * statement arguments for inserts and updates, and readKey and readEntity turn a cursor row back
 * into an entity. Properties, the CREATE TABLE statement, the bind indexes and the cursor offsets
 * all follow one column order, so adding or moving a column means changing all four.
 */
package com.raltetix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raltetix.model.BRMusicCollect;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BRMUSIC_COLLECT": the collected stories (BRMusicCollect), keyed by their String
 * id, in the form greenDAO generates it.
 */
public class BRMusicCollectDao extends AbstractDao<BRMusicCollect, String> {

    /**
     * Must match the table name used in the SQL below.
     */
    public static final String TABLENAME = "BRMUSIC_COLLECT";

    /**
     * Properties of entity BRMusicCollect.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number is the column's ordinal, used as its cursor offset; true marks the
         * primary key, and the last string is the column's SQL name.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Info = new Property(2, String.class, "info", false, "INFO");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Media = new Property(4, String.class, "media", false, "MEDIA");
        public final static Property Views = new Property(5, String.class, "views", false, "VIEWS");
        public final static Property Hot = new Property(6, String.class, "hot", false, "HOT");
        public final static Property Category = new Property(7, String.class, "category", false, "CATEGORY");
    }

    public BRMusicCollectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept, so the call can be repeated; with false
        // an existing table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id is TEXT PRIMARY KEY NOT NULL, so inserting two entities with the same id, or one
        // with a null id, fails; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BRMUSIC_COLLECT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"INFO\" TEXT," + // 2: info
                "\"ICON\" TEXT," + // 3: icon
                "\"MEDIA\" TEXT," + // 4: media
                "\"VIEWS\" TEXT," + // 5: views
                "\"HOT\" TEXT," + // 6: hot
                "\"CATEGORY\" TEXT);"); // 7: category
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BRMUSIC_COLLECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BRMusicCollect entity) {
        // Clears arguments left from this statement's previous use, so a null field is bound as
        // SQL NULL instead of keeping the last entity's value.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1 while Properties ordinals start at 0, so ordinal n is bound
            // at n+1; for example category, ordinal 7, is bound at 8.
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(3, info);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }

        String media = entity.getMedia();
        if (media != null) {
            stmt.bindString(5, media);
        }

        String views = entity.getViews();
        if (views != null) {
            stmt.bindString(6, views);
        }

        String hot = entity.getHot();
        if (hot != null) {
            stmt.bindString(7, hot);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(8, category);
        }
    }

    /**
     * The same binding as above, for the plain Android statement type; both methods must be
     * changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BRMusicCollect entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(3, info);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }

        String media = entity.getMedia();
        if (media != null) {
            stmt.bindString(5, media);
        }

        String views = entity.getViews();
        if (views != null) {
            stmt.bindString(6, views);
        }

        String hot = entity.getHot();
        if (hot != null) {
            stmt.bindString(7, hot);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(8, category);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is at
        // offset+0; a NULL key column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BRMusicCollect readEntity(Cursor cursor, int offset) {
        // Reads the eight columns in the order of the constructor's parameters; each NULL column
        // gives a null field.
        BRMusicCollect entity = new BRMusicCollect( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // info
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // media
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // views
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hot
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // category
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BRMusicCollect entity, int offset) {
        // Refills an existing entity in place, field by field, instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMedia(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setViews(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHot(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCategory(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(BRMusicCollect entity, long rowId) {
        // The key is the entity's own String id, so the SQLite rowId is ignored and the entity is
        // not changed.
        return entity.getId();
    }

    @Override
    public String getKey(BRMusicCollect entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BRMusicCollect entity) {
        // An entity whose id is null counts as having no key; unlike getKey, a null entity is not
        // checked here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls on these entities.
        return true;
    }

}
