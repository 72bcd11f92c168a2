// Stand-in for com.alamin5g.pdf (Android PDF viewer), not served by the registry.
package com.alamin5g.pdf.listener;

/** Called once the document is open, with its page count. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
