package com.welvodex.electronicscales.tests.Services;

import com.welvodex.electronicscales.tests.models.Result;
import com.welvodex.electronicscales.tests.models.TestResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The score server's calls: both are form-encoded POSTs.
 */
public interface Service {
    /**
     * Asks for the stored score of fields myusername and testnum.
     */
    @FormUrlEncoded
    @POST("FinalResult")
    Call<Result> FinalResult(@FieldMap Map<String, String> fields);

    /**
     * Stores the score userQ for fields myusername and testnum.
     */
    @FormUrlEncoded
    @POST("sendTest")
    Call<TestResponse> sendTest(@FieldMap Map<String, String> fields);
}
