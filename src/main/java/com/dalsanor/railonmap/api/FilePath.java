package com.dalsanor.railonmap.API;

public class FilePath {
    @b.c.b.a.c_2("id")
    @b.c.b.a.a_2
    private String id;

    @b.c.b.a.c_2("path")
    @b.c.b.a.a_2
    private String path;

    @b.c.b.a.c_2("update_time")
    @b.c.b.a.a_2
    private String updateTime;

    /**
     * Only path is exposed; id and updateTime appear only in toString.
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
