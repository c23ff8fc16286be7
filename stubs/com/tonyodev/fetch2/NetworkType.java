package com.tonyodev.fetch2;

/**
 * Stand-in for Fetch2's network choice (see Fetch).
 */
public enum NetworkType {
    ALL
}
