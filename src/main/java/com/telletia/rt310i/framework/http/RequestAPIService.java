/*
 * Retrofit declaration of the three HTTP calls that bypass the engine: registration as a form
 * POST, a multi-attribute device update as a GET, and password reset.
 */
package com.telletia.rt310i.framework.http;

import com.telletia.rt310i.framework.http.error.ArrReturnCodeResponse;

import java.util.HashMap;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface RequestAPIService {

    @FormUrlEncoded
    @POST("registerUser")
    Call<ArrReturnCodeResponse> registerUser(@FieldMap HashMap<String, String> registerParams);

    /**
     * Expects the devId and numbered name and value pairs built in ArrReqResolver, plus the
     * session token.
     */
    @GET("setMultiDeviceAttributes2")
    Call<ArrReturnCodeResponse> updateDeviceWithParams(@QueryMap HashMap<String, String> updateDevParams, 
                                                       @Query("secToken") String secToken);

    /**
     * An absolute URL here overrides the Retrofit base URL.
     */
    @GET("https://thermostat-portal.example/public/reset.php")
    Call<String> forgotPassword(@Query("remoteApp") String remoteApp, @Query("lang") String language);
}
