/*
 * Builds the Retrofit RequestAPIService that ArrReqResolver uses, once per process. The OkHttp
 * client gets a one-minute connect, read and write timeout and an interceptor that logs each URL
 * and adds the app language as an Accept-Language header. Responses are converted with Simple XML.
 */
package com.telletia.rt310i.framework.http;

import com.telletia.rt310i.SalusRT310Application;
import com.telletia.utility.Logger;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.Retrofit;
import retrofit.SimpleXmlConverterFactory;

public class RequestBuilder {

    private static final String TAG = RequestBuilder.class.getCanonicalName();
    private static RequestBuilder sInstance;
    private RequestAPIService mApiService;
    private static final long TIMEOUT = 1;
    private static final TimeUnit TIME_UNIT = TimeUnit.MINUTES;

    private RequestBuilder() {

        configureApiService();
    }

    /**
     * Created on the first call and reused after that, so the client configuration is fixed from
     * then on.
     */
    public static RequestBuilder getInstance() {

        if (sInstance == null) {
            sInstance = new RequestBuilder();
        }
        return sInstance;
    }


    public RequestAPIService getApiService() {
        return mApiService;
    }

    private void configureApiService() {

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(TIMEOUT, TIME_UNIT);
        okHttpClient.setReadTimeout(TIMEOUT, TIME_UNIT);
        okHttpClient.setWriteTimeout(TIMEOUT, TIME_UNIT);

        // Runs for every call made through this client. The language is read per request, so a
        // language change applies to the next call.
        okHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Logger.d(TAG, "Request in execution for url: " + chain.request().urlString());
                String locale = SalusRT310Application.getValidLanguage();

                Request newReq = chain.request().newBuilder()
                        .addHeader("Accept-Language", locale).build();
                return chain.proceed(newReq);
            }
        });

        // Relative paths in RequestAPIService resolve against this base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .baseUrl("https://sal-emea-p01-api.wellevel.com/zdk/services/zamapi/")
                .client(okHttpClient)
                .build();

        mApiService = retrofit.create(RequestAPIService.class);
    }

}
