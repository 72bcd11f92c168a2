/*
 * Abstract service base that keeps a fixed name for its subclasses, set once in the constructor.
 */
package com.ralnevio.documentreader.api.internal.service;

import com.ralnevio.documentreader.api.listener.ReaderListener;

abstract class NamedService extends ServiceBase {
    protected final String name;

    protected NamedService(String name, ReaderListener readerListener) {
        this.name = name;
    }
}
