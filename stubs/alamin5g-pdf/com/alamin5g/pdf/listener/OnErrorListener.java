// Stand-in for com.alamin5g.pdf (Android PDF viewer), not served by the registry.
package com.alamin5g.pdf.listener;

/** Called when the document cannot be opened or rendered. */
public interface OnErrorListener {
    void onError(Throwable t);
}
