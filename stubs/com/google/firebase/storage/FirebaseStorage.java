package com.google.firebase.storage;

/**
 * Stand-in for the Firebase Storage client (not served here). Objects are files the stand-in
 * Firebase server on this machine holds (see README).
 */
public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(new String[0]);
    }
}
