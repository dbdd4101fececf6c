// Stands in for com.google.firebase.database.ValueEventListener: the callback of a read on the licence server.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
