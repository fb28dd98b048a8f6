/*
 * Shows one tab of video entries in a RecyclerView, loaded from a JSON feed whose URL depends on
 * the tab index passed to newInstance. When the tab becomes visible, setUserVisibleHint fetches
 * and parses the feed on a worker thread, or builds fixed placeholder entries for links containing
 * "youtube", and then installs a new DownAdapter. nuevositems turns up to twenty entries at a time
 * from the current page's items array into Car rows and advances num. The scroll listener calls it
 * again at the end of the list and, once num reaches 40, fetches the next page using a token from
 * Ipsum.token. A row tap, detected by RecyclerViewTouchListener, opens PlayerView with the entry's
 * video id and shows an interstitial ad, while the floating menu buttons start share, store, about
 * and profile actions.
 */
package com.quadara.vmiggaeton.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quadara.vmiggaeton.R;
import com.quadara.vmiggaeton.activity.Ipsum;
import com.quadara.vmiggaeton.activity.MainActivity;
import com.quadara.vmiggaeton.activity.Network;
import com.quadara.vmiggaeton.activity.PlayerView;
import com.quadara.vmiggaeton.activity.Utilities;
import com.quadara.vmiggaeton.adapters.DownAdapter;
import com.quadara.vmiggaeton.domain.Car;
import com.quadara.vmiggaeton.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields are static, so all instances of this fragment share them: the activity, context
 * and interstitial ad of the instance created last replace those of earlier ones.
 */
public class TubeFragment extends Fragment implements RecyclerViewOnClickListenerHack, View.OnClickListener {
    /**
     * Bundle key for the tab index, which selects both the link in MainActivity.getLinks() and the
     * prefix in Ipsum.data.
     */
    protected static final String ARG_POSITION = "position";
    protected static final String TAG = "LOG" ;

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayoutManager llm;
    // Created with the fragment: setUserVisibleHint can start a load before onCreate runs, so the
    // scroll size check has a list before any load.
    protected List<Car> mList = new ArrayList<>();
    protected int posi;
    /**
     * Filled in onCreate; being static, each new instance overwrites it.
     */
    private static Context mContext;
    static     Activity thisActivity;
    static     int conte=-1;
    static     int token;
    /**
     * Parsed next page, used only while the page fetch's onPostExecute takes its items array.
     */
    static JSONObject pageResponse;
    /**
     * Index of the next unread entry in jsonArray; each load and each page fetch reset it to 0,
     * and at 40 the scroll handler starts fetching the next page.
     */
    int num;
    protected FloatingActionMenu fab;
    private static Activity mActivity;
    static Dialog dialogweb;
    /**
     * srt holds the last raw response text, shared by the first load and each page fetch; link is
     * the tab's feed URL, to which page fetches append a pageToken parameter.
     */
    String srt,link;
    String srt1;
    /**
     * Items array of the page being read; nuevositems reads only from it, and the first load and
     * each fetched page replace it.
     */
    JSONArray jsonArray = new JSONArray();
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    private static final Pattern titleP2 = Pattern.compile(">^[A-Za-z0-9\\s]+</a></div><div");
    private static final Pattern hrefP2 = Pattern.compile("href=\"(.+?)\"");
    private static final Pattern titleytP = Pattern.compile("nofollow\"> (.+?)<");
    private static final Pattern infoytP = Pattern.compile("</td> <td>(.+?)</td> ");


    /**
     * One ad object shared by all instances; each onActivityCreated replaces it with a new one.
     */
    private static InterstitialAd interstitial;
    /**
     * Set true in onCreate of any instance and shared by all of them.
     */
    public static boolean running ;

    static             ProgressDialog pdialog ;
    static String tubeurl;
    static String[] videos;



    /**
     * Typefaces applied by the about dialog in onClick, which uses SONY for its four text views.
     */
    public static class Fonts {
        public static Typeface DEFAULT;
        public static Typeface SONY;
        public static Typeface ICS;
    }
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;

