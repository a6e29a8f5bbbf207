/*
 * Session that gives access to both DAOs over one database. For each DAO, the constructor clones
 * the config from DaoMaster's map, sets the requested identity scope on the clone, and registers
 * the DAO under its entity class.
 */
package com.dalsanor.railonmap.Database;

import java.util.Map;

/**
 * Database session with the station DAOs
 *
 */
public class StationDaoSession extends org.greenrobot.greendao.AbstractDaoSession {

    private final org.greenrobot.greendao.internal.DaoConfig stationInfoDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig relationsIdsDaoConfig;
    private final StationInfoDao stationInfoDao;
    private final RelationsIdsDao relationsIdsDao;
    
    public StationDaoSession(org.greenrobot.greendao.database.Database db, org.greenrobot.greendao.identityscope.IdentityScopeType identityScopeType,
                             Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> daoConfigMap){
        super(db);
        // The config is cloned so the identity scope set here stays with this session. If the DAO
        // class was never registered in DaoMaster, get returns null and this line throws.
        stationInfoDaoConfig = daoConfigMap.get(StationInfoDao.class).clone();
        stationInfoDaoConfig.initIdentityScope(identityScopeType);
        relationsIdsDaoConfig = daoConfigMap.get(RelationsIdsDao.class).clone();
        relationsIdsDaoConfig.initIdentityScope(identityScopeType);
        
        stationInfoDao = new StationInfoDao(stationInfoDaoConfig, this);
        relationsIdsDao = new RelationsIdsDao(relationsIdsDaoConfig, this);
        registerDao(StationInfo.class, stationInfoDao);
        registerDao(RelationsIds.class, relationsIdsDao);
    }

    // get access 
    public RelationsIdsDao getRelationsIdsDao(){ return relationsIdsDao;}
    public StationInfoDao getStationInfoDao(){ return stationInfoDao;}
    
}
