package com.welvodex.electronicscales.tests.models;

/**
 * The server's answer to FinalResult: the stored score, or "f" when there is none.
 */
public class Result {
    private String result;

    public String getResult() {
        return result;
    }
}
