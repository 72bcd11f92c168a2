package com.ralnevio.documentreader.api;

/**
 * What the reader's helpers (init notifier, checks) ask of it.
 */
interface ReaderCallback {
    boolean isReady();
}
