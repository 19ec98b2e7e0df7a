package com.renrerix.tourguide.ads;

import com.renrerix.tourguide.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for ApiInterfaceAdManager on the server at AppConfig.BASE_URL.
 */
public class ApiClientAdManager {

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(AppConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

}