    private ArrayList<String> listimages;
    /**
     * Pieces of the raw response split around the text "snippet"; only its length is used, as
     * cont.
     */
    String[] series=null;
    /**
     * Index into Ipsum.token of the token for the next page: 0 after each load, one more after
     * each fetched page.
     */
    int page=0;
    ListView listView =null;
    static String  title="";
    /**
     * Piece count taken from series; nuevositems stops reading when num equals it. A response with
     * 20 "snippet" occurrences inside the text splits into 21 pieces, so cont is 21.
     */
    int cont = -1;



    /**
     * Stores the tab index in the arguments, which the framework keeps when it recreates the
     * fragment, so the loaders can read it back with getArguments().
     */
    public static TubeFragment newInstance(int position) {
        TubeFragment fragment = new TubeFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);

        return fragment;
    }

    public TubeFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the interstitial and starts loading it, and loads a fresh ad each time one is
     * closed, so a later row tap has one to show.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        thisActivity=this.getActivity();

        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev));
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });

    }

    /**
     * Each time the tab becomes visible a full reload starts, so the list goes back to its first
     * entries whenever the tab is shown again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            new AsyncTask<String[], Long, Long>(){
                @Override
                protected void onPreExecute() {
                }

                // Runs on a worker thread and returns nothing; its results stay in mList and the
                // read-state fields, where onPostExecute picks them up.
                @Override
                protected Long doInBackground(String[]... params) {


                    // Restarts the read position and the page tokens before a new load.
                    num=0;
                    page=0;
                    // Each load fills a new list, so showing the tab again adds no entries twice.
                    mList =new ArrayList<Car>();
                    // Links containing "youtube" get fixed placeholder entries instead of a
                    // network load.
                    if (MainActivity.getLinks()[getArguments().getInt(ARG_POSITION)].contains("youtube")) {

                        String descripcion = "";
                        int fotografia=1;
                        String autor="Reggaeton 2019";
                        String telefono ="0000";

                        String nombre="Videos Reggaeton 2019";
                        String linkima="https://fotos.subefotos.com/004a80a2be6d39fa76631a23121a8d9fo.png";

                        // i runs from 1 to 14, so fourteen identical entries are added; their
                        // empty description is what a tap passes to PlayerView.
                        for (int i = 1; i <15; i++) {
                            Car car = new Car(nombre,autor, linkima);
                            car.setDescription(descripcion);
                            car.setCategory(fotografia);
                            car.setTel(telefono);
                            mList.add(car);
                        }


                    } else  {
                        // The feed URL is this tab's Ipsum.data prefix followed by its link; it is
                        // kept in link so page fetches can reuse it.
                        link= Ipsum.data[getArguments().getInt(ARG_POSITION)]+ MainActivity.getLinks()[getArguments().getInt(ARG_POSITION)];

                        listnames = new ArrayList<String>();
                        listlinks = new ArrayList<String>();
                        listinfo = new ArrayList<String>();
                        listimages = new ArrayList<String>();
                        // The request and the reading of its stream run on this worker thread, so
                        // they do not block the UI.
                        srt = Network.convertStreamToString(Network.Get(link));

                        try {


                            JSONObject response = new JSONObject(srt);
                            // cont, taken from the piece count, is the limit nuevositems checks
                            // num against.
                            series = srt.split("\"snippet\"");
                            cont=series.length;




                            // nuevositems reads from this array and takes at most entries 0 to 19,
                            // leaving num at the number of entries it read.
                            jsonArray = response.getJSONArray("items");

// get data from each object in array
                            mList =nuevositems(0,20);

                                              } catch (JSONException e) {
                            // A response that is not JSON or has no items array leaves mList as
                            // the empty list created above, so the adapter shows no rows.
                            e.printStackTrace();
                        }



                    }
                    return null;
                }
                @Override
                protected void onPostExecute(Long result) { //now 'runs' on the UI thread.
                    // A new adapter over the list built in the background replaces any earlier
                    // one; the scroll handler later appends to this same mList and notifies this
                    // adapter.
                    adapter = new DownAdapter(getActivity(), mList);
                    mRecyclerView.setAdapter(adapter);



                }

                @Override
                protected void onProgressUpdate(Long... values) {

                }

            }.execute();
        }
    }

    /**
     * Reads snippet entries from inicio up to fin (exclusive) in jsonArray into Car items and
     * skips "Deleted video" and entries that lack a field. It stops early when num reaches cont or
     * at the array end. So fewer than fin - inicio items can come back.
     */
    public List<Car> nuevositems(int inicio, int fin) {
        List<Car> items = new ArrayList<>();
        // With inicio 20, fin 40 and a 50-entry array, entries 20 to 39 are read; with a 30-entry
        // array only entries 20 to 29 are read.
        for (int i = inicio; i < fin && i < jsonArray.length(); i++) {
            try {
                // Once num equals cont the loop ends without advancing num, so later calls return
                // nothing until a load or a page fetch resets num and cont.
                if (num != cont) {

                    JSONObject resources = jsonArray.getJSONObject(i).getJSONObject("snippet");
                    String nombre = resources.getString("title");
                    if(!nombre.equals("Deleted video")) {
                        JSONObject idv = resources.getJSONObject("resourceId");
                        // The videoId is stored as the description, which onClickListener later
                        // passes to PlayerView.
                        String descripcion = idv.getString("videoId");
                        String autor = resources.getString("channelTitle");
                        JSONObject images = resources.getJSONObject("thumbnails");
                        JSONObject mid = images.getJSONObject("medium");
                        String linkima = mid.getString("url");
                        int fotografia = 1;
                        String telefono = "33221155";

                        Car car = new Car(nombre, autor, linkima);
                        car.setDescription(descripcion);
                        car.setCategory(fotografia);
                        car.setTel(telefono);
                        items.add(car);
                    }
                    // num advances for every entry read, including skipped "Deleted video"
                    // entries and, below, entries that lack a field, so it always equals the next
                    // unread index in jsonArray and the scroll handler can resume with
                    // nuevositems(num, num+20).
                    num++;



                    Utilities.log("SizeNum: " + num);
                } else {

                    break;
                }


            } catch (JSONException e) {
                e.printStackTrace();
                // An entry that lacks a field, as a private video does, is passed over.
                num++;
            }
        }
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the context and activity statics are filled, which happens before
        // onCreateView runs.
        running = true;

        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_car2, container, false);


         mRecyclerView = (RecyclerView) layout.findViewById(R.id.rv_list2);
         mRecyclerView.setHasFixedSize(true);
         mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A downward scroll hides the floating menu button; any other scroll, upward or
                // with dy of 0, shows it.
                if (dy > 0)
                    fab.hideMenuButton(true);
                else
                    fab.showMenuButton(true);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // Adding one turns the position into a count: with rows 0 to 19 and row 19 fully
                // visible the value is 20, equal to mList.size(), which marks the end of the list.
                int lastCompletelyVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1;


                if (mList.size()  == lastCompletelyVisible ) {
                    // num reaches 40 after two batches of twenty on one page: 20 from the first
                    // load and 20 from the first scroll to the end.
                    if (num == 40)
                    {
                        // This fetch runs in the background. The block below runs at once against
                        // the current jsonArray and does not wait for it; the fetch takes its page
                        // only afterwards, in onPostExecute.
                        new AsyncTask<String[], Long, Long>(){
                            @Override
                            protected Long doInBackground(String[]... params) {


                                // Ipsum.token[page] supplies the token for the page after the one
                                // being read; it is added to the tab's link as a pageToken
                                // parameter.
                                srt = Network.convertStreamToString(Network.Get(link+"&pageToken="+ Ipsum.token[page]));


Utilities.log("ListaSrt: " + srt);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Long result) {
                                // The new page is taken on the UI thread, after the append below
                                // has read the current one.
                                try {

                                    // These steps replace all the read state together: cont from
                                    // the new text, num back to 0, page moved on and jsonArray
                                    // swapped, so the next scroll to the end reads entries 0 to 19
                                    // of the new page.
                                    pageResponse = new JSONObject(srt);
                                    series = srt.split("\"snippet\"");
                                    cont=series.length;
                                    num=0;
                                    page=page+1;
                                    jsonArray=pageResponse.getJSONArray("items");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }.execute();
                    }


                    // The batch starts at the next unread index: with num at 20 it asks for
                    // entries 20 to 39. mList is the list object the last load gave to the
                    // adapter, so appending to it and notifying shows the new rows.
                    if (num <= cont){
                        List<Car> newItems = nuevositems(num, num+20);
                        mList.addAll(newItems);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Row taps and long presses reach this fragment's onClickListener and
        // onLongPressClickListener through RecyclerViewTouchListener.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), mRecyclerView, this));
        LinearLayoutManager llmanager = new LinearLayoutManager(getActivity());
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llmanager);
            // fab has to be set here, before any scroll, because onScrolled calls it.
            setFloatingActionButton(layout);



       mSwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.srl_swipe2);
       mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh only redraws the current items and fetches nothing; before the first
                // load there is nothing to redraw.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
               // The spinner is stopped at once because no fetch is started.
               mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        return layout;
    }

    /**
     * This tab's adapter, set by its last load; onScrolled and onRefresh notify it.
     */
    DownAdapter adapter;
    static String linka;


/**
 * Looks up the floating menu and its five buttons in the inflated layout and routes each button's
 * clicks to onClick, which tells them apart by view id.
 */
public void setFloatingActionButton(View layout)
{
    fab = (FloatingActionMenu) layout.findViewById(R.id.fab);
    fab.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
        @Override
        public void onMenuToggle(boolean opened) {

        }
    });

    fab.showMenuButton(true);
    // A touch outside the open menu folds it.
    fab.setClosedOnTouchOutside(true);

    FloatingActionButton fab1 = (FloatingActionButton) layout.findViewById(R.id.fab1);
    FloatingActionButton fab2 = (FloatingActionButton) layout.findViewById(R.id.fab2);

    FloatingActionButton fab3 = (FloatingActionButton) layout.findViewById(R.id.fab3);
    FloatingActionButton fab4 = (FloatingActionButton) layout.findViewById(R.id.fab4);
    FloatingActionButton fab5 = (FloatingActionButton) layout.findViewById(R.id.fab5);
    fab1.setOnClickListener(this);
    fab2.setOnClickListener(this);
    fab3.setOnClickListener(this);
    fab4.setOnClickListener(this);
    fab5.setOnClickListener(this);
}

    /**
     * position is the adapter position from RecyclerViewTouchListener and indexes mList, the list
     * the adapter shows; the entry's description, the video id, goes to PlayerView under the key
     * "Value", and the shared interstitial is shown.
     */
    @Override
    public void onClickListener(View view, int position) {

                            Intent player = new Intent(getActivity(),PlayerView.class);
                            player.putExtra("Value", mList.get(position).getDescription());
                            startActivity(player);
                            interstitial.show();
            Utilities.log("Video: " + mList.get(position).getDescription());

    }

    @Override
    public void onLongPressClickListener(View view, int position) {

        // A long press only shows a toast with the row position.
        Toast.makeText(getActivity(), "onLongPressClickListener(): " + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

        // Ids not handled below fall to the default case and do nothing.
        int id = v.getId();

        switch (id) {

            case R.id.fab1:

                // Sends the store link as plain text through the system chooser.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.videoapp");
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

                break;


            case R.id.fab2:

                Intent i = new Intent(Intent.ACTION_VIEW);
                // A market: URI opens the app's store page.
                i.setData(Uri.parse("market://details?id=com.example.videoapp"));
                startActivity(i);

                break;


            case R.id.fab3:

                Intent n = new Intent(Intent.ACTION_VIEW);
                n.setData(Uri.parse("market://search?q=pub:SamplePublisher"));
                startActivity(n);

                break;


            case R.id.fab4:

                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.about_us_dialog);
                dialog.setTitle("About");
                // The dialog can be closed with back as well as with its cancel button.
                dialog.setCancelable(true);


                TextView text1 = (TextView) dialog.findViewById(R.id.name_app);
                TextView text2 = (TextView) dialog.findViewById(R.id.version_app);
                TextView text3 = (TextView) dialog.findViewById(R.id.name_developer);
                TextView text4 = (TextView) dialog.findViewById(R.id.name_twitter);

                text1.setTypeface(Fonts.SONY);
                text2.setTypeface(Fonts.SONY);
                text3.setTypeface(Fonts.SONY);
                text4.setTypeface(Fonts.SONY);

                Button dialogButton = (Button) dialog.findViewById(R.id.cancel_button);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();


                break;


            case R.id.fab5:
                Intent instar = new Intent(Intent.ACTION_VIEW);
                // Opens the profile page through an ACTION_VIEW intent.
                instar.setData(Uri.parse("https://www.instagram.com/sample_profile/"));
                startActivity(instar);

                break;


            default:

                break;
        }
    }

    /**
     * Turns raw touches on the list into taps and long presses: each intercepted event goes to a
     * GestureDetector, whose callbacks find the row under the finger and report its adapter
     * position to the listener given.
     */
    public static class RecyclerViewTouchListener implements RecyclerView.OnItemTouchListener{

        private Context mContext;
        private GestureDetector mGestureDetector;
        private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

        public RecyclerViewTouchListener(Context c, final RecyclerView rv, RecyclerViewOnClickListenerHack rvoclh){
            mContext = c;
            mRecyclerViewOnClickListenerHack = rvoclh;

            mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener(){
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);



                    // A press between rows finds no child, so nothing is reported.
                    View cv = rv.findChildViewUnder(e.getX(), e.getY());

                    if(cv != null && mRecyclerViewOnClickListenerHack != null){
                        mRecyclerViewOnClickListenerHack.onLongPressClickListener(cv,
                                rv.getChildAdapterPosition(cv));
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    boolean isOnClick = false;
                    View cv = rv.findChildViewUnder(e.getX(), e.getY());

                    // The card's first child is cast to RelativeLayout and its child at index 3 is
                    // measured, so each CardView row must have that structure or the cast fails.
                    if ((cv instanceof   CardView)) {
                        CardView card = (CardView) cv;
                        float xcard = ((RelativeLayout) card.getChildAt(0)).getChildAt(3).getX();
                        float wcard = ((RelativeLayout) card.getChildAt(0)).getChildAt(3).getWidth();
                        float hcard = ((RelativeLayout) card.getChildAt(0)).getChildAt(3).getHeight();
                        Rect rectf = new Rect();
                        ((RelativeLayout) card.getChildAt(0)).getChildAt(3).getGlobalVisibleRect(rectf);
                        float ycard = rectf.top;
                        // A tap inside the card's fourth child is not treated as an item click
                        if ((((e.getX() >= xcard) && (e.getX() <= (xcard + wcard)) && (e.getRawY() >= ycard) && (e.getRawY() <= (ycard + hcard)))))
                        {
                            isOnClick = true;
                        }
                    }


                    // isOnClick is true only for taps inside that child; those produce no row
                    // click here.
                    if(cv != null && mRecyclerViewOnClickListenerHack != null && !isOnClick){
                        mRecyclerViewOnClickListenerHack.onClickListener(cv,rv.getChildAdapterPosition(cv));
                    }
                    return(true);
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // The detector only watches the events; returning false lets the RecyclerView keep
            // handling scrolls and lets its children get their touches.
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


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The raw cast needs mList to be an ArrayList, which each assignment in this class
        // provides.
        outState.putParcelableArrayList("mList", (ArrayList) mList);
    }
}
