package com.dalsanor.railonmap.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIService {
    /**
     * apiVersion fills the path segment; for example, 2 gives "api/v2/getFiles".
     */
    @GET("api/v{version}/getFiles")
    Call<FileListResponse> getListOfNewFiles(
            @Path("version") int apiVersion, @Query("time") long timeFromLastUpdate
    );

    @GET("api/v{version}/getData")
    Call<StationDataResponse> getData(
            @Path("version") int apiVersion, @Query("time") long timeFromLastUpdate
    );

    /**
     * The body is returned as raw bytes with no parsing. The path is sent as it is, so a '/' in it
     * stays a path separator.
     */
    @GET("{file_path}")
    Call<ResponseBody> getFile(@Path(value = "file_path", encoded = true) String path);
}
