package ru.norrotia.vegan.core;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services for the repositories. The API's base URL is a setting: the Java system
 * property named by BASE_URL_PROPERTY, read each time a service is built.
 */
public class APIConnectionService {

    public static final String BASE_URL_PROPERTY = "vegan.api.url";
    private static final String DEFAULT_BASE_URL = "http://api.invalid/";
    // Shared by every service: each OkHttpClient holds its own connection pool and threads.
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public <T> T createService(Class<T> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
