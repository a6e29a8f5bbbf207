/*
 * Station record holding a scheme id, an author comment and author closure text. Gson fills it
 * from STATIONINFO entries, and StationInfoDao stores it. officialCloseInfo carries no Gson
 * annotations and in this code is set only through the constructor and setOfficialCloseInfo.
 */
package com.dalsanor.railonmap.Database;

public class StationInfo {
    /**
     * The id is a primitive long, so it is 0 rather than null until set, and StationInfoDao always
     * binds it.
     */
    @com.google.gson.annotations.SerializedName("ID")
    @com.google.gson.annotations.Expose
    private long id;

    @com.google.gson.annotations.SerializedName("SCHEMEID")
    @com.google.gson.annotations.Expose
    private String schemeId;

    @com.google.gson.annotations.SerializedName("AUTHORCOMMENT")
    @com.google.gson.annotations.Expose
    private String authorComment;

    @com.google.gson.annotations.SerializedName("AUTHORCLOSEINFO")
    @com.google.gson.annotations.Expose
    private String authorCloseInfo;

    private String officialCloseInfo;

    /**
     * No-argument constructor, which Gson can use when building records from JSON.
     */
    public StationInfo(){}

    public StationInfo(long id, String schemeId, String authorComment, String authorCloseInfo, String officialCloseInfo){
        this.id = id;
        this.schemeId = schemeId;
        this.authorComment = authorComment;
        this.authorCloseInfo = authorCloseInfo;
        this.officialCloseInfo = officialCloseInfo;
    }

    public String getAuthorCloseInfo(){
        return authorCloseInfo;
    }

    public void setId(long id){
        this.id = id;
    }

    /**
     * Copies the three Gson-backed text fields only when both ids match; for ids 5 and 7 nothing
     * changes. officialCloseInfo is never copied here, so StationInfoDao sets it separately.
     */
    public void copyFrom(StationInfo si){
        if(id!=si.getId())
            return; // skip different stations
        schemeId = si.schemeId;
        authorComment = si.authorComment;
        authorCloseInfo = si.authorCloseInfo;
        // officialCloseInfo is not copied
    }

    public void setOfficialCloseInfo(String text){
        officialCloseInfo = text;
    }

    public String getAuthorComment(){
        return authorComment;
    }
    public long getId(){
        return id;
    }
    public String getOfficialCloseInfo(){
        return officialCloseInfo;
    }
    public String getSchemeId(){
        return schemeId;
    }

    @Override
    public String toString(){
        return "StationInfo [" +
                "id = " + id +
                "; schemeId = " + schemeId +
                "; authorComment = " + authorComment +
                "; authorCloseInfo = " + authorCloseInfo +
                "; officialCloseInfo = " + officialCloseInfo +
                "]";
    }
}
