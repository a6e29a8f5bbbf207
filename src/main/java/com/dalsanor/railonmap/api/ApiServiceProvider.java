/*
 * Builds one Retrofit client lazily on first use, with a Gson converter and a fixed base URL, and
 * keeps it in a static field. Each getApiService call creates a new APIService implementation from
 * that shared client.
 */
package com.dalsanor.railonmap.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceProvider {
    private static Retrofit retrofit;

    public static APIService getApiService() {
        return getRetrofit().create(APIService.class);
    }

    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl("http://transit-api.example/").addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }
}
