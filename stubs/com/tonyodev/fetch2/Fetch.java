/*
 * Runs each download from its first byte and keeps no record of it, unlike Fetch2, which stores
 * its downloads in a database and can resume them.
 */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Fetch2 download manager (not served here): downloads each enqueued request's
 * url into its file on worker threads, at most the configured number at once, and tells the
 * listeners of progress and completion on the main thread. A request that cannot be downloaded
 * gets its error callback, and its partial file is removed.
 */
public interface Fetch {

    Fetch addListener(FetchListener listener);

    Fetch enqueue(Request request, Func<Request> func, Func<Exception> func2);

    class Impl implements Fetch {

        private final Set<FetchListener> listeners = new LinkedHashSet<>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private final ExecutorService executor;

        private Impl(FetchConfiguration configuration) {
            executor = Executors.newFixedThreadPool(configuration.downloadConcurrentLimit);
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Impl(configuration);
        }

        @Override
        public Fetch addListener(FetchListener listener) {
            listeners.add(listener);
            return this;
        }

        @Override
        public Fetch enqueue(final Request request, final Func<Request> func, final Func<Exception> func2) {
            if (request.getUrl() == null) {
                func2.call(new IllegalArgumentException("Request has no url"));
                return this;
            }
            func.call(request);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        download(new Download(request.getId()), request);
                    } catch (final Exception e) {
                        // A failed download deletes its partial file and is reported through func2
                        // in this stub; Fetch2 reports download failures to its listeners' onError
                        // and calls func2 only when enqueueing fails.
                        new File(request.getFile()).delete();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                func2.call(e);
                            }
                        });
                    }
                }
            });
            return this;
        }

        private void download(final Download download, Request request) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + request.getUrl());
            }
            long length = connection.getContentLengthLong();
            File file = new File(request.getFile());
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long total = 0;
                int len;
                int posted = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    total += len;
                    final int progress = length > 0 ? (int) (total * 100 / length) : -1;
                    // one post to the main thread per percent, not per buffer
                    if (progress != posted) {
                        posted = progress;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                download.progress = progress;
                                for (FetchListener listener : listeners) {
                                    // The time estimate and speed are always -1 in this stub,
                                    // where Fetch2 passes its own estimates.
                                    listener.onProgress(download, -1, -1);
                                }
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
                connection.disconnect();
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    download.progress = 100;
                    for (FetchListener listener : listeners) {
                        listener.onCompleted(download);
                    }
                }
            });
        }
    }
}
