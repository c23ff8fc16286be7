package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database listener: told of the node's value, or of a failed
 * read.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
