package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Stand-in for a Firebase Storage location: a path of names under the stand-in server.
 */
public class StorageReference {

    private final String[] path;

    StorageReference(String[] path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = name;
        return new StorageReference(childPath);
    }

    /**
     * Asks the server on a worker thread whether it holds the object: the task succeeds with the
     * object's address when it does, and fails when it does not or cannot be reached. Listeners
     * run on the main thread.
     */
    public Task<Uri> getDownloadUrl() {
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        Uri.Builder builder = Uri.parse(FirebaseInitProvider.serverUrl()).buildUpon();
        for (String name : path) {
            builder.appendPath(name);
        }
        final Uri uri = builder.build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setRequestMethod("HEAD");
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    if (code == HttpURLConnection.HTTP_OK) {
                        source.setResult(uri);
                    } else {
                        source.setException(new FileNotFoundException("Object does not exist at location: " + uri.getPath()));
                    }
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }).start();
        return source.getTask();
    }
}
