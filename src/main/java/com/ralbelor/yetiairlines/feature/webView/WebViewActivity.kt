/*
 * Shows one web page in a WebView, with the address and an optional toolbar title read from the
 * launching Intent's "url" and "title" extras. onCreate runs three steps in order: it sets up the
 * toolbar, then configures the WebView, then starts the load. The setup step must come before the
 * load so that the client which hides the progress overlay is attached when the page finishes. The
 * hardware back key first steps back through the WebView's history, while the toolbar arrow leaves
 * the screen at once.
 */
package com.ralbelor.yetiairlines.feature.webView

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible

class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        initToolbar()
        setup()
        loadUrl()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // This calls onBackPressed directly and does not go through onKeyDown, so the toolbar
            // arrow closes the screen even when the WebView has pages to go back to.
            android.R.id.home->{
                onBackPressed()
                return true
            }
            else ->super.onOptionsItemSelected(item)
        }
    }
    /**
     * Returning true consumes the back key, so the activity stays open while there is web history.
     * Once canGoBack is false, the key passes to super and the default back handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK==keyCode){
            val wbvMain = findViewById<WebView>(R.id.wbvMain)
            if (wbvMain!=null&&wbvMain.canGoBack()){
                findViewById<WebView>(R.id.wbvMain)?.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.tlbMain))
        supportActionBar?.title = getString(R.string.app_name)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The back icon is tinted white before it is set as the up indicator.
        val upArrow = ContextCompat.getDrawable(
            this,
            R.drawable.ic_back
        )
        upArrow?.setTint(ContextCompat.getColor(this, android.R.color.white))
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }
    private fun setup(){
        // This hides the overlay that loadUrl shows, once the page has finished loading.
        findViewById<WebView>(R.id.wbvMain)?.webViewClient =object : WebViewClient(){
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                findViewById<RelativeLayout>(R.id.rllProgress)?.viewGone()
            }
        }
        findViewById<WebView>(R.id.wbvMain)?.isHorizontalScrollBarEnabled=false
        findViewById<WebView>(R.id.wbvMain)?.isVerticalScrollBarEnabled=false
        // JavaScript is enabled so that pages which need scripts render fully.
        findViewById<WebView>(R.id.wbvMain)?.settings?.javaScriptEnabled=true

    }
    private fun loadUrl(){
        findViewById<RelativeLayout>(R.id.rllProgress)?.viewVisible()
        val title=intent.getStringExtra("title")
        // With no "title" extra, the toolbar keeps the app name set in initToolbar.
        if (title!=null)
            supportActionBar?.title=title
        val url=intent.getStringExtra("url")
        findViewById<WebView>(R.id.wbvMain)?.loadUrl(url)
    }
}
