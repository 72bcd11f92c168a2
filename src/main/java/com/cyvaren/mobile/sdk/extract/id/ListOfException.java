package com.cyvaren.mobile.sdk.extract.id;

import java.util.ArrayList;
import java.util.List;

/** Several errors of one kind, reported as one; the first is the cause. */
public class ListOfException extends Exception {
    private final List<Exception> exceptions;

    public ListOfException(List<Exception> exceptions) {
        super(exceptions.isEmpty() ? null : exceptions.get(0).getMessage(), exceptions.isEmpty() ? null : exceptions.get(0));
        this.exceptions = new ArrayList<>(exceptions);
    }

    public List<Exception> getExceptions() {
        return exceptions;
    }
}
