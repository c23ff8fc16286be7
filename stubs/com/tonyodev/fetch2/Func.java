package com.tonyodev.fetch2;

/**
 * Stand-in for Fetch2's callback type (see Fetch).
 */
public interface Func<R> {

    void call(R result);
}
