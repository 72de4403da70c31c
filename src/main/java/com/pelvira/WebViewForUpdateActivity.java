/*
 * Opens the address passed in the URL extra inside an in-app WebView with JavaScript, DOM storage
 * and zoom enabled; the toolbar's back arrow closes the screen.
 */
package com.pelvira;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class WebViewForUpdateActivity extends AppCompatActivity {
    WebView wvBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_for_update);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Compete Key");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = (getIntent().getStringExtra("URL"));
        System.out.println("URL"+url);
        if (!url.startsWith("http://") && !url.startsWith("https://")){
            url = "http://" + url;
        }
        System.out.println("AfterChnage"+url);
        wvBrowser = (WebView)findViewById(R.id.wvBrowser);
        // A plain WebViewClient keeps link navigation inside this view instead of passing it to
        // another app.
        wvBrowser.setWebViewClient(new WebViewClient());
        wvBrowser.getSettings().setDomStorageEnabled(true);
        wvBrowser.getSettings().setJavaScriptEnabled(true);
        wvBrowser.getSettings().setUseWideViewPort(true);
        wvBrowser.getSettings().setSupportZoom(true);
        wvBrowser.getSettings().setBuiltInZoomControls(true);
        // Initial scale 1 together with overview mode and a wide viewport starts the page zoomed
        // out to the screen width.
        wvBrowser.setInitialScale(1);
        wvBrowser.getSettings().setLoadWithOverviewMode(true);
        wvBrowser.getSettings().setUseWideViewPort(true);
        wvBrowser.loadUrl(url);
    }
}
