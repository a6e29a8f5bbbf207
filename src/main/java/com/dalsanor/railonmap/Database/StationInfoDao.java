/*
 * Maps StationInfo objects to the STATION_INFO table. It creates the table, binds fields to
 * statement parameters in Properties order, and rebuilds objects from cursor columns starting at
 * an offset. Unlike RelationsIdsDao, the key is a primitive long that is always bound, so each
 * insert writes the object's own id, 0 if unset, rather than letting SQLite choose one. Refreshing
 * an existing object reads a new one and then calls setId, copyFrom and setOfficialCloseInfo, in
 * that order.
 */
package com.dalsanor.railonmap.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * Station information
 *
 */
public class StationInfoDao extends org.greenrobot.greendao.AbstractDao<StationInfo, Long> {

    public static final String TABLENAME = "STATION_INFO";

    /**
     * Properties of columns in station info table
     */
    public static class Properties{
        /**
         * The primary key is a primitive long at ordinal 0. Ordinals 1 to 4 are the text columns,
         * in the order bindValues and readEntity use.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property SchemeId = new org.greenrobot.greendao.Property(1, String.class, "schemeId", false, "SCHEME_ID");
        public final static org.greenrobot.greendao.Property AuthorComment = new org.greenrobot.greendao.Property(2, String.class, "authorComment", false, "AUTHOR_COMMENT");
        public final static org.greenrobot.greendao.Property AuthorCloseInfo = new org.greenrobot.greendao.Property(3, String.class, "authorCloseInfo", false, "AUTHOR_CLOSE_INFO");
        public final static org.greenrobot.greendao.Property OfficialCloseInfo = new org.greenrobot.greendao.Property(4, String.class, "officialCloseInfo", false, "OFFICIAL_CLOSE_INFO");
    }


    public StationInfoDao(org.greenrobot.greendao.internal.DaoConfig config, StationDaoSession daoSession){
        super(config, daoSession);
    }

    /**
     * Create StationInfo table in data base
     * @param db
     *          access to database
     * @param ifNotExists
     *          prevent crash if table already exist
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists){
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so a plain insert with an id that
        // already exists violates the key.
        db.execSQL("CREATE TABLE " + constraint + "\"STATION_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"SCHEME_ID\" TEXT," + // 1: schemeId
                "\"AUTHOR_COMMENT\" TEXT," + // 2: authorComment
                "\"AUTHOR_CLOSE_INFO\" TEXT," + // 3: authorCloseInfo
                "\"OFFICIAL_CLOSE_INFO\" TEXT);"); // 4: officialCloseInfo
    }

    @Override
    protected final Long updateKeyAfterInsert(StationInfo entity, long rowId) {
        // The rowid SQLite reports equals the bound id, because _id is the rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StationInfo entity) {
        // Clears earlier bindings, so a null text field below is stored as NULL.
        stmt.clearBindings();

        // The id is bound even when it is 0, so an object that was never given an id is stored
        // under key 0.
        stmt.bindLong(1, entity.getId());
        String schemeId = entity.getSchemeId();
        if (schemeId != null) stmt.bindString(2, schemeId);
        String authorComment = entity.getAuthorComment();
        if (authorComment != null) stmt.bindString(3, authorComment);
        String authorCloseInfo = entity.getAuthorCloseInfo();
        if (authorCloseInfo != null) stmt.bindString(4, authorCloseInfo);
        String officialCloseInfo = entity.getOfficialCloseInfo();
        if (officialCloseInfo != null) stmt.bindString(5, officialCloseInfo);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, StationInfo entity) {
        // Same order as the SQLiteStatement overload. Both overloads must stay in step with
        // Properties.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        String schemeId = entity.getSchemeId();
        if (schemeId != null) stmt.bindString(2, schemeId);
        String authorComment = entity.getAuthorComment();
        if (authorComment != null) stmt.bindString(3, authorComment);
        String authorCloseInfo = entity.getAuthorCloseInfo();
        if (authorCloseInfo != null) stmt.bindString(4, authorCloseInfo);
        String officialCloseInfo = entity.getOfficialCloseInfo();
        if (officialCloseInfo != null) stmt.bindString(5, officialCloseInfo);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read without an isNull check.
        return cursor.getLong(offset + 0);
    }

    @Override
    public StationInfo readEntity(Cursor cursor, int offset) {
        // NULL text columns come back as null fields; the id is read directly.
        StationInfo entity = new StationInfo(
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // schemeId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // authorComment
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // authorCloseInfo
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // officialCloseInfo
        );
        return entity;
    }


    @Override
    public Long getKey(StationInfo entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, StationInfo entity, int offset) {
        // Reads the row into a new object first; its values are then moved into the given entity.
        StationInfo read = readEntity(cursor, offset);
        // setId must run before copyFrom, which does nothing unless the ids match. For example,
        // with the target at 0 and the row at 12, leaving this out would keep the target's old
        // text fields.
        entity.setId(read.getId());
        entity.copyFrom(read);
        // copyFrom leaves officialCloseInfo alone, so it is copied here.
        entity.setOfficialCloseInfo(read.getOfficialCloseInfo());
    }

    @Override
    public boolean hasKey(StationInfo entity) {
        // Every call throws, whatever the entity holds.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
