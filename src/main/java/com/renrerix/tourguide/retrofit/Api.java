package com.renrerix.tourguide.retrofit;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoint for the place list, relative to AppConfig.BASE_URL.
 */
public interface Api {

    @GET("getDataList.php")
    Call<List<Data>> getDataList(@Query("country") String country, @Query("category") String category);

}
