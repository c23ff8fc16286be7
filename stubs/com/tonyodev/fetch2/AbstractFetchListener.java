package com.tonyodev.fetch2;

/**
 * Stand-in for Fetch2's listener base (see Fetch): every event ignored unless overridden.
 */
public abstract class AbstractFetchListener implements FetchListener {

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
    }

    @Override
    public void onCompleted(Download download) {
    }
}
