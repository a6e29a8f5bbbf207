package com.dalsanor.railonmap.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.DbUtils;

import java.io.IOException;

public class AssetSqlOpenHelper extends DaoMaster.DevOpenHelper{
    private String databaseName;
    private Context context;    
    
    public AssetSqlOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory){
        super(context, name, factory);
        this.context = context;
        this.databaseName = name;
    }                

    /**
     * The SQL file name is the database name plus "-sql"; for example, "stations.db" gives
     * "stations.db-sql". An IOException is rethrown, so creation does not complete and runs again
     * on the next open.
     */
    private void runSqlAsset(org.greenrobot.greendao.database.Database db) { 
        try {
            DbUtils.executeSqlScript(context, db, databaseName + "-sql");                 
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(org.greenrobot.greendao.database.Database db){
        // The tables exist, created only if absent, before the SQL file runs.
        DaoMaster.createAllTables(db, true);
        runSqlAsset(db);
    }
}
