package com.welvodex.electronicscales.tests.Services;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the score server.
 */
public class Remote {
    /**
     * The score server's base URL is this one setting, the system property "score.server"; it
     * defaults to the server on this machine.
     */
    private static final String BASE_URL_PROPERTY = "score.server";

    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
