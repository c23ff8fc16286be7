package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the Firebase SDK (not served here): the provider the SDK puts in every app, which
 * the system creates before the application. It reads the address of the stand-in Firebase server
 * from the app's string resource firebase_database_url, the one setting the database and storage
 * stand-ins use.
 */
public class FirebaseInitProvider extends ContentProvider {

    private static String serverUrl;

    public static String serverUrl() {
        return serverUrl;
    }

    @Override
    public boolean onCreate() {
        int id = getContext().getResources().getIdentifier("firebase_database_url", "string", getContext().getPackageName());
        serverUrl = getContext().getString(id);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
