package com.braledex.hariharanjayaraman.nyt;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * Keeps the info page, and the links it follows, inside the app's web view.
 */
public class NYTWebViewClient extends WebViewClient {
    public NYTWebViewClient(Context context) {
    }
}
