/*
 * Carries the start URL, exit-matching text and event callbacks into the web view.
 */
package com.fintech.digitaljourneysdk.HybridWebView;

import java.io.Serializable;

public class HybridWebViewParams implements Serializable {
    public String urlMethodForExit;
    public String url;
    public IHybridWebViewService event;
}
