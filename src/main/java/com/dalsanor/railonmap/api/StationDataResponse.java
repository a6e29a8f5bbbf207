/*
 * Gson target for the station data reply, wrapping the STATIONINFO array. isEmpty treats a missing
 * array and an empty one alike.
 */
package com.dalsanor.railonmap.api;

import com.dalsanor.railonmap.Database.StationInfo;

import java.util.List;

public class StationDataResponse
{
    @com.google.gson.annotations.SerializedName("STATIONINFO")
    @com.google.gson.annotations.Expose
    private List<StationInfo> stationInfos;

    public List<StationInfo> getStationInfos()
    {
        return stationInfos;
    }

    public boolean isEmpty()
    {
        return (stationInfos == null || stationInfos.isEmpty());
    }
}
