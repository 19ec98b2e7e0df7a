/*
 * Declares three HTTP endpoints, relative to the Retrofit base URL, each answering with a
 * Subscribe body. The two POST calls send each map entry as one multipart form part.
 */
package com.renrerix.tourguide.ads;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface ApiInterfaceAdManager {

    @GET("getAppStatus.php")
    Call<Subscribe> getAppStatus(@Query("userId") int userId, @Query("app") String app, @Query("timestamp") String timestamp);

    @Multipart
    @POST("simpleSubscribe.php")
    Call<Subscribe> subscribe(@PartMap() Map<String, RequestBody> bodyParams);

    @Multipart
    @POST("submitReport.php")
    Call<Subscribe> submitReport(@PartMap() Map<String, RequestBody> bodyParams);

}
