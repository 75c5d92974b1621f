/*
 * Loads the URL from the intent's "url" extra into the layout's WebView. The title starts empty
 * and is replaced by each page title the WebView reports.
 */
package nsin.service.com.ui.category;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nsin.service.base.BaseFragmentActivity;
import nsin.service.com.R;

/**
 * 功能描述：显示 "url" 指向的网页，标题取自网页
 */
public class WebPageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        setTitleWithBack("");
        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleWithBack(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
