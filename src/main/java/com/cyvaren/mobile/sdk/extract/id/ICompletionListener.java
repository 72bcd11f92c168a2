package com.cyvaren.mobile.sdk.extract.id;

/**
 * Receives the result of an asynchronous operation, or the error that ended it (result null).
 */
public interface ICompletionListener<T> {
    void onComplete(T result, Exception error);
}
