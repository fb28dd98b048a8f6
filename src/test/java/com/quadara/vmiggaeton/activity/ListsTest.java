/*
 * Each test starts MainActivity fresh and inspects the tab lists by their links index, where 2 is
 * the first tab, and the search screen started from the toolbar. Lists are read through the
 * adapter's private mList, so the tests see the very list the adapter appends to. Gestures go in
 * as touch events, and the paused looper is stepped for long presses and loads. Some tests swap
 * AsyncTask's executor to force an order between loads and restore it with null.
 */
package com.quadara.vmiggaeton.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quadara.vmiggaeton.R;
import com.quadara.vmiggaeton.StartApp;
import com.quadara.vmiggaeton.domain.Car;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video lists of the tabs and of the search: loading, paging, playing and saving.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = MainActivityTest.start(MainActivity.class);
    }

    /**
     * Reads the field by reflection; the returned list is the adapter's own, so it grows as the
     * adapter appends.
     */
    static List<Car> cars(RecyclerView list) {
        return ReflectionHelpers.getField(list.getAdapter(), "mList");
    }

    private static List<String> titles(List<Car> cars) {
        List<String> titles = new ArrayList<>();
        for (Car car : cars) {
            titles.add(car.getTitle());
        }
        return titles;
    }

    /** Scrolls to the end of the list, as a finger would, even when it is there already. */
    private static void scrollToEnd(RecyclerView list) {
        // The one-pixel scroll up makes the following scroll a real change even at the bottom, so
        // the scroll listener fires again.
        list.scrollBy(0, -1);
        list.scrollBy(0, 100000);
    }

    /** Touches the card's thumbnail, then lifts after the given time. */
    static void touch(RecyclerView list, int card, long heldMillis) {
        View view = list.getChildAt(card);
        float x = view.getLeft() + 20;
        float y = view.getTop() + 20;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The held time passes on the looper clock between down and up; 1000 ms exceeds the
        // long-press timeout, while 0 gives a tap.
        ShadowLooper.idleMainLooper(heldMillis, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    static String played(Intent intent) {
        assertEquals(PlayerView.class.getName(), intent.getComponent().getClassName());
        // Checks that the player's WebView, the only child of the content frame, loaded the embed
        // address for that id.
        PlayerView player = Robolectric.buildActivity(PlayerView.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/" + intent.getStringExtra("Value") + "?autoplay=1",
                shadowOf(web).getLastLoadedUrl());
        return intent.getStringExtra("Value");
    }

    /** The ads SDK, which loads no ad here, answers a request to show the interstitial in its log. */
    static boolean askedToShowInterstitial() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.equals("The interstitial has not loaded.")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tabListsTheFirstTwentyVideosLeavingDeletedAndPrivateOnesOut() throws Exception {
        RecyclerView list = StartApp.list(activity, 2);
        List<Car> cars = cars(list);
        // 19, not 20: of the first twenty items one is a deleted video and is left out.
        assertEquals(19, cars.size());
        assertFalse(titles(cars).contains("Deleted video"));
        // The last card is the twentieth video, id ending in 19, since ids count from 00.
        assertEquals("top00000019", cars.get(18).getDescription());
        View card = list.getChildAt(0);
        assertEquals("Luna Perdida", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Mara Rey", ((TextView) card.findViewById(R.id.tv_author)).getText().toString());
        assertEquals("https://i.ytimg.com/vi/top00000000/mqdefault.jpg", cars.get(0).getImage());

        // the second video of this list is private and comes without thumbnails
        ((ViewPager) activity.findViewById(R.id.vp_tabs)).setCurrentItem(2);
        // Page 2 of the pager is links index 4, and drain waits for its load.
        StartApp.drain();
        assertEquals(6, StartApp.count(StartApp.list(activity, 4)));
    }

    @Test
    public void youtubeLinksGivePlaceholdersAndUnreadableRepliesAnEmptyList() throws Exception {
        // links is static and shared, so these values take effect only when tabs 1 and 2 load
        // after this point.
        MainActivity.links[3] = "https://www.youtube.com/channel/reggaeton";
        MainActivity.links[4] = "PLunknown";
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_tabs);
        pager.setCurrentItem(1);
        StartApp.drain();
        // A YouTube address in place of a playlist id gives placeholder cards, 14 here, the last
        // one titled after the tab's category.
        assertEquals(14, StartApp.count(StartApp.list(activity, 3)));
        assertEquals("Videos Reggaeton 2019", cars(StartApp.list(activity, 3)).get(13).getTitle());

        pager.setCurrentItem(2);
        StartApp.drain();
        // A reply that cannot be read leaves the adapter in place but empty.
        assertEquals(0, StartApp.list(activity, 4).getAdapter().getItemCount());
        pager.setCurrentItem(1);
        StartApp.drain();
        assertEquals(14, StartApp.count(StartApp.list(activity, 3)));
    }

    @Test
    public void scrollingAppendsTwentyAndPastFortyFetchesTheNextPage() throws Exception {
        RecyclerView list = StartApp.list(activity, 2);
        List<Car> cars = cars(list);
        // The first end-of-list scroll appends twenty more from the page already fetched: 19 + 20
        // = 39, last id 39.
        scrollToEnd(list);
        assertEquals(39, cars.size());
        assertEquals("top00000039", cars.get(38).getDescription());
        // the page-2 fetch finishes before the append from the current page has read page 1
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        scrollToEnd(list);
        ShadowPausedAsyncTask.overrideExecutor(null);
        StartApp.drain();
        scrollToEnd(list);
        // Ids 49 and 50 sit side by side, so the end of page 1 joins the start of page 2 with no
        // gap or duplicate.
        assertEquals("top00000049", cars.get(48).getDescription());
        assertEquals("top00000050", cars.get(49).getDescription());
        // 69 = 39 + the last 10 of page 1 + 20 from page 2.
        assertEquals(69, cars.size());

        // shown again, the tab reloads page 1, and its next fetch is page 2 again
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_tabs);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        StartApp.drain();
        // Fetched again after the reload rather than reusing the earlier reference.
        cars = cars(list);
        // The same scroll, drain and scroll sequence as above, so index 49 again holding id 50
        // shows that the next fetch is page 2, not page 3.
        scrollToEnd(list);
        scrollToEnd(list);
        StartApp.drain();
        scrollToEnd(list);
        assertEquals("top00000050", cars.get(49).getDescription());
    }

    @Test
    public void tappingACardPlaysItAndALongPressToastsItsPosition() {
        RecyclerView list = StartApp.list(activity, 2);
        ShadowLog.clear();
        // A short tap on the second card asks for the interstitial and starts the player for that
        // card.
        touch(list, 1, 0);
        assertTrue(askedToShowInterstitial());
        assertEquals("top00000001", played(shadowOf(activity).getNextStartedActivity()));
        touch(list, 0, 1000);
        assertEquals("onLongPressClickListener(): 0", ShadowToast.getTextOfLatestToast());
    }

    /** Submits the query in the toolbar and opens the results that it starts. */
    static SearchFragment search(MainActivity activity, String query) throws InterruptedException {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.tb_main)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        // Robolectric does not launch started activities itself, so the test builds SearchFragment
        // from the recorded intent.
        SearchFragment search = Robolectric.buildActivity(SearchFragment.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        StartApp.drain();
        return search;
    }

    @Test
    public void searchResultsListTheMatchesAndPlayAndRefresh() throws Exception {
        SearchFragment search = search(activity, "fiesta");
        RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_list);
        List<String> titles = titles(cars(results));
        assertFalse(titles.isEmpty());
        for (String title : titles) {
            assertTrue(title, title.contains("Fiesta"));
        }
        // the private one before it comes without thumbnails
        assertEquals("Fiesta Oscura", titles.get(titles.size() - 1));

        touch(results, 0, 0);
        assertEquals(cars(results).get(0).getDescription(), played(shadowOf(search).getNextStartedActivity()));
        refresh((SwipeRefreshLayout) search.findViewById(R.id.srl_swipe));
    }

    private static void refresh(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void refreshRedrawsAndTheStateKeepsTheListAndTheDrawer() throws Exception {
        // the next tab is refreshed before its load has finished; the first tab, refreshed after
        // that load, redraws its own list
        List<Runnable> loads = new ArrayList<>();
        // Loads are collected instead of run, so the next tab's load is still pending when that
        // tab is refreshed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ((ViewPager) activity.findViewById(R.id.vp_tabs)).setCurrentItem(1);
        refresh((SwipeRefreshLayout) StartApp.list(activity, 3).getParent());
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Only now is the held load run on the serial executor, so it finishes after the refresh.
        AsyncTask.SERIAL_EXECUTOR.execute(loads.get(0));
        StartApp.drain();
        final boolean[] redrawn = {false};
        StartApp.list(activity, 2).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        Fragment tab = activity.getSupportFragmentManager().getFragments().get(0);
        refresh((SwipeRefreshLayout) tab.getView().findViewById(R.id.srl_swipe2));
        // The first tab's refresh must notify its own adapter, not the adapter of the tab
        // refreshed earlier.
        assertTrue(redrawn[0]);

        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);
        assertTrue(state.containsKey("mItemDrawerSelected"));
        tab.onSaveInstanceState(state);
        // Writing to a Parcel and reading it back runs Car's writeToParcel and Parcel constructor,
        // as a process restart would.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        restored.setClassLoader(Car.class.getClassLoader());
        ArrayList<Car> cars = restored.getParcelableArrayList("mList");
        // The restored list keeps all 19 cars with their titles and video ids.
        assertEquals(19, cars.size());
        assertEquals("Luna Perdida", cars.get(0).getTitle());
        assertEquals("top00000000", cars.get(0).getDescription());
    }
}
