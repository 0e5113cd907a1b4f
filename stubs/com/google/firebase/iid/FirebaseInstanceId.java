// Stand-in for Firebase's FirebaseInstanceId: the id is a UUID generated once and kept in the
// app's SharedPreferences ("firebase_iid"); no Firebase server is contacted.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        try {
            // The task is already complete here, while the real call completes later, after
            // contacting a Firebase server.
            return Tasks.forResult(new InstanceIdResult(storedId(currentApplication())));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private static Application currentApplication() throws Exception {
        Object app = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        if (app == null) {
            throw new IllegalStateException("No current application");
        }
        return (Application) app;
    }

    private static synchronized String storedId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
