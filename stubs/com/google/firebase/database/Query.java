// Stands in for com.google.firebase.database.Query: the licence server is never reachable, so every read is
// cancelled with a DatabaseError, delivered on the main thread as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class Query {
    final String path;

    Query(String path) {
        this.path = path;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DatabaseError error = new DatabaseError("Serveur injoignable, lecture refusée : " + path);
        new Handler(Looper.getMainLooper()).post(() -> listener.onCancelled(error));
    }
}
