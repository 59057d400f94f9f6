package com.ralrotia.stubs;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in part: the one user signed in to each sign-in service's app on this device.
 * Each service has a stable user id per device and hands out a fresh token per authorization.
 */
final class SignInUser {
    static String id(Context context, String service) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("signin_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString(service, null);
        if (id == null) {
            id = service + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString(service, id).apply();
        }
        return id;
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
