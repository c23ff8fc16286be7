package com.tonyodev.fetch2;

/**
 * Stand-in for a Fetch2 request (see Fetch): a url to download into a file. Its id follows from the
 * two, so the same download always has the same id.
 */
public class Request {

    private final String url;
    private final String file;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public void setPriority(Priority priority) {
    }

    public void setNetworkType(NetworkType networkType) {
    }

    public int getId() {
        return (url + file).hashCode();
    }

    String getUrl() {
        return url;
    }

    String getFile() {
        return file;
    }
}
