/*
 * Maps RelationsIds objects to the RELATIONS_IDS table for greenDAO. It creates the table, binds
 * an entity's fields to statement parameters for writes, and rebuilds entities from cursor rows.
 * Column positions follow Properties ordinals 0 to 5, so bindValues and readEntity must keep that
 * order; statement parameters count from 1 and cursor columns from offset. The key is a nullable
 * Long, so a row may be inserted without an id, and the SQLite rowid is then written back into the
 * entity.
 */
package com.dalsanor.railonmap.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;

/**
 * DAO for relation id table
 */
public class RelationsIdsDao extends org.greenrobot.greendao.AbstractDao<RelationsIds, Long> {

    /**
     * Must match the quoted table name in createTable.
     */
    public static final String TABLENAME = "RELATIONS_IDS";

    /**
     * Properties of columns in relation id table
     */
    public static class Properties {
        /**
         * The ordinal is the column's index relative to offset in readEntity. Ordinal 0 is the _id
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SchemeId = new Property(1, String.class, "schemeId", false, "SCHEME_ID");
        public final static Property StationId = new Property(2, long.class, "stationId", false, "STATION_ID");
        public final static Property OfficialTitle = new Property(3, String.class, "officialTitle", false, "OFFICIAL_TITLE");
        public final static Property MapX = new Property(4, long.class, "mapX", false, "MAP_X");
        public final static Property MapY = new Property(5, long.class, "mapY", false, "MAP_Y");
    }

    public RelationsIdsDao(org.greenrobot.greendao.internal.DaoConfig config, StationDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Create Relation ids table in data base
     * @param db
     *          access to database
     * @param ifNotExists
     *          prevent crash if table already exist
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists){
        // createAllTables passes true here, so an existing table is kept instead of making execSQL
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RELATIONS_IDS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SCHEME_ID\" TEXT," + // 1: schemeId
                "\"STATION_ID\" INTEGER NOT NULL ," + // 2: stationId
                "\"OFFICIAL_TITLE\" TEXT," + // 3: officialTitle
                "\"MAP_X\" INTEGER NOT NULL ," + // 4: mapX
                "\"MAP_Y\" INTEGER NOT NULL );"); // 5: mapY
    }

    @Override
    protected final Long updateKeyAfterInsert(RelationsIds entity, long rowId) {
        // Writes the rowid of the new row back into the entity, so hasKey and later updates see a
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RelationsIds entity) {
        // Clears the previous entity's parameters. Any null field below is left unbound and is
        // therefore stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so the AUTOINCREMENT column gets a fresh value on
        // insert.
        if (id != null) stmt.bindLong(1, id);
        String schemeId = entity.getSchemeId();
        if (schemeId != null) stmt.bindString(2, schemeId);
        // Primitive fields are always bound, matching the NOT NULL columns STATION_ID, MAP_X and
        // MAP_Y.
        stmt.bindLong(3, entity.getStationId());

        String officialTitle = entity.getOfficialTitle();
        if (officialTitle != null) stmt.bindString(4, officialTitle);
        stmt.bindLong(5, entity.getMapX());
        stmt.bindLong(6, entity.getMapY());

    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, RelationsIds entity) {
        // Same binding as the SQLiteStatement overload above, but for greenDAO's Database
        // statement type. The two overloads must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id.longValue());
        String schemeId = entity.getSchemeId();
        if (schemeId != null) stmt.bindString(2, schemeId);
        stmt.bindLong(3, entity.getStationId());

        String officialTitle = entity.getOfficialTitle();
        if (officialTitle != null) stmt.bindString(4, officialTitle);
        stmt.bindLong(5, entity.getMapX());
        stmt.bindLong(6, entity.getMapY());

    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is this entity's first column in the cursor. A NULL key column gives null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RelationsIds readEntity(Cursor cursor, int offset) {
        // The nullable columns are checked with isNull first, so a NULL id comes back as null
        // instead of 0. The NOT NULL columns are read directly.
        RelationsIds entity = new RelationsIds(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // schemeId
                cursor.getLong(offset + 2), // stationId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // officialTitle
                cursor.getLong(offset + 4), // mapX
                cursor.getLong(offset + 5) // mapY
        );
        return entity;
    }

    @Override
    public Long getKey(RelationsIds entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, RelationsIds entity, int offset) {
        // Reading into an existing object always throws. Rows are only obtained as new objects
        // through readEntity(cursor, offset).
        throw new UnsupportedOperationException("RelationsIds rows are read whole");
    }

    @Override
    public boolean hasKey(RelationsIds entity) {
        // An entity counts as stored once its id is set, as updateKeyAfterInsert does after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
