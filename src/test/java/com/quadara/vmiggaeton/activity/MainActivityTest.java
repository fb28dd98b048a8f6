/*
 * Robolectric tests that start MainActivity through StartApp.launch and drive its views, drawer,
 * menu, permission callbacks and static WebView through shadows and reflection. MainActivity keeps
 * links, SearchIntent and mWebView in static fields, which these tests read or reset. start()
 * clears that static state before each launch and drops the first intent the launch started. Each
 * test can then check only the intents, toasts and dialogs that its own clicks produce.
 */
package com.quadara.vmiggaeton.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.quadara.vmiggaeton.R;
import com.quadara.vmiggaeton.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as it starts: links, tabs, drawer, menu buttons, search, permissions and the
 * hidden download page's WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept in read-then-write order, because assertArrayEquals compares by position and the grant
     * arrays passed to onRequestPermissionsResult pair with it index by index.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Clearing the static array in place means the values checked after launch can only have
        // been filled by this launch.
        Arrays.fill(MainActivity.links, null);
        activity = start(MainActivity.class);
    }

    /** Starts the app as a new process would and takes the storage request off the started activities. */
    static <T extends MainActivity> T start(Class<T> type) throws Exception {
        MainActivity.SearchIntent = null;
        T started = StartApp.launch(type);
        // getNextStartedActivity removes the oldest started intent, so a later call in a test
        // returns an intent started by that test's own click, such as the share chooser.
        shadowOf(started).getNextStartedActivity();
        return started;
    }

    static WebView webView() {
        // The WebView is a private static field, so it is read by reflection; tests use its shadow
        // for the last loaded URL, the WebViewClient and the JavaScript interface.
        return ReflectionHelpers.getStaticField(MainActivity.class, "mWebView");
    }

    @Test
    public void startShowsToolbarTabsAndDrawerAndAsksForStorage() {
        assertEquals("Reggaeton Videos 2019", ((Toolbar) activity.findViewById(R.id.tb_main)).getTitle());
        // The strip's first child holds one view per tab, so child 2 is the third tab, and
        // clicking it must move the pager to page 2.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.stl_tabs)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        assertEquals("Latin Trap", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_tabs)).getCurrentItem());

        List<String> names = new ArrayList<>();
        // The drawer is a private field, so it is read by reflection.
        Drawer.Result drawer = ReflectionHelpers.getField(activity, "navigationDrawerLeft");
        for (Object item : drawer.getDrawerItems()) {
            names.add(((Nameable<?>) item).getName());
        }
        assertEquals(Arrays.asList("Home", "Top Hits", "Reggaeton 2019", "Latin Trap", "Dembow", "Downloads", "Remixes"), names);
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void linksPageFillsLinksAndLoadsTheDownloadPage() {
        assertEquals("https://converter.example/en/", MainActivity.links[0]);
        assertEquals("https://www.googleapis.com/youtube/v3/search?part=snippet&q=", MainActivity.links[1]);
        assertEquals("PLremix", MainActivity.links[6]);
        // The WebView must have been pointed at the first link read from the links page.
        assertEquals(MainActivity.links[0], shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void drawerItemsSwitchTabsPagesSelectItemsAndBackClosesTheDrawer() {
        Drawer.Result drawer = ReflectionHelpers.getField(activity, "navigationDrawerLeft");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_tabs);
        ListView list = drawer.getListView();
        // Drops log lines left by the launch before the click that is checked.
        ShadowLog.clear();
        // position is the drawer index plus one and id is the index. Index 3 ("Latin Trap" in the
        // names list) gives page 2, and index 6 ("Remixes") gives page 4, so these items open page
        // index − 1.
        list.performItemClick(null, 3 + 1, 3);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(ListsTest.askedToShowInterstitial());
        list.performItemClick(null, 6 + 1, 6);
        assertEquals(4, pager.getCurrentItem());

        // The mapping also runs the other way: page 1 selects drawer item 2 ("Reggaeton 2019"),
        // and page 4 selects item 6.
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, drawer.getCurrentSelection());
        pager.setCurrentItem(4);
        assertEquals(6, drawer.getCurrentSelection());

        // The listener is called directly with position 3, and the toast must carry that position.
        drawer.getOnDrawerItemLongClickListener().onItemLongClick(list, null, 3, 3, null);
        assertEquals("onItemLongClick: 3", ShadowToast.getTextOfLatestToast());

        // Settles any slide already pending, so that the open that follows starts from rest.
        settle(activity.findViewById(R.id.drawer_layout));
        drawer.openDrawer();
        settle(activity.findViewById(R.id.drawer_layout));
        assertTrue(drawer.isDrawerOpen());
        // With the drawer open, back must only close it and leave the activity running.
        activity.onBackPressed();
        settle(activity.findViewById(R.id.drawer_layout));
        assertFalse(drawer.isDrawerOpen());
        assertFalse(activity.isFinishing());
    }

    /** Runs the drawer's slide, which a drawn screen would step on each frame. */
    private static void settle(View drawerLayout) {
        // Twenty 50 ms steps give one second of main-looper time; computeScroll after each step
        // moves the drawer the way a drawn frame would.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawerLayout.computeScroll();
        }
    }

    @Test
    public void menuButtonsShareRateShowMoreAppsAboutAndInstagram() {
        // The list on page 2 sits two levels below the tab's root view, which holds the fab
        // buttons.
        View tab = (View) StartApp.list(activity, 2).getParent().getParent();
        tab.findViewById(R.id.fab1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        tab.findViewById(R.id.fab2).performClick();
        // Each click starts one intent, and each getNextStartedActivity call removes one, so every
        // button is checked on its own.
        assertEquals("market://details?id=com.example.videoapp", shadowOf(activity).getNextStartedActivity().getDataString());
        tab.findViewById(R.id.fab3).performClick();
        assertEquals("market://search?q=pub:SamplePublisher", shadowOf(activity).getNextStartedActivity().getDataString());

        tab.findViewById(R.id.fab4).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The about dialog's cancel button must dismiss it.
        about.findViewById(R.id.cancel_button).performClick();
        assertFalse(about.isShowing());

        tab.findViewById(R.id.fab5).performClick();
        assertEquals("https://www.instagram.com/sample_profile/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchOpensResultsForFiveOrMoreCharacters() {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.tb_main)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Passing true submits the query. "Sol" has 3 characters, fewer than 5, so only a toast
        // appears and no activity starts.
        search.setQuery("Sol", true);
        assertEquals("Enter 5 or more characters", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        item.expandActionView();
        search.setQuery("fiesta caliente", true);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchFragment.class.getName(), results.getComponent().getClassName());
        // Worked example: the space in "fiesta caliente" becomes '+', and the result is appended
        // to links[1] before the fixed maxResults, type, fields and key parameters.
        assertEquals(MainActivity.links[1] + "fiesta+caliente&maxResults=50&type=video&fields=items&key=YOUR_API_KEY",
                results.getStringExtra("link"));
    }

    @Test
    public void deniedStorageOffersTheAppSettings() {
        // Request code 10 with one denied entry out of two is enough to bring up the snackbar.
        activity.onRequestPermissionsResult(10, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The snackbar is shown through the main looper, so the looper is run before the action
        // view is looked up.
        ShadowLooper.idleMainLooper();
        // The snackbar is attached high in the window, so its action is searched from the content
        // view's root.
        TextView enable = activity.findViewById(android.R.id.content).getRootView().findViewById(R.id.snackbar_action);
        assertEquals("ENABLE", enable.getText().toString());
        enable.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals(Uri.parse("package:com.quadara.vmiggaeton"), settings.getData());
    }

    /**
     * Public and static so that it can be launched like MainActivity itself; granted stays −1
     * until onPermissionsGranted runs, and then it holds the request code.
     */
    public static class Granted extends MainActivity {
        int granted = -1;

        @Override
        public void onPermissionsGranted(int requestCode) {
            granted = requestCode;
        }
    }

    @Test
    public void grantedStorageReachesOnPermissionsGranted() throws Exception {
        Granted granted = start(Granted.class);
        granted.onRequestPermissionsResult(10, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With both entries granted, the request code must reach the callback unchanged.
        assertEquals(10, granted.granted);
    }

    @Test
    public void downloadPageAnswersBlockedAdUrlsEmpty() throws Exception {
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // A blocked ad URL gets an empty response (0 bytes available), while a null answer leaves
        // the WebView to load the URL itself.
        assertEquals(0, client.shouldInterceptRequest(webView(), "https://pagead2.googlesyndication.com/pagead/show_ads.js").getData().available());
        assertNull(client.shouldInterceptRequest(webView(), "https://converter.example/en/app.js"));
        // "notdoubleclick.net" contains "doubleclick.net" but is not blocked, so the block does
        // not match every URL that merely contains a blocked name.
        assertNull(client.shouldInterceptRequest(webView(), "https://notdoubleclick.net/ad.js"));
        // The WebResourceRequest overload blocks a subdomain of doubleclick.net in the same way.
        assertEquals(0, client.shouldInterceptRequest(webView(), request("https://ad.doubleclick.net/x")).getData().available());
    }

    private static WebResourceRequest request(final String url) {
        // Only getUrl carries test data; the other methods return fixed values.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void pageErrorMessageIsToasted() {
        ((MainActivity.LoadListener) shadowOf(webView()).getJavascriptInterface("HTMLOUT")).errorMessage("Invalid link");
        // "HTMLOUT" is the name the page uses to reach LoadListener, whose errorMessage must show
        // its text as a toast.
        assertEquals("Invalid link", ShadowToast.getTextOfLatestToast());
    }
}
