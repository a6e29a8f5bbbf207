package com.dalsanor.railonmap.Database;

/**
 * Relation of a scheme station to a station id
 *
 */
public class RelationsIds {
    /**
     * These annotation names differ from the database column names; for example, SCHEMESTATIONID
     * here corresponds to SCHEME_ID there.
     */
    @b.c.b.a.c_2("ID")
    @b.c.b.a.a_2
    private Long id;

    @b.c.b.a.c_2("SCHEMESTATIONID")
    @b.c.b.a.a_2
    private String schemeId;

    @b.c.b.a.c_2("STATIONID")
    @b.c.b.a.a_2
    private long stationId;

    @b.c.b.a.c_2("OFFICIALTITLE")
    @b.c.b.a.a_2
    private String officialTitle;

    @b.c.b.a.c_2("MAPX")
    @b.c.b.a.a_2
    private long mapX;

    @b.c.b.a.c_2("MAPY")
    @b.c.b.a.a_2
    private long mapY;

    /**
     * Leaves id and the strings null and the longs 0.
     */
    public RelationsIds(){}

    /**
     * The parameter order matches the column order read by RelationsIdsDao.
     */
    public RelationsIds(Long id, String schemeStationId, long stationId, String officialTitle, long mapX, long mapY){
        this.id=id;
        this.schemeId =schemeStationId;
        this.stationId =stationId;
        this.officialTitle =officialTitle;
        this.mapX =mapX;
        this.mapY =mapY;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id){
        this.id=id;
    }

    public long getMapX(){
        return mapX;
    }
    public long getMapY(){
        return mapY;
    }

    public String getOfficialTitle(){
        return officialTitle;
    }
    public String getSchemeId(){
        return schemeId;
    }
    /**
     * Returns the same value as getSchemeId.
     */
    public String getSchemeIdAlias(){
        return schemeId;
    }
    public long getStationId(){
        return stationId;
    }
    
    @Override
    public String toString(){
        return "RelationsIds[" + "id = " + id +
                "; stationId = " + stationId +
                "; schemeId = " + schemeId +
                "; officialTitle = " + officialTitle +
                "; mapX = " + mapX +
                "; mapY = " + mapY +
                "]";
    }
}
