/*
 * Shows a list of videos read from a JSON feed: onCreate downloads the text at the "link" intent
 * extra on a background task, nuevositems turns entries of its "items" array into Car items, and
 * DownAdapter3 displays them in a RecyclerView. Scrolling to the last item appends the next 20
 * entries. Once num reaches 40, a further page is requested with a page token, and it replaces
 * jsonArray when it arrives. The scroll listener, both tasks and nuevositems share num, cont,
 * jsonArray, srt, mList and adapter. Taps open PlayerView with the tapped item's video id and show
 * an interstitial ad. The static helpers need onCreate to have set mActivity and pdialog first.
 */
package com.quadara.vmiggaeton.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quadara.vmiggaeton.R;
import com.quadara.vmiggaeton.adapters.DownAdapter3;
import com.quadara.vmiggaeton.domain.Car;
import com.quadara.vmiggaeton.interfaces.RecyclerViewOnClickListenerHack;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment
        extends FragmentActivity
        implements RecyclerViewOnClickListenerHack, View.OnClickListener {


    protected static final String TAG = "LOG";
    protected static final String ARG_POSITION = "position";
    private static final int MINUTES_IN_AN_HOUR = 60;
    private static final int SECONDS_IN_A_MINUTE = 60;
    /**
     * Static so the scroll listener and the task callbacks reach the same list view.
     */
    protected static RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayoutManager llm;
    /**
     * The raw page text split at the "snippet" key; only its length is used, as cont.
     */
    static String[] series;
    static String[] videos;
    /**
     * Created in the first task's onPostExecute, so it is null until the first page has been
     * parsed.
     */
    static DownAdapter3 adapter;
    String image;
    String namec;
    String infos;
    static String images;
    static String links;
    String encodeima;
    private ArrayList<String> listimages;
    private ArrayList<String> listlinks;
    private ArrayList<String> listnames;
    private ArrayList<String> listartist;
    private ArrayList<String> listinfo;
    String listlink;
    /**
     * Number of pieces in series, which is one more than the count of "snippet" keys in the
     * current page text. nuevositems stops reading when num equals it, and the scroll listener
     * appends only while num <= cont.
     */
    static int cont = -1;
    static int conte = -1;
    int cont1 = -1;
    private ArrayList<String> listid;
    static ProgressDialog pdialog;
    String linken;
    String linked;
    /**
     * Every item shown so far; scroll appends grow it, and click positions index into it.
     */
    protected static List<Car> mList;
    String link;
    protected static OnPageFinishedListener mListener;
    protected int posi;
    String[] series1 = null;
    /**
     * Entries visited on the current page, including skipped ones. A new page resets it to 0, and
     * reaching 40 starts the next-page request.
     */
    int num = 0;
    /**
     * Index of the page token for the next request, advanced by one per parsed page.
     */
    int listtoken = 0;
    String[] pages = null;
    String str4;
    String srt1;
    String nav;
    int navpag = 0;
    private static InterstitialAd interstitial;
    private static int token;
    static String names;
    static String linka;
    public static boolean running;
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern hrefP2 = Pattern.compile("href=\"(.+?)\"");
    private static final Pattern titleytP = Pattern.compile("nofollow\"> (.+?)<");
    private static final Pattern infoytP = Pattern.compile("</td> <td>(.+?)</td> ");
    String srt;
    /**
     * Set in onCreate; it is the context for the adapter and for nohayvid's dialog.
     */
    private static Activity mActivity;
    static JSONObject pageResponse;
    /**
     * Items array of the current page; starts empty, so nuevositems returns nothing before the
     * first load.
     */
    JSONArray jsonArray = new JSONArray();
    static String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_car);
        mActivity = this;
        running = true;
        mList = new ArrayList<>();
        // Base URL for both the first request and every later page request.
        link = getIntent().getStringExtra("link");

        // The first page is fetched and parsed off the UI thread; onPostExecute then builds the
        // adapter on the UI thread.
        new AsyncTask<String[], Long, Long>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Long doInBackground(String[]... params) {
                num = 0;
                srt = Network.convertStreamToString(Network.Get(link));
                JSONObject response = null;
                try {
                    response = new JSONObject(srt);

                    // A page text holding the key 21 times splits into 22 pieces, giving cont 22.
                    series = srt.split("\"snippet\"");

                    cont = series.length;
                    jsonArray = response.getJSONArray("items");


                    // Builds the first 20 items, leaving num at 20 when the array has at least 20
                    // entries.
                    mList = nuevositems(0, 20);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                return null;


            }

            @Override
            public void onProgressUpdate(Long... l) {

            }

            @Override
            protected void onPostExecute(Long result) {
                // The scroll listener's notify calls and onRefresh both depend on this having run.
                adapter = new DownAdapter3(mActivity, mList);
                mRecyclerView.setAdapter(adapter);

            }
        }.execute();
        // Assigned after execute(), but onPostExecute also runs on the UI thread, so it can only
        // run once onCreate has returned and this field is set.
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // True when the last fully visible position is the last item, for example position
                // 19 of 20 items.
                if (mList.size() == llm.findLastCompletelyVisibleItemPosition() + 1) {

                    // after 40 items, fetch the next page of results
                    if (num == 40) {


                        // Trace: the first load leaves num at 20, and the first bottom-reach
                        // appends entries 20 to 39, leaving num at 40. The next bottom-reach then
                        // starts this request.
                        new AsyncTask<String[], Long, Long>() {


                            @Override
                            protected Long doInBackground(String[]... params) {
                                Utilities.log("Se Cumplieron 40");
                                    // listtoken picks the token and is only advanced after the
                                    // response is parsed in onPostExecute.
                                    srt = Network.convertStreamToString(Network.Get(link + "&pageToken=" + Ipsum.token[listtoken]));

                                return null;
                            }

                            @Override
                            public void onProgressUpdate(Long... l) {

                            }

                            @Override
                            protected void onPostExecute(Long result) {
                                    // The new page is taken on the UI thread, after the append
                                    // below has read the current one.
                                    try {
                                        pageResponse = new JSONObject(srt);
                                        series = srt.split("\"snippet\"");
                                        cont = series.length;
                                        // Resetting num makes the next append read the new array
                                        // from index 0; listtoken then moves on to the following
                                        // token.
                                        num = 0;

                                        listtoken = listtoken + 1;
                                        jsonArray = pageResponse.getJSONArray("items");

                                    } catch (org.json.JSONException e) {
                                        e.printStackTrace();
                                    }
                            }
                        }.execute();
                    }
                    // This runs right away in the scroll callback, without waiting for the
                    // background request above, which takes its page only afterwards.
                    if (num <= cont) {
                        // Reads the next 20 indexes from num. When num is past the array end, for
                        // example num 40 on a 40-entry array, the loop doesn't run and an empty
                        // list is added.
                        List<Car> list = nuevositems(num, num + 20);
                        mList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(this, mRecyclerView, this));

        LinearLayoutManager llm1 = new LinearLayoutManager(this);
        llm1.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(llm1);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh() {
                // Only redraws the current items; nothing is fetched again, and before the first
                // load there is nothing to redraw.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

        });
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev));
        AdRequest adRequestInters = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequestInters);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequestIntersR = new AdRequest.Builder()
                        .build();
                interstitial.loadAd(adRequestIntersR);
            }
        });


        pdialog = new ProgressDialog(this);
        pdialog.setCancelable(true);
        pdialog.setMessage("Loading....\nPlease Wait....");
        pdialog.getWindow().setBackgroundDrawableResource(R.color.black);
    }

    /**
     * Reads array indexes inicio up to, but not including, fin and the array end, and adds one
     * item per index. Every index visited adds 1 to num, including skipped entries and items that
     * lack a field, which a JSONException passes over.
     */
    public List<Car> nuevositems(int inicio, int fin) {
        List<Car> items = new ArrayList<>();
        for (int i = inicio; i < fin && i < jsonArray.length(); i++) {
            try {


                // Once num equals cont, the loop still steps through indexes but neither reads nor
                // counts them.
                if (num != cont) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject snippet = jsonObject.getJSONObject("snippet");
                    String title = snippet.getString("title");
                    // Entries titled "Deleted video" are left out but still counted in num, so a
                    // call can return fewer than fin - inicio items.
                    if (!title.equals("Deleted video")) {

                        String id = jsonObject.getJSONObject("id").getString("videoId");

                        String autor = snippet.getString("channelTitle");

                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                        JSONObject def = thumbnails.getJSONObject("medium");
                        String image = def.getString("url");
                        Car item = new Car(title, autor, image);
                        // The video id is kept as the description; onClickListener reads it back
                        // to start PlayerView.
                        item.setDescription(id);
                        item.setCategory(1);
                        item.setTel("33221155");
                        items.add(item);
                    }
                    num++;
                    Utilities.log("SizeNum: " + num);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                num++;
            }
        }

        return items;
    }


    /**
     * The position indexes mList, so it must follow the adapter's order. The ad is shown right
     * after the player activity is started.
     */
    @Override
    public void onClickListener(View view, int position) {
        String namei = mList.get(position).getDescription();
        Intent intent = new Intent(mActivity, PlayerView.class );
        intent.putExtra("Value", namei);
        startActivity(intent);
        interstitial.show();
    }

    /**
     * Only reports the position in a toast.
     */
    @Override
    public void onLongPressClickListener(View view, int position) {
        Toast.makeText(this, "onLongPressClickListener(): " + position, Toast.LENGTH_SHORT).show();
    }

    public abstract static class OnPageFinishedListener {


        public abstract void onPageFinished(WebView view, String url);
    }

    /**
     * Turns raw touches on the RecyclerView into item taps and long presses through a
     * GestureDetector. It reports the touched child view and its adapter position to the given
     * listener.
     */
    public static class RecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

        private Context mContext;
        private GestureDetector mGestureDetector;
        private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

        public RecyclerViewTouchListener(Context c, final RecyclerView rv, RecyclerViewOnClickListenerHack rvoclh) {
            mContext = c;
            mRecyclerViewOnClickListenerHack = rvoclh;

            mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {


                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);

                    // Null when the press lands outside every item, and then nothing is reported.
                    View cv = rv.findChildViewUnder(e.getX(), e.getY());

                    if (cv != null && mRecyclerViewOnClickListenerHack != null) {
                        mRecyclerViewOnClickListenerHack.onLongPressClickListener(cv, rv.getChildAdapterPosition(cv));
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    View cv = rv.findChildViewUnder(e.getX(), e.getY());
                    // taps on the card's fourth child view are not treated as item clicks
                    boolean pressinside = false;
                    if (cv instanceof CardView) {
                        CardView card = (CardView) cv;
                        // The checked child is index 3 of the card's first child, which must be a
                        // RelativeLayout. A layout without that structure throws here.
                        final float buttonLeft = ((RelativeLayout) card.getChildAt(0)).getChildAt(3).getX();
                        final float buttonWidth = (((RelativeLayout) card.getChildAt(0)).getChildAt(3).getWidth());
                        final float buttonHeight = (((RelativeLayout) card.getChildAt(0)).getChildAt(3).getHeight());
                        Rect offsetViewBounds = new Rect();
                        //returns the visible bounds
                        ((RelativeLayout) card.getChildAt(0)).getChildAt(3).getGlobalVisibleRect(offsetViewBounds);
                        float buttonTop = offsetViewBounds.top;

                        // x compares the event x within the RecyclerView with the child's left
                        // inside its RelativeLayout. y compares the raw screen y with the child's
                        // on-screen top from getGlobalVisibleRect.
                        if (e.getX() >= buttonLeft && e.getX() <= (buttonLeft + buttonWidth)) {
                            if (e.getRawY() >= buttonTop && e.getRawY() <= buttonTop + buttonHeight) {
                                pressinside = true;
                            }
                        }

                    }
                    if (cv != null && mRecyclerViewOnClickListenerHack != null && !pressinside) {
                        mRecyclerViewOnClickListenerHack.onClickListener(cv, rv.getChildAdapterPosition(cv));
                    }

                    // Returning true marks the tap as handled by the detector.
                    return (true);
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Only feeds the detector; returning false leaves scrolling and child touches to the
            // RecyclerView.
            mGestureDetector.onTouchEvent(e);
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }


    /**
     * Both helpers use the pdialog built in onCreate and throw if they are called before it
     * exists.
     */
    public static void Dialogsi() {
        pdialog.show();
    }

    public static void Dialogno() {
        pdialog.dismiss();
    }

    /**
     * Each floating button id starts one action: a share chooser, two store intents, an About
     * dialog, or a profile page in a browser. Other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab1:
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.sample.shareapp");
                startActivity(Intent.createChooser(i, "Share via"));
                break;
            case R.id.fab2:
                final String appPackageName = "com.sample.videoapp";
                Intent detailsIntent = new Intent(Intent.ACTION_VIEW);
                detailsIntent.setData(Uri.parse("market://details?id=" + appPackageName));
                startActivity(detailsIntent);
                break;
            case R.id.fab3:
                final String publisherQuery = "pub:SampleDeveloper";
                Intent searchIntent = new Intent(Intent.ACTION_VIEW);
                searchIntent.setData(Uri.parse("market://search?q=" + publisherQuery));
                startActivity(searchIntent);
                break;
            case R.id.fab4:
                // The About dialog applies the Fonts.SONY typeface to its four text views and
                // closes from its cancel button.
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.about_us_dialog);
                dialog.setTitle("About");
                dialog.setCancelable(true);
                TextView text = (TextView) dialog.findViewById(R.id.name_app);
                text.setTypeface(Fonts.SONY);
                TextView text2 = (TextView) dialog.findViewById(R.id.version_app);
                text2.setTypeface(Fonts.SONY);
                TextView text3 = (TextView) dialog.findViewById(R.id.name_developer);
                text3.setTypeface(Fonts.SONY);
                TextView text4 = (TextView) dialog.findViewById(R.id.name_twitter);
                text4.setTypeface(Fonts.SONY);

                // now i will get the buttons id and set listeners
                Button okButton = (Button) dialog.findViewById(R.id.cancel_button);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.fab5:
                final String url = "https://www.instagram.com/sample_user/";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static WebResourceResponse createEmptyResource() {
        // A new stream on each call, since a stream's bytes can only be read once.
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
    }

    /**
     * Static typefaces read by the About dialog and by nohayvid.
     */
    public static class Fonts {
        public static Typeface ICS;
        public static Typeface SONY;
        public static Typeface DEFAULT;
    }

    /**
     * Shows a dialog whose name text is the given string. It is built on the static mActivity, so
     * onCreate must have run.
     */
    public static void nohayvid(String video) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.nohay_link);
        dialog.setTitle("Download Video");
        dialog.setCancelable(true);
        TextView text = (TextView) dialog.findViewById(R.id.name_app);
        text.setTypeface(Fonts.SONY);
        TextView text2 = (TextView) dialog.findViewById(R.id.name);
        text2.setTypeface(Fonts.SONY);
        text2.setText(video);
        // now i will get the buttons id and set listeners
        Button okButton = (Button) dialog.findViewById(R.id.cancel_button);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires mList to be an ArrayList of Parcelable items.
        outState.putParcelableArrayList("mList", (ArrayList<? extends Parcelable>) mList);
    }
}
