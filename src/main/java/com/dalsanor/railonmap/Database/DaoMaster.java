/*
 * Registers the two DAO classes with greenDAO at schema version 1 and creates sessions that share
 * this database and config map. createAllTables creates both tables. The nested open helper passes
 * the same version to the base helper, and subclasses supply onCreate. AssetSqlOpenHelper is one
 * such subclass: it calls createAllTables and then runs its SQL script.
 */
package com.dalsanor.railonmap.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster{
    public DaoMaster (org.greenrobot.greendao.database.Database db){
        // Schema version 1. DevOpenHelper below passes the same number to the open helper, so the
        // two must change together.
        super(db, 1);
        registerDaoClass(StationInfoDao.class);
        registerDaoClass(RelationsIdsDao.class);
        
    }
    
    public StationDaoSession newSession(){
        return new StationDaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    public StationDaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type){
        return new StationDaoSession(db, type, daoConfigMap);
    }

    public static abstract class DevOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper{

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory){
            super(context, name, factory, 1);
        }
    }

    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists){
        StationInfoDao.createTable(db, ifNotExists);
        RelationsIdsDao.createTable(db, ifNotExists);
    }
}
