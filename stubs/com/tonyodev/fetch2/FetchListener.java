package com.tonyodev.fetch2;

/**
 * Stand-in for Fetch2's listener (see Fetch), called on the main thread.
 */
public interface FetchListener {

    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onCompleted(Download download);
}
