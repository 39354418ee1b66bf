package com.fennono.network;

import com.fennono.constant.HttpConstants;
import com.fennono.helper.LoginHelper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit for the api services, on the same server as HttpRequest.
 */
public class RetrofitUtils {

    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {

        if (retrofit == null) {

            // No service method carries the session, so token and uid go into every query while
            // logged in, as HttpRequest's GET adds them.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {

                Request request = chain.request();

                if (LoginHelper.isLogin()) {

                    HttpUrl url = request.url().newBuilder()
                            .addQueryParameter("token", LoginHelper.getUserInfo().getToken())
                            .addQueryParameter("uid", String.valueOf(LoginHelper.getUserInfo().getUid()))
                            .build();

                    request = request.newBuilder().url(url).build();
                }

                return chain.proceed(request);
            }).build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(HttpConstants.SERVER_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }

        return retrofit;
    }
}
