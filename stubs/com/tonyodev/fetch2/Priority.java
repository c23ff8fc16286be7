package com.tonyodev.fetch2;

/**
 * Stand-in for Fetch2's request priority (see Fetch).
 */
public enum Priority {
    HIGH
}
