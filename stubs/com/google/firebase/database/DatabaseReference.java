package com.google.firebase.database;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase Realtime Database location. A listener gets the node read once as
 * GET server/path.json on a worker thread, delivered on the main thread; a node the server does not
 * hold reads as empty, as in Firebase, and any other failure calls onCancelled. A listener removed
 * before the read is delivered gets no call.
 */
public class DatabaseReference {

    /** The registered listeners and the path each listens to; used on the main thread only. */
    private static final Map<ValueEventListener, String> LISTENING = new HashMap<>();

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path.isEmpty() ? name : path + "/" + name);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        LISTENING.put(listener, path);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object value = read();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (path.equals(LISTENING.get(listener))) {
                                listener.onDataChange(new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), value));
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (path.equals(LISTENING.get(listener))) {
                                listener.onCancelled(new DatabaseError(String.valueOf(e)));
                            }
                        }
                    });
                }
            }
        }).start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENING.remove(listener, path);
    }

    private Object read() throws Exception {
        Uri.Builder url = Uri.parse(FirebaseInitProvider.serverUrl()).buildUpon();
        for (String segment : (path + ".json").split("/")) {
            url.appendPath(segment);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
        try {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return new JSONTokener(out.toString("UTF-8")).nextValue();
        } finally {
            connection.disconnect();
        }
    }
}
