package com.dalsanor.railonmap.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DaoMaster extends d.a.a.b_2{
    public DaoMaster (d.a.a.a.a_2 db){
        // Schema version 1 must stay equal to the 1 passed by DevOpenHelper.
        super(db, 1);
        // StationDaoSession fetches a config for each of these classes from the map it receives. A
        // class missing there makes that lookup return null.
        a(StationInfoDao.class);
        a(RelationsIdsDao.class);
        
    }
    
    public StationDaoSession newSession(){
        return new StationDaoSession(a, d.a.a.b.d_2.Session, c);
    }

    public static abstract class DevOpenHelper extends d.a.a.a.b_2{

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory){
            super(context, name, factory, 1);
        }
    }

    public static void createAllTables(d.a.a.a.a_2 db, boolean ifNotExists){
        // Each call honours ifNotExists independently.
        StationInfoDao.createTable(db, ifNotExists);
        RelationsIdsDao.createTable(db, ifNotExists);
    }
}
