/*
 * Gson target for one entry of the file list, holding id, path and update time as strings. Only
 * path has a getter, while toString shows all three.
 */
package com.dalsanor.railonmap.api;

public class FilePath {
    @com.google.gson.annotations.SerializedName("id")
    @com.google.gson.annotations.Expose
    private String id;

    @com.google.gson.annotations.SerializedName("path")
    @com.google.gson.annotations.Expose
    private String path;

    @com.google.gson.annotations.SerializedName("update_time")
    @com.google.gson.annotations.Expose
    private String updateTime;

    /**
     * Returns the path as received, unchecked and possibly null.
     */
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return
                "FilePath [" +
                "id = " + id +
                "; path = " + path +
                "; updateTime = " + updateTime +
                "]";
    }
}
