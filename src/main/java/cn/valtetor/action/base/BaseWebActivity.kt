/*
 * Base screen that hosts a WebView in a fixed layout: initView finds the view only when the
 * subclass's isLoadWeb returns true, then wires a progress bar, lets the subclass set the toolbar
 * title, applies settings and loads url(). JavaScript is switched on in onResume and off in
 * onPause. onDestroy blanks, detaches and destroys the view. Back steps through web history before
 * leaving the screen.
 */
package cn.valtetor.action.base

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import cn.valtetor.action.R

abstract class BaseWebActivity : BaseToolbarActivity() {

    /**
     * Null until initView runs with isLoadWeb true, and null again after onDestroy; the lifecycle
     * hooks test it before touching setting.
     */
    protected var webView: WebView? = null
    /**
     * Assigned only in initSetting, which runs only after webView is found, so it is initialized
     * whenever webView is non-null.
     */
    protected lateinit var setting: WebSettings

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView() {
        showToolbarBack()
        if (isLoadWeb()) {
            webView = findViewById(R.id.wbWeb)
            webView?.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // Below 100 the bar tracks the load, e.g. 40 shows 40%; at 100 it is hidden,
                    // and nothing here makes it visible again.
                    if (newProgress < 100) {
                        findViewById<ProgressBar>(R.id.pgProgress).progress = newProgress
                    } else {
                        findViewById<ProgressBar>(R.id.pgProgress).visibility = View.INVISIBLE
                    }
                }
            }
            setTitleText(findViewById<TextView>(R.id.toolbar_title_tv))
            // Settings are applied before loadView so the first page loads with them; initSetting
            // uses webView with !!, and webView is assigned just above.
            initSetting()
            loadView()
        }
    }

    abstract fun setTitleText(toolbar_title_tv: TextView?)

    override fun bindView() {
    }

    protected fun initSetting() {
        setting = webView!!.settings
        setting.setSupportZoom(true)
        setting.builtInZoomControls = true
        setting.displayZoomControls = false
        setting.allowFileAccess = true
        setting.javaScriptCanOpenWindowsAutomatically = true
        setting.loadsImagesAutomatically = true
        setting.defaultTextEncodingName = "utf-8"
        setting.setSaveFormData(true)
        setting.savePassword = true
    }

    protected fun loadView() {
        webView?.loadUrl(url())
        // Returning true tells the WebView the app handled the link, so every link the page
        // follows is loaded in this same view.
        webView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                webView?.loadUrl(url)
                return true
            }
        }
    }

    protected abstract fun url(): String

    protected abstract fun isLoadWeb(): Boolean

    override fun onResume() {
        super.onResume()
        if (webView != null) {
            if (isLoadWeb()) {
                // Re-enables the scripts that onPause turned off.
                setting.javaScriptEnabled = true
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (webView != null) {
            if (setting.javaScriptEnabled && isLoadWeb()) {
                setting.javaScriptEnabled = false
            }
        }
    }

    override fun onDestroy() {
        if (webView != null) {
            // The current page is replaced with an empty document and the history cleared before
            // the view is removed from its parent and destroyed.
            webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView?.clearHistory()
            (webView?.parent as ViewGroup).removeView(webView)
            webView?.destroy()
            webView = null
        }
        // super.onDestroy runs only after the WebView has been released.
        super.onDestroy()
    }

    override fun onBack() {
        // Leaves the screen only when there is no WebView or it has no history to go back to.
        if (webView != null && webView!!.canGoBack()) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

}
