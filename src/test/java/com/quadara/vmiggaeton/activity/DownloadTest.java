/*
 * Launches the app through MainActivityTest.start, takes the hidden download page's WebView and
 * the object registered on it as HTMLOUT, and drives downloads end to end. It steps the looper
 * clock through the page's delayed steps and feeds HTML back through processHTML and openVideo. It
 * then checks the choice screen, the DownloadManager request and the dialogs.
 */
package com.quadara.vmiggaeton.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quadara.vmiggaeton.R;
import com.quadara.vmiggaeton.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download through the hidden download page. Robolectric's WebView runs no script, so the
 * test answers through the HTMLOUT interface as the page's script would.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * A header row plus three result rows; the test expects the qualities 1080p, 720p and 360p and
     * the three sizes back from it, in row order.
     */
    private static final String TABLE = "<div class=\"table-responsive\"><table class=\"table\">\n"
            + "<thead><tr class=\"head\"><th>Quality</th><th>Size</th><th></th></tr></thead><tbody>\n"
            + row("1080p", "45.2 MB") + row("720p", "20.1 MB") + row("360p", "8.7 MB") + "</tbody></table></div>";
    private MainActivity activity;
    private WebView web;
    private MainActivity.LoadListener page;

    private static String row(String quality, String size) {
        return "<tr>\n<td data-fquality=\"" + quality + "\">" + quality + " (.mp4)</td>\n<td>" + size
                + "</td>\n<td class=\"txt-center\"><button class=\"btn\">Download</button></td>\n</tr>\n";
    }

    @Before
    public void start() throws Exception {
        activity = MainActivityTest.start(MainActivity.class);
        web = MainActivityTest.webView();
        page = (MainActivity.LoadListener) shadowOf(web).getJavascriptInterface("HTMLOUT");
    }

    @Test
    public void cardDownloadRunsThroughThePageToTheDownloadManager() {
        StartApp.list(activity, 2).getChildAt(0).findViewById(R.id.bt_download).performClick();
        // the page has two seconds to take the address, and the main thread stays free meanwhile
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("#ytUrl"));
        // Stepping 2 s of looper time fires the delayed analyze step; no real time passes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("javascript:analyze();", shadowOf(web).getLastLoadedUrl());
        // Five more seconds bring the call that asks the page to hand its HTML to processHTML.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));

        // The table goes in as if the page had sent it, and the result is an ActivityPlay intent
        // with parallel quality and size arrays and the card title.
        page.processHTML(TABLE);
        Intent choice = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[]{"1080p", "720p", "360p"}, choice.getStringArrayExtra("links1"));
        assertArrayEquals(new String[]{"45.2 MB", "20.1 MB", "8.7 MB"}, choice.getStringArrayExtra("links2"));
        assertEquals("Luna Perdida", choice.getStringExtra("titles"));

        ActivityPlay play = Robolectric.buildActivity(ActivityPlay.class, choice).setup().get();
        Button second = (Button) play.findViewById(R.id.bt_option2);
        assertEquals("720p   20.1 MB", second.getText().toString());
        second.performClick();
        // Choosing the second option targets rows[2], because the header row counts as rows[0].
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(".rows[2].cells[3]"));
        // Four seconds let the delayed step run that returns the result block through openVideo.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.openVideo("));

        // The &amp; in the link's markup must come out as a plain & in the request URI.
        page.openVideo("<div id=\"process-result\"><a href=\"https://cdn.example/get?v=top00000000&amp;q=720\">Download</a></div>");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse("https://cdn.example/get?v=top00000000&q=720"), shadowOf(request).getUri());
        // The request carries the clicked card's title through the whole chain.
        assertEquals("Luna Perdida", shadowOf(request).getTitle());
    }

    @Test
    public void searchDownloadShowsAndHidesTheProgress() throws Exception {
        // Search results use DownAdapter3, whose download opens SearchFragment's progress dialog
        // before the page is loaded.
        SearchFragment search = ListsTest.search(activity, "fiesta");
        ((RecyclerView) search.findViewById(R.id.rv_list)).getChildAt(0).findViewById(R.id.bt_download).performClick();
        assertTrue(SearchFragment.pdialog.isShowing());
        page.processHTML(TABLE);
        assertFalse(SearchFragment.pdialog.isShowing());
    }

    @Test
    public void anEmptyTableShowsTheNoVideoDialog() {
        // A table without rows gives empty arrays, and the no-video dialog appears only when
        // ActivityPlay starts and finds them empty.
        page.processHTML("<div class=\"table-responsive\"><table class=\"table\"></table></div>");
        Robolectric.buildActivity(ActivityPlay.class, shadowOf(activity).getNextStartedActivity()).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No download was found for this video.", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
    }
}
