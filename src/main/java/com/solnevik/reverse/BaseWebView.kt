package com.solnevik.reverse

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebView that opens the pages it is given, and the links on them, in itself.
 */
class BaseWebView : WebView {

    constructor(context: Context) : super(context) {
        webViewClient = WebViewClient()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        webViewClient = WebViewClient()
    }
}
