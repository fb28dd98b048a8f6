/*
 * Shows a full-screen WebView with scripts enabled that loads the embed address built from the
 * "Value" extra and starts playback.
 */
package com.quadara.vmiggaeton.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays the video whose id comes as the "Value" extra in its embed page.
 */
public class PlayerView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView player = new WebView(this);
        player.getSettings().setJavaScriptEnabled(true);
        // Lets the autoplay parameter start playback without a tap in the page.
        player.getSettings().setMediaPlaybackRequiresUserGesture(false);
        player.setWebChromeClient(new WebChromeClient());
        setContentView(player);
        player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("Value") + "?autoplay=1");
    }
}
