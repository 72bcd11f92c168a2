/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.ralnevio.documentreader.api.listener;

public interface ReaderListener {
}
