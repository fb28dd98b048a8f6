/*
 * Builds the app's main screen: a toolbar, banner and interstitial ads, a tabbed ViewPager kept in
 * step with a navigation drawer, and a search box that opens SearchFragment with a built query
 * URL. At startup it fetches a text resource in the background and splits it into up to seven
 * links kept in the static links array. It then loads the first link into a WebView that is never
 * added to the layout. openBaseUrl drives that page with injected JavaScript: it fills a field,
 * calls analyze() two seconds later, and four seconds after that sends the result table back
 * through the HTMLOUT bridge to LoadListener.processHTML, which parses it for ActivityPlay.
 * getvideo1 to getvideo3 click one result row and hand the outcome to openVideo for download. Much
 * of the state is static (WebView, dialogs, title, links), so the static entry points depend on
 * onCreate having run first.
 */
package com.quadara.vmiggaeton.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.quadara.vmiggaeton.R;
import com.quadara.vmiggaeton.adapters.TabsAdapter;
import com.quadara.vmiggaeton.domain.Person;
import com.quadara.vmiggaeton.extras.SlidingTabLayout;
import com.quadara.vmiggaeton.fragments.TubeFragment;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static fields are shared by every instance and written by the most recently created one, so the
 * static helpers always act on that activity's views.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Passed by permisos to requestAppPermissions and returned in onRequestPermissionsResult,
     * where it is the key for the denial message in mErrorString.
     */
    private static final int REQUEST_PERMISSION = 10;

    protected static OnPageFinishedListener mListener;

    /**
     * Created in onCreate and used by openBaseUrl, the getvideo methods and the lifecycle
     * callbacks; calling any of these before onCreate would hit a null reference.
     */
    private static WebView mWebView;
    /**
     * Shown by openBaseUrl, updated with load progress by the WebChromeClient, and dismissed in
     * processHTML once the result table arrives.
     */
    static ProgressDialog pdialog;
    static Dialog dialogweb;
    private static String TAG = "LOG";


    //request code and error string array
    private SparseIntArray mErrorString;

    static int token = 0;

    //list that make data to load and set in navigation drawer
    private List<PrimaryDrawerItem> listCategories;

    /**
     * Holds the single profile built by getSetProfileList; the account header listener searches it
     * by email.
     */
    private List<Person> listProfile;
    /**
     * Context used by the static helpers and by LoadListener, which has no activity of its own.
     */
    static Activity thisActivity = null;
    /**
     * Reloaded in onAdClosed after every show, so each later show call has a fresh ad to display.
     */
    private static InterstitialAd interstitial;
    /**
     * Number of segments from the split in LinksLoad, including the leading segment that is
     * skipped.
     */
    int cont = -1;
    /**
     * Starts at 0, is passed to setSelection once the drawer items exist, and is written to the
     * saved-state bundle.
     */
    private  int mItemDrawerSelected ;
    /**
     * Set from getPersonPositionByEmail when the profile changes; stays -1 when no email matches.
     */
    private  int mProfileDrawerSelected;
    private SlidingTabLayout mSlidingTabLayout;
    private Toolbar mToolbar;
    private Drawer.Result navigationDrawerLeft;
    /**
     * Static so Changepager can switch tabs without holding an activity reference.
     */
    private static ViewPager mViewPager;
    private AccountHeader.Result headerNavigationLeft;
    /**
     * srt is the raw fetched body and series its pieces after splitting on the link marker.
     */
    String srt;
    String[] series = null;
    private AdView mAdView;
    /**
     * Non-null once a search has been submitted; processHTML then calls SearchFragment.Dialogno
     * before handling its result.
     */
    static Intent SearchIntent;
    /**
     * Seven slots filled by LinksLoad: slot i-1 comes from segment i. A slot stays null when that
     * segment is missing or has no href. Slot 0 is loaded into the WebView and slot 1 is the
     * search URL prefix.
     */
    static String[] links = new String[7];

    /**
     * Number of pieces processHTML gets by splitting on "<tr>"; the first piece is the text before
     * the first row.
     */
    static int conte = -1;
    /**
     * Set by openBaseUrl before its delayed steps run, so processHTML, descargavid and openVideo
     * all read the title of the current request.
     */
    static String title ="";
    static String[] videos = null;
    /**
     * Captures the first href value lazily, stopping at the first closing quote; LinksLoad applies
     * it once to each segment.
     */
    private final static Pattern hrefP = Pattern.compile("href=\"(.+?)\"");
    private final static Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private final static Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private final static Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private final static Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    private final static Pattern titleP2 = Pattern.compile(">^[A-Za-z0-9\\s]+</a></div><div");
    /**
     * Same expression as hrefP; openVideo uses it on the result markup.
     */
    private final static Pattern hrefP2 = Pattern.compile("href=\"(.+?)\"");
    /**
     * Captures each row's data-fquality attribute for the first array handed to ActivityPlay.
     */
    private final static Pattern titleytP = Pattern.compile("data-fquality=\"(.+?)\"");
    /**
     * Captures a cell whose closing tag is followed by a newline and a td with a class; this fills
     * the second array.
     */
    private final static Pattern infoytP = Pattern.compile("<td>(.+?)</td>\n<td class");
    static String data;
    /**
     * Last download link decoded by openVideo.
     */
    static String linka;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fresco must be initialized before any layout holding Fresco views is inflated by
        // setContentView.
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        setContentView(R.layout.activity_main);
        // Assigned before the dialogs and WebView below are built, because they take thisActivity
        // as their context.
        thisActivity = this;


        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");


        // Runs first because it creates mErrorString, which requestAppPermissions writes to
        // immediately.
        permisos();
        /**
         * Loads the list of links
         */

        LinksLoad("https://paste.example/v/links");





        /**
         * Proporcionamos las propiedades de toolbar
         */
        mToolbar = (Toolbar) findViewById(R.id.tb_main);
        mToolbar.setTitle("Reggaeton Videos 2019");
        setSupportActionBar(mToolbar);

        mAdView = (AdView) findViewById(R.id.ad);
        // The banner gets its own request; the interstitial below uses a separate one.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev));
        // Creaamos una petición de anuncios
        AdRequest adR = new AdRequest.Builder().build();
        // Cargamos el anuncio intersticial
        interstitial.loadAd(adR);
        // An interstitial ad can be shown only once per load, so closing it triggers a new load
        // for the next drawer click or openBaseUrl call.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adR = new AdRequest.Builder().build();
                interstitial.loadAd(adR);
            }
        });


         // Cancelable, so the user can dismiss the wait message while the delayed page steps still
         // run.
         pdialog = new ProgressDialog(thisActivity);
        pdialog.setCancelable(true);
        pdialog.setMessage("Loading....\nPlease Wait....");
        pdialog.getWindow().setBackgroundDrawableResource(R.color.black);

        dialogweb = new Dialog(this);
        dialogweb.setContentView(R.layout.web_dialog);
        dialogweb.setTitle("Recaptcha");
        dialogweb.setCancelable(true);

        TextView name = (TextView) dialogweb.findViewById(R.id.name_app);


        final Button cancelButton = (Button) dialogweb.findViewById(R.id.verify_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        /**
         * Here set the viewpager it will give a delegate to tabs and initialize it.
         * Proporcionamos las propiedades de Tabs
         */
        mViewPager = (ViewPager) findViewById(R.id.vp_tabs);
        // A first adapter so the tabs show at once; LinksLoad.onPostExecute replaces it with a new
        // one after the links arrive.
        mViewPager.setAdapter(new TabsAdapter(getSupportFragmentManager(), this));

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.stl_tabs);
        mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.colorNew));
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.colorFAB));
        mSlidingTabLayout.setCustomTabView(R.layout.tab_view, R.id.tv_tab);
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The inverse of the drawer click mapping below; position 5 is skipped because the
            // Downloads section header sits there.
            @Override
            public void onPageSelected(int position) {
                // drawer items 1-4 hold tabs 0-3 and item 6 tab 4; selecting one is no click
                navigationDrawerLeft.setSelection(position < 4 ? position + 1 : position + 2, false);
            }
        });

        //setting the tabs with the viewpager
        mSlidingTabLayout.setViewPager(mViewPager);
        /**
         * Here set the header it will give a delegate to iconProfile Navigation Drawer and initialize it.
         * NavigationDrawer in left.
         * Proporcionamos las propiedades de Navigation Drawer Left con Imagenes.
         */
        headerNavigationLeft = new AccountHeader()
                .withActivity(this)
                .withCompactStyle(false)
                .withSavedInstance(savedInstanceState)
                .withThreeSmallProfileImages(true)
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile iProfile, boolean currentProfile) {
                        Person person = getPersonByEmail(listProfile, (ProfileDrawerItem) iProfile);
                        mProfileDrawerSelected = getPersonPositionByEmail(listProfile, (ProfileDrawerItem) iProfile);
                        // Changes the header background to the chosen person's image and records
                        // that person's index.
                        headerNavigationLeft.setBackgroundRes(person.getBackground());
                        return true;
                    }
                })
                .build();



        listProfile = getSetProfileList();
        // The list has a single entry, so the header always starts with its background.
        headerNavigationLeft.setBackgroundRes(listProfile.get(0).getBackground());

        navigationDrawerLeft = new Drawer()
                .withActivity(this)
                .withToolbar(mToolbar)
                .withDisplayBelowToolbar(false)
                .withActionBarDrawerToggleAnimated(true)
                .withDrawerGravity(Gravity.START)
                .withSavedInstance(savedInstanceState)
                .withActionBarDrawerToggle(true)
                .withAccountHeader(headerNavigationLeft)
                .withDrawerWidthDp(260)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {

                        // Positions 1 to 4 map to tabs 0 to 3 and position 6 to tab 4. Each of
                        // these also shows the interstitial. Position 0 (the Home header),
                        // position 5 and positions above 6 change nothing.
                        if (position == 1){
                            mViewPager.setCurrentItem(0);
                            interstitial.show();
                        }else if (position == 2){
                            mViewPager.setCurrentItem(1);
                            interstitial.show();
                        }else if (position == 3){
                            mViewPager.setCurrentItem(2);
                            interstitial.show();
                        }else if (position == 4){
                            mViewPager.setCurrentItem(3);
                            interstitial.show();
                        }else if (position == 6){
                            mViewPager.setCurrentItem(4);
                            interstitial.show();
                        }
                    }
                })
                .withOnDrawerItemLongClickListener(new Drawer.OnDrawerItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                        Toast.makeText(MainActivity.this, "onItemLongClick: " + position, Toast.LENGTH_SHORT).show();
                        // Returning false leaves the long click unconsumed after the toast.
                        return false;
                    }
                })
                .build();



        // The first four categories go under Home; every later category goes under Downloads, so
        // the drawer positions match the click mapping above.
        listCategories = getSetCategoryList();
        navigationDrawerLeft.addItem(new SectionDrawerItem().withName("Home"));
        navigationDrawerLeft.addItem(listCategories.get(0));
        navigationDrawerLeft.addItem(listCategories.get(1));
        navigationDrawerLeft.addItem(listCategories.get(2));
        navigationDrawerLeft.addItem(listCategories.get(3));
        navigationDrawerLeft.addItem(new SectionDrawerItem().withName("Downloads"));
        if (listCategories != null && listCategories.size() > 0){
            for (int i = 4; i < listCategories.size(); i++) {
                navigationDrawerLeft.addItem(listCategories.get(i));
            }
            // Runs after all items are added, so the saved index refers to a real item.
            navigationDrawerLeft.setSelection(mItemDrawerSelected);

        }


        // Always starts on the first tab, whatever page the adapter last showed.
        mViewPager.setCurrentItem(0);

        mWebView = new WebView(thisActivity);
        // Reports a desktop Chrome user agent, so servers that vary their pages by user agent send
        // the desktop version.
        mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Used on Lollipop and later. Requests whose URL BlockedUrls matches get an empty body
            // instead of going to the network.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (BlockedUrls.isBlockedUrl(url)) {
                    return createEmptyResource();
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            // Older string-based overload, called on platforms before the request object existed;
            // it applies the same block rule.
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (BlockedUrls.isBlockedUrl(url)) {
                    return createEmptyResource();
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            // Returning true cancels every navigation the page starts itself, so the WebView stays
            // on the loaded page; loadUrl calls made from this code do not pass through here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The progress dialog text follows the page load, for example "Page loading :
                // 40%".
                pdialog.setMessage("Page loading : " + progress + "%");
                if (progress == 100) {
                    Utilities.log("Page Loaded.");
                }
            }
        });

        // JavaScript must be on for the injected javascript: URLs in openBaseUrl and getvideo to
        // run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows ( true );
        // Exposes LoadListener's @JavascriptInterface methods to page scripts as window.HTMLOUT;
        // this is the only way the injected scripts send data back.
        mWebView.addJavascriptInterface(new LoadListener(), "HTMLOUT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the WebView's contents is enabled on KitKat and later.
            WebView.setWebContentsDebuggingEnabled(true);
        }

    }


    /**
     * Builds a new empty text response for each call, because every response reads its own stream.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
    }

    /**
     * Its annotated methods are called from page scripts on the WebView's bridge thread, not the
     * UI thread.
     */
    static class LoadListener {
        @JavascriptInterface
        public void errorMessage(String message) {
            Toast.makeText(thisActivity, message, Toast.LENGTH_SHORT).show();
        }
        @JavascriptInterface
        public void openVideo(String videos){
            // The argument is the outerHTML of the process-result element, sent by the timer in a
            // getvideo method.
            Utilities.log("FINALVideo: "+videos);
            Matcher tubevid = hrefP2.matcher(videos);
            if (tubevid.find()){
                // fromHtml decodes entities in the captured href, so &amp; in the markup becomes
                // &; if there is no href, no download starts.
                linka = Html.fromHtml(tubevid.group(1)).toString();
                DownsVids.downloadSong(thisActivity,linka,"",title);
            }
        }
        @JavascriptInterface
        public void processHTML(String html) {
            // A submitted search leaves SearchIntent set, so its dialog is closed before the
            // result is handled.
            if(SearchIntent != null){
                SearchFragment.Dialogno();
            }

            pdialog.dismiss();
            Utilities.log("Console 4");
            Utilities.log("LoadVideo: "+html);
            // Slot i-1 of each array comes from piece i. For example, markup with two "<tr>" gives
            // three pieces and arrays of length two. Markup with no "<tr>" gives one piece and
            // empty arrays.
            videos = html.split("<tr>");
            conte = videos.length;
            String[] links1 = new String[conte-1];
            String[] links2 = new String[conte-1];

            for (int i=1;i<conte;i++) {
                Utilities.log("PruebaVideo: "+videos[i]);

                Matcher tubetit = titleytP.matcher(videos[i]);

                Matcher tubeinfo = infoytP.matcher(videos[i]);

                if (tubetit.find()){
                    Utilities.log("LoadVideo: "+tubetit.group(1));

                    // A row without data-fquality leaves its slot null, so both arrays keep the
                    // row's position even when cells are missing.
                    links1[i-1] = Html.fromHtml(tubetit.group(1)).toString();
                }
                if (tubeinfo.find()){
                    Utilities.log("LoadVideo: "+tubeinfo.group(1));

                    links2[i-1] = Html.fromHtml(tubeinfo.group(1)).toString();
                }

            }

            pdialog.dismiss();
            // The two arrays are parallel: the same index refers to the same table row.
            descargavid(links1,links2);

        }
    }

    public static  void Changepager(int position){

        // Acts on the ViewPager of the most recently created activity.
        mViewPager.setCurrentItem(position);
    }



    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Links the SearchView to the searchable configuration declared for this activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only queries of at least five characters are sent; shorter ones get the toast
                // below.
                if (query.length() > 4) {
                    // reserved characters such as & and # are escaped; spaces are kept for the '+'
                    query = Uri.encode(query, " ");
                    // For example, "a&b c" is encoded to "a%26b c" and becomes "a%26b+c".
                    if (query.contains(" ")){
                        query = query.replace(" ","+");
                    }

                    SearchIntent = new Intent(thisActivity, SearchFragment.class);
                    // The URL is the decoded links[1], then the query, then fixed parameters, so
                    // links[1] must already be filled in by LinksLoad.
                    SearchIntent.putExtra("link",Html.fromHtml(getLinks()[1]).toString()+query+"&maxResults=50&type=video&fields=items&key=YOUR_API_KEY");
                    startActivity(SearchIntent);

                } else {
                    Toast.makeText(thisActivity, "Enter 5 or more characters", Toast.LENGTH_LONG).show();
                }
                // Clearing focus fires the focus listener below, which collapses the item and
                // empties the query.
                searchView.clearFocus();
                // Returning false tells SearchView to carry out its own default action as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks each change as handled, so typing alone does nothing.
                return true;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean queryTextFocused) {
                // When focus leaves, the view collapses and the text is cleared, so the next
                // search starts empty.
                if (!queryTextFocused) {
                    searchMenuItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });

        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // Every menu item is passed to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one drawer item per entry in Ipsum.titles, with the icon at the same index, so icons
     * must have at least as many entries as titles.
     */
    private List<PrimaryDrawerItem> getSetCategoryList() {
        String[] categories = Ipsum.titles;
        int[] icons = Ipsum.icons;
        List<PrimaryDrawerItem> items = new ArrayList<PrimaryDrawerItem>();
        PrimaryDrawerItem item = null;
        for (int i = 0; i < categories.length; i++) {
            item = new PrimaryDrawerItem();
            item.setName(categories[i]);
            item.setIcon(getResources().getDrawable(icons[i]));
            item.setTextColor(getResources().getColor(R.color.colorPrimarytext));
            item.setSelectedTextColor(getResources().getColor(R.color.colorPrimary));
            items.add(item);

        }
        return items;
    }

    /**
     * Finds the person whose profile email matches the given profile.
     */
    private Person getPersonByEmail(List<Person> persons, ProfileDrawerItem profile) {
        // Compares emails ignoring case; the first match wins, and null is returned when nothing
        // matches.
        Person result = null;
        for (int i = 0; i < persons.size(); i++) {
            Person person = persons.get(i);
            if(person.getProfile().getEmail().equalsIgnoreCase(profile.getEmail())){
                result = persons.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * Sets the list of profile users.
     */
    private List<Person> getSetProfileList() {
        // The three arrays are parallel; the loop runs over icons, so emails and background need
        // at least as many entries.
        String[] emails = {"emailUser_1_@gmail.com"};
        int[] icons = {R.drawable.star_on};
        int[] background =  {R.drawable.portade};
        List<Person> profiles = new ArrayList<Person>();

        ProfileDrawerItem profile = null;
        Person person = null;
        for (int i = 0; i < icons.length; i++) {
            profile = new ProfileDrawerItem();
            profile.setEmail(emails[i]);
            profile.setIcon(getResources().getDrawable(icons[i]));
            person = new Person();
            person.setProfile(profile);
            person.setBackground(background[i]);
            profiles.add(person);
        }
        return profiles;
    }

    /**
     * Returns the position of the person whose profile email matches, or -1.
     */
    private int getPersonPositionByEmail(List<Person> persons, ProfileDrawerItem profile) {
        // Uses the same case-insensitive match as getPersonByEmail but returns the index; -1 means
        // no match.
        int result = -1;
        for (int i = 0; i < persons.size(); i++) {
            Person person = persons.get(i);
            if(person.getProfile().getEmail().equalsIgnoreCase(profile.getEmail())){
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState.putInt("mItemDrawerSelected", mItemDrawerSelected);
        outState.putInt("mProfileDrawerSelected", mProfileDrawerSelected);
        // The drawer, then the header, each add their state to the bundle and return it; the
        // combined bundle goes to super last.
        outState = navigationDrawerLeft.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        super.onSaveInstanceState(headerNavigationLeft.saveInstanceState(outState));
    }

    @Override
    public void onBackPressed() {
        //handle the back press :D close the drawer first and if the drawer is closed close the activity
        if (navigationDrawerLeft.isDrawerOpen()) {
            navigationDrawerLeft.closeDrawer();
        } else {
            super.onBackPressed();

        }
    }

    /**
     * Fetches and parses on a background thread, then on the main thread rebuilds the pager and
     * loads links[0] into the WebView.
     */
    public void LinksLoad(final String linka) {
        new AsyncTask<String[], Long, Long>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Long doInBackground(String[]... params) {
                srt = Network.convertStreamToString(Network.Get(linka));
                // Splits on the literal "Link.-", since the brackets make the dot literal. For
                // example, "x Link.-<a href="A"> Link.-<a href="B">" gives three segments, so
                // links[0] is A and links[1] is B. Segment 0 is skipped.
                series =  srt.split("Link[.]-");

                cont =  series.length;
                // links holds seven entries; segments after the seventh are not read
                for (int i=1;i<cont && i<=links.length;i++){

                    /**
                     * Quando obtiene los links
                     */

                    Matcher mat = hrefP.matcher(series[i]);

                    if (mat.find()) {
                        // Only the first href in a segment is kept, with entities decoded; a
                        // segment without one leaves its slot null.
                        links[i-1] = Html.fromHtml(mat.group(1)).toString();
                    }

                }


                return null;
            }

            @Override
            public void onProgressUpdate(Long... value) {
            }

            @Override
            protected void onPostExecute(Long result) {

                /**
                 * Primero limpiamos the view pager y colocamos uno nuevo
                 */

                mViewPager.setAdapter(new TabsAdapter(getSupportFragmentManager(),MainActivity.this));
                // Runs on the main thread, so the views can be touched here; a new adapter lets
                // the tabs be rebuilt after the links are known.
                mViewPager.setCurrentItem(0);

                //setting the tabs with the viewpager
                mSlidingTabLayout.setViewPager(mViewPager);

                // The WebView loads only when links[0] exists and contains "http".
                if (getLinks()[0] != null && getLinks()[0].contains("http")) {

                    mWebView.loadUrl(getLinks()[0]);
                    mWebView.onPause();
                }
            }
        }.execute();
    }

    /**
     * Runs its steps on timers, one after another: show the dialog and the ad, fill #ytUrl, call
     * analyze() two seconds later, then after four more seconds send the first table-responsive
     * element's outerHTML to processHTML. The title is stored at once, before any timer fires.
     */
    public static void openBaseUrl(String baseurl, final int position, String tempTitle) {
        pdialog.show();
        interstitial.show();
        // escape the value so it stays inside the JavaScript string literal
        String safeUrl = baseurl == null ? null : baseurl.replace("\\", "\\\\").replace("\"", "\\\"");
        // Backslashes are doubled before quotes are escaped, so the added backslashes are not
        // doubled again: a"b\c becomes a\"b\\c. The page must provide $ for this call to work.
        mWebView.loadUrl("javascript:$(\"#ytUrl\").val(\"" + safeUrl + "\")");
        try {
            // the page gets two seconds to take the address; the main thread stays free meanwhile
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utilities.log("Console 1");
                    mWebView.loadUrl("javascript:analyze();");

                    // Only onFinish does anything, so the timer acts as a four-second delay; it is
                    // created inside the Handler callback on the main thread.
                    CountDownTimer counter = new CountDownTimer(4000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // Reads the first element with class table-responsive; processHTML
                            // splits that markup into rows.
                            mWebView.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementsByClassName('table-responsive')[0].outerHTML)");
                            Utilities.log("Console 2");
                        }
                    };
                    counter.start();
                }
            }, 2000);

        } catch (Exception e) {
            Log.wtf("Parser", e);
        }
        title = tempTitle;

    }

    /**
     * Hands the two parallel arrays, the current title and the "tube1" value to ActivityPlay,
     * started from the latest activity.
     */
    public static void descargavid(String[] links1,String[] links2) {
        Intent playIntent = new Intent(thisActivity, ActivityPlay.class);
        playIntent.putExtra("links1", links1);
        playIntent.putExtra("links2", links2);
        playIntent.putExtra("titles", title);

        playIntent.putExtra("value", "tube1");
        thisActivity.startActivity(playIntent);
    }

    /**
     * Builds a new dialog on every call, showing tempText in the given typeface; the cancel button
     * dismisses it.
     */
    public static void nohayvid(String tempText) {
        final Dialog dialog = new Dialog(thisActivity);
        dialog.setContentView(R.layout.nohay_link);
        dialog.setTitle("Download Video");
        dialog.setCancelable(true);
        //there are a nice typeface used in the text
        TextView name = (TextView) dialog.findViewById(R.id.name_app);
        name.setTypeface(TubeFragment.Fonts.SONY);

        TextView nohay = (TextView) dialog.findViewById(R.id.name);
        nohay.setTypeface(TubeFragment.Fonts.SONY);

        nohay.setText(tempText);
        final Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onPause() {

        // The cache is cleared on every pause. pauseTimers stops the timers of all WebViews in the
        // process, not only this one.
        mWebView.clearCache(true);
        mWebView.clearView();
        mWebView.onPause();
        mWebView.pauseTimers();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes onPause in reverse order: the global timers first, then this WebView.
        mWebView.resumeTimers();
        mWebView.onResume();
    }

    public static void getvideo1() {
        // Clicks the first child of the fourth cell in the table body's second row. Three seconds
        // later the #process-result markup goes to openVideo.
        mWebView.loadUrl("javascript:document.getElementsByClassName('table-responsive')[0].children[0].rows[1].cells[3].children[0].click()");

        CountDownTimer counter = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                mWebView.loadUrl("javascript:window.HTMLOUT.openVideo(document.getElementById('process-result').outerHTML)");
                Utilities.log("Console Video");
            }
        };
        counter.start();
    }
    public static void getvideo2() {
        // Same as getvideo1, but clicks the button in the third row.
        mWebView.loadUrl("javascript:document.getElementsByClassName('table-responsive')[0].children[0].rows[2].cells[3].children[0].click()");

        CountDownTimer counter = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                mWebView.loadUrl("javascript:window.HTMLOUT.openVideo(document.getElementById('process-result').outerHTML)");
                Utilities.log("Console Video");
            }
        };
        counter.start();
    }
    public static void getvideo3() {
        // Same as getvideo1, but clicks the button in the fourth row.
        mWebView.loadUrl("javascript:document.getElementsByClassName('table-responsive')[0].children[0].rows[3].cells[3].children[0].click()");

        CountDownTimer counter = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                mWebView.loadUrl("javascript:window.HTMLOUT.openVideo(document.getElementById('process-result').outerHTML)");
                Utilities.log("Console Video");
            }
        };
        counter.start();
    }


    public static String[] getLinks() {

        // Returns the shared array itself, so callers see later updates from LinksLoad and their
        // writes change it.
        return links;
    }

    /**
     * Ask for the permission needed.
     *
     * @param permissions     Permissions needed
     * @param stringResId     string resource id
     * @param requestCode     requestCode to identify permission groups
     *                        stringResId should include both: not granted and never ask again permissions info.
     */
    public void requestAppPermissions(final String[] permissions, int stringResId, final int requestCode) {
        // The message id is stored first so onRequestPermissionsResult can find it under the same
        // request code.
        mErrorString.put(requestCode, stringResId);
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRequestPermissionRationale = false;
        for (String perm : permissions) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only when
            // every permission is granted; one denial out of two gives -1.
            permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(this, perm);
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
        }

        if ((permissionCheck != PackageManager.PERMISSION_GRANTED)) {
            // If any permission wants a rationale, a snackbar with a GRANT action asks first;
            // otherwise the request goes out directly.
            if (shouldShowRequestPermissionRationale) {
                Snackbar.make(findViewById(android.R.id.content), stringResId, Snackbar.LENGTH_INDEFINITE)
                        .setAction("GRANT",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(MainActivity.this, permissions, requestCode);
                                    }
                                }).show();
            } else {

                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
        } else {
            // When everything is already granted, the callback runs at once and no dialog appears.
            onPermissionsGranted(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int permissionCheck = PackageManager.PERMISSION_GRANTED;

        for (int permission : grantResults) {
            // Same sum rule as requestAppPermissions: any denied result makes the total negative.
            permissionCheck += permission;
        }
        // An empty result array, as when the request is interrupted, also sums to 0, so it must be
        // ruled out separately.
        if ((grantResults.length > 0) && permissionCheck == PackageManager.PERMISSION_GRANTED) {

            onPermissionsGranted(requestCode);
        } else {
            //Display a snackbar asking to go to setting to set the permissions
            Snackbar.make(findViewById(android.R.id.content), mErrorString.get(requestCode),
                    Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();
                    intent.setAction(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Opens this app's own details page in system settings, where the user can
                    // turn the permissions on.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                }
            }).show();
        }
    }

    /**
     * Creates mErrorString, then asks for external storage read and write access under
     * REQUEST_PERMISSION, with R.string.msg as the denial message.
     */
    public void permisos() {
        mErrorString = new SparseIntArray();

        requestAppPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, R.string.msg,
                REQUEST_PERMISSION);
    }

    /**
     * Here it is where you will add your code to perform anything needed after permissions
     * were granted.
     *
     * @param requestCode request code of the action granted.
     */
    public void onPermissionsGranted(final int requestCode) {
    }


    /**
     * Abstract callback type for the mListener field; subclasses receive the view and a title
     * string.
     */
    public static abstract class OnPageFinishedListener {

        public abstract void onPageFinished(WebView view, String title);
    }

}
