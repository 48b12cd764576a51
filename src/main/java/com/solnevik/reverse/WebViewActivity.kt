/*
 * Shows a web page in its own activity under a toolbar that can carry a title. Callers go through
 * start, which puts the URL and title into intent extras under "url" and "title". onCreate reads
 * those extras back, finishes at once if the URL is null or empty, and otherwise wires the toolbar
 * and loads the URL into the web view.
 */
package com.solnevik.reverse

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaeger.library.StatusBarUtil
import com.solnevik.reverse.widgets.Toolbar

class WebViewActivity : BaseActivity() {
    private var mUrl: String? = null
    private var mTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        StatusBarUtil.setTranslucent(this, 0)

        mUrl = intent.getStringExtra("url")
        mTitle = intent.getStringExtra("title")

        // This guard runs before initView, so no view is touched when the activity closes straight
        // away.
        if (mUrl.isNullOrEmpty()) {
            finish()
            return
        }

        initView()

        getWebView().loadUrl(mUrl)

    }

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar_web).setOnBackListener(this)
        if (mTitle!= null) {
            findViewById<Toolbar>(R.id.toolbar_web).setText(mTitle!!)
        }
    }

    private fun getWebView() = findViewById<BaseWebView>(R.id.web_view)

    companion object {
        fun start(context: Context, url: String?, title: String?) {
            // A null or empty URL launches nothing, which matches the check onCreate makes.
            if (url.isNullOrEmpty()) {
                return
            }
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
