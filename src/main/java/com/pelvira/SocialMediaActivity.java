package com.pelvira;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the exam alert's website ("website_link" extra) in a WebView.
 */
public class SocialMediaActivity extends AppCompatActivity {
    WebView wvSocialMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_media);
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
        // FragmentTimetable opens this only for a link that is not empty or "null".
        String url = getIntent().getStringExtra("website_link");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        wvSocialMedia = (WebView) findViewById(R.id.wvSocialMedia);
        // With a WebViewClient set, link navigation stays inside this WebView.
        wvSocialMedia.setWebViewClient(new WebViewClient());
        wvSocialMedia.getSettings().setDomStorageEnabled(true);
        wvSocialMedia.getSettings().setJavaScriptEnabled(true);
        wvSocialMedia.getSettings().setUseWideViewPort(true);
        wvSocialMedia.getSettings().setSupportZoom(true);
        wvSocialMedia.getSettings().setBuiltInZoomControls(true);
        // Scale 1 with overview mode and a wide viewport opens the page fitted to the screen width.
        wvSocialMedia.setInitialScale(1);
        wvSocialMedia.getSettings().setLoadWithOverviewMode(true);
        wvSocialMedia.loadUrl(url);
    }
}
