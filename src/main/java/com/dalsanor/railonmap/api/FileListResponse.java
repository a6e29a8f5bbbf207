package com.dalsanor.railonmap.API;

import java.util.List;

public class FileListResponse
{
    @b.c.b.a.c_2("files")
    @b.c.b.a.a_2
    private List<FilePath> files = null;

    /**
     * Returns null when the response carried no file list.
     */
    public List<FilePath> getFiles() {
        return files;
    }
}
