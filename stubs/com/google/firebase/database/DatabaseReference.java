// Stands in for com.google.firebase.database.DatabaseReference: a path on the licence server; every write gives a
// failed Task (play-services-tasks), since the server always refuses.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("child() needs a path, not null");
        }
        return new DatabaseReference(path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        return Tasks.forException(new Exception("Serveur injoignable, écriture refusée : " + path));
    }
}
