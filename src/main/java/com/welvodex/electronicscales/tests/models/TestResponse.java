package com.welvodex.electronicscales.tests.models;

/**
 * The server's answer to sendTest: status "1" when the score was stored.
 */
public class TestResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
