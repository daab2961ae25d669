/*
 * A Runnable that, when run, loads its stored URL into its stored WebView.
 */
package com.iab.omid.library.ironsrc.b;

import android.webkit.WebView;

public class d$1 implements Runnable {

    public WebView a;

    public String b;

    public d$1(WebView webView, String url) {
        this.a = webView;
        this.b = url;
    }

    @Override
    public void run() {
        this.a.loadUrl(this.b);
    }
}
