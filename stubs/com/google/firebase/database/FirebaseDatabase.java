// Stands in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database), which here is the
// registration and licence server. No such server can be reached, so every read and write through it is refused.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
