package com.dalsanor.railonmap.Database;

import java.util.Map;

/**
 * Database session with the station DAOs
 *
 */
public class StationDaoSession extends d.a.a.c_2 {

    private final d.a.a.c.a_2 stationInfoDaoConfig;
    private final d.a.a.c.a_2 relationsIdsDaoConfig;
    private final StationInfoDao stationInfoDao;
    private final RelationsIdsDao relationsIdsDao;
    
    public StationDaoSession(d.a.a.a.a_2 db, d.a.a.b.d_2 identityScopeType,
                             Map<Class<? extends d.a.a.a_2<?, ?>>, d.a.a.c.a_2> daoConfigMap){
        super(db);
        // Both DAO classes must be present in the map, or clone() is called on null.
        stationInfoDaoConfig = daoConfigMap.get(StationInfoDao.class).clone();
        stationInfoDaoConfig.a(identityScopeType);
        relationsIdsDaoConfig = daoConfigMap.get(RelationsIdsDao.class).clone();
        relationsIdsDaoConfig.a(identityScopeType);
        
        stationInfoDao = new StationInfoDao(stationInfoDaoConfig, this);
        relationsIdsDao = new RelationsIdsDao(relationsIdsDaoConfig, this);
        // Registers each DAO under its entity class.
        a(StationInfo.class, stationInfoDao);
        a(RelationsIds.class, relationsIdsDao);
    }

    // get access 
    public RelationsIdsDao getRelationsIdsDao(){ return relationsIdsDao;}
    /**
     * Returns the DAO built in the constructor; one instance per session.
     */
    public StationInfoDao getStationInfoDao(){ return stationInfoDao;}
    
}
