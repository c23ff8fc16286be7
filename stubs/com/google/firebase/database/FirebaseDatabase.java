package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client (not served here). It reads nodes as JSON
 * from the stand-in Firebase server on this machine (see README).
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
