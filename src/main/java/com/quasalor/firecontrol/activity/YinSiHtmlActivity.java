/*
 * Shows the privacy policy by loading an HTML page from the app's assets into a WebView; the
 * policy links on the main screen and in its consent dialog open it.
 */
package com.quasalor.firecontrol.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.quasalor.firecontrol.R;

/**
 * The privacy policy, an HTML page that the app ships in its assets.
 */
public class YinSiHtmlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsi);
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/privacy.html");
    }
}
