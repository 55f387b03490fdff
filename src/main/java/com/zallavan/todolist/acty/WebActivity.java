/*
 * Shows the page at Application.tempWebUrl in a WebView with back, close, share and
 * open-externally controls, finishing at once if no URL is set. The WebViewClient hands hwfastapp
 * and mailto links to the system as view intents and loads every other link inside the same
 * WebView. The chrome client copies each page title into the header. Both the back button and the
 * hardware back key walk the WebView history before leaving. Of the OnApiListener methods, only
 * Failed does anything, showing a toast.
 */
package com.zallavan.todolist.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.FontTextView;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends Activity implements OnApiListener {

    private WebView webView;
    private FontTextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_web);
        Util.setStatusBarWhiteColor(this);

        webView = findViewById(R.id.webview);
        titleText = findViewById(R.id.title_text);

        // Nothing in this class sets the URL, so a null value ends the activity before any
        // listener or setting is applied.
        if(Application.tempWebUrl == null) {
            finish();
            return;
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setPluginState(WebSettings.PluginState.ON);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    if(url.startsWith("hwfastapp://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    if(url.startsWith("mailto:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
                LogHelper.i(WebActivity.class, "shouldOverrideUrlLoading " + url);
                webView.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleText.setText(title);
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the starting URL, not the page currently shown after in-page navigation.
                Util.shareAppText(WebActivity.this, getString(R.string.app_name), Application.tempWebUrl);
            }
        });
        findViewById(R.id.open_with).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no app can open the URL, the exception is caught and the tap does nothing
                // instead of crashing.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(Application.tempWebUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.loadUrl(Application.tempWebUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void Success(String apiName, Object obj) {
    }

    @Override
    public void Failed(String apiName, int errorCode, String error) {
        // -1 means there is no error code to show, so the suffix is left off; e.g. code 404 with
        // "Not found" shows "Not found (404)".
        if (errorCode != -1) {
            ToastHelper.show(this, error + " (" + errorCode + ")");
        } else {
            ToastHelper.show(this, error);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed only when the WebView has history to go back to;
        // otherwise the activity handles it as usual.
        if (webView!=null&&keyCode == KeyEvent.KEYCODE_BACK &&webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
