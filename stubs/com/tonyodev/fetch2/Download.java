package com.tonyodev.fetch2;

/**
 * Stand-in for a Fetch2 download (see Fetch): the request's id and how far it has come, in percent.
 */
public class Download {

    private final int id;
    int progress;

    Download(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }
}
