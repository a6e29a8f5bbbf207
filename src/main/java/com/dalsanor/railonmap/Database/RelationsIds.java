/*
 * Plain data row that links a scheme station id to a station id, with an official title and map
 * coordinates. Gson fills the exposed fields from upper-case JSON keys. RelationsIdsDao writes the
 * same fields through the getters and rebuilds them through the full constructor, in column order
 * id, schemeId, stationId, officialTitle, mapX, mapY.
 */
package com.dalsanor.railonmap.Database;

/**
 * Relation of a scheme station to a station id
 *
 */
public class RelationsIds {
    /**
     * The id is a boxed Long, so a row that was never stored can hold null. RelationsIdsDao then
     * leaves the id unbound, and SQLite assigns one through AUTOINCREMENT.
     */
    @com.google.gson.annotations.SerializedName("ID")
    @com.google.gson.annotations.Expose
    private Long id;

    @com.google.gson.annotations.SerializedName("SCHEMESTATIONID")
    @com.google.gson.annotations.Expose
    private String schemeId;

    @com.google.gson.annotations.SerializedName("STATIONID")
    @com.google.gson.annotations.Expose
    private long stationId;

    @com.google.gson.annotations.SerializedName("OFFICIALTITLE")
    @com.google.gson.annotations.Expose
    private String officialTitle;

    @com.google.gson.annotations.SerializedName("MAPX")
    @com.google.gson.annotations.Expose
    private long mapX;

    @com.google.gson.annotations.SerializedName("MAPY")
    @com.google.gson.annotations.Expose
    private long mapY;

    /**
     * No-argument constructor, which Gson can use when building rows from JSON.
     */
    public RelationsIds(){}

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
     * Returns the same field as getSchemeId.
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
