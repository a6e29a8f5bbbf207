package com.dalsanor.railonmap.API;

import com.dalsanor.railonmap.Database.StationInfo;

import java.util.List;

public class StationDataResponse
{
    @b.c.b.a.c_2("STATIONINFO")
    @b.c.b.a.a_2
    private List<StationInfo> stationInfos;

    public List<StationInfo> getStationInfos()
    {
        return stationInfos;
    }

    /**
     * A missing list and an empty list both count as empty.
     */
    public boolean isEmpty()
    {
        return (stationInfos == null || stationInfos.isEmpty());
    }
}
