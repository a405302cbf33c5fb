/*
 * Shows one piece of content in one of two modes, chosen by the "tag" extra: 0 renders HTML text
 * into a TextView, and 1 loads the "url" extra in a WebView. initView reads the extras and
 * shortens the title; for mode 1 it also swaps view visibility and configures the WebView.
 * initData then handles mode 0, either rendering the "path" extra directly when it already holds
 * markup or fetching it from the server first. The on-screen back button and the hardware back key
 * both go through back(), which walks WebView history before closing. The WebView is paused,
 * resumed and destroyed along with the activity.
 */
package com.dorsarel.xlzxyjb.web;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;

public class WebActivity extends MyAppCompatActivity {

    private TextView action_title;
    private WebView webView;
    private NestedScrollView html_layout;
    private TextView html_tv;
    /**
     * Read once in initView; initData acts only when it is 0, and only 1 sets up the WebView.
     */
    private int tag;//0 纯文本  1 webview
    /**
     * In mode 0 this holds either the HTML itself or an address to post to for the HTML.
     */
    private String path;
    private String title;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        action_title = findViewById(R.id.action_title);

        title = getIntent().getStringExtra("title");
        tag = getIntent().getIntExtra("tag", 0);
        if (!TextUtils.isEmpty(title)) {
            // A title longer than 16 chars is cut to its first 15 plus "...": a 20-char title
            // becomes 18 chars, and a 16-char one is kept whole. Null or empty titles skip this
            // and are set as they are.
            if (title.length() > 16) {
                title = title.substring(0, 15) + "...";
            }
        }
        action_title.setText(title);
        webView = findViewById(R.id.webView);
        html_layout = findViewById(R.id.html_layout);
        html_tv = findViewById(R.id.html_tv);
        // Only mode 1 changes visibility here; in mode 0 the views keep the visibility the layout
        // gives them.
        if (tag == 1) {
            html_layout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            initWebView();
        }
        findViewById(R.id.action_back).setOnClickListener(v -> back());
    }

    private void initWebView() {
        String url = getIntent().getStringExtra("url");

        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load HTTP subresources; setMixedContentMode exists only from
            // Lollipop on.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, so the dialog is hidden only once the page reports
                // it has finished loading.
                if (newProgress == 100) {
                    hideDialog();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String mTitle) {
                super.onReceivedTitle(view, mTitle);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void initData() {
        if (tag == 0) {
            path = getIntent().getStringExtra("path");
            // Content containing "<p" is treated as ready HTML; anything else is taken as an
            // address to fetch the HTML from.
            if (path.contains("<p")) {
                setContent(path);
            } else {
                getData();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is looked up in every mode, so it is paused and resumed even when mode 0
        // leaves it unused.
        webView.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Goes back a page while WebView history exists, and closes the activity only when none is
     * left. In mode 0 nothing is loaded, so canGoBack is false and the activity finishes.
     */
    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 重写返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // super.onKeyDown is skipped for the back key, so the screen closes only through
            // back().
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getData() {
        showDialog();
        // Posts to the address in path. On success the response body is rendered as HTML; on
        // failure only the dialog is dismissed and the text stays unset.
        OkGoUtil.postReq(path, WebActivity.this, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String content) {
                hideDialog();
                setContent(content);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void setContent(String content) {
        // Empty content is ignored and any earlier text stays; otherwise BaseUtil converts the
        // HTML into what html_tv displays.
        if (!TextUtils.isEmpty(content)) {
            html_tv.setText(BaseUtil.getHtmlData(WebActivity.this, content, html_tv));
        }
    }
}
