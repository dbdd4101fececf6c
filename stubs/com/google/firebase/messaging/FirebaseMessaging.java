// Stands in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging): there is no messaging
// service here, so getToken() gives a failed Task (play-services-tasks).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forException(new Exception("Service de messagerie indisponible"));
    }
}
