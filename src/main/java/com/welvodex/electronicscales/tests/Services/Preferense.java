package com.welvodex.electronicscales.tests.Services;

import android.content.Context;

/**
 * Reads what the app's sign-in keeps in SharedPreferences.
 */
public class Preferense {
    private static final String PREFERENCES = "user";
    private static final String USER_ID = "user_id";

    /**
     * The signed-in user's id, or an empty string before anyone has signed in.
     */
    public String getUserId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(USER_ID, "");
    }
}
