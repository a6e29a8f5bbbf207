/*
 * Gson target for the file list reply. getFiles returns null when the reply has no files key.
 */
package com.dalsanor.railonmap.api;

import java.util.List;

public class FileListResponse
{
    @com.google.gson.annotations.SerializedName("files")
    @com.google.gson.annotations.Expose
    private List<FilePath> files = null;

    public List<FilePath> getFiles() {
        return files;
    }
}
