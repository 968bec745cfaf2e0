/*
 * Hosts the home screen of the add-on browser: a navigation drawer switches a ViewFlipper between
 * the home page and a contact form, and the home page shows a featured ViewPager plus horizontal
 * lists for add-ons, maps and seeds. On create it reads the premium flag and the stored consent,
 * then, only when a network is connected, starts AsyncTasks that stream JSON lists from the
 * content server, build a FeaturedItem per object in the background and, on the UI thread, wrap
 * the kept items as ModItem lists for the adapters. The "consent" and "consent_showed" preferences
 * decide whether the GDPR dialog opens, whether analytics start and whether ads are personalized;
 * ads load five seconds after consent is known. Tabs, buttons and drawer entries open
 * ContentActivity with an integer "type" extra: 0 add-ons, 1 maps, 2 seeds.
 */
package com.lorrito.add_onsforminecraft;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.JsonReader;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrito.add_onsforminecraft.adapter.ModsAdapter;
import com.lorrito.add_onsforminecraft.adapter.SeedsAdapter;
import com.lorrito.add_onsforminecraft.fragments.FragmentOne;
import com.lorrito.add_onsforminecraft.fragments.FragmentThree;
import com.lorrito.add_onsforminecraft.fragments.FragmentTwo;
import com.lorrito.add_onsforminecraft.items.FeaturedItem;
import com.lorrito.add_onsforminecraft.items.ModItem;
import com.lorrito.add_onsforminecraft.items.SeedItem;
import com.lorrito.add_onsforminecraft.utils.Changelog;
import com.lorrito.add_onsforminecraft.utils.FragmentCacher;
import com.lorrito.add_onsforminecraft.utils.HttpHandler;
import com.lorrito.add_onsforminecraft.utils.PremiumManager;
import com.lorrito.add_onsforminecraft.utils.SeedArrays;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tapadoo.alerter.Alerter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Copy of the stored consent value (1 after acceptance, 0 after refusal or when nothing is
     * stored), written each time showAd runs for a non-premium user; public and static, so it is
     * readable without an activity instance.
     */
    public static int consentAdmob;
    //IniViews
    DrawerLayout drawerLayoutgesamt;
    RelativeLayout rl_main;
    Typeface typeface;
    ProgressBar pg_load;
    TextView tv_username, tv_email;
    TabLayout tabLayoutContent;
    Button btn_open_mods, btn_open_worlds, btn_open_seeds;
    SharedPreferences sp_app_prefs;
    ViewPagerAdapter adapter2;
    NavigationView nv_main;
    ActionBarDrawerToggle drawerToggle;
    ViewFlipper vf_main;
    /**
     * Package name that isPackageInstalled looks up and that alert mode 1 appends to the store
     * link.
     */
    String packageMinecraft = "com.mojang.minecraftpe";
    /**
     * Static list the featured task appends to; iniViews replaces it with a new empty list, so
     * each onCreate starts from zero items before FragmentCacher saves it.
     */
    public static ArrayList<ModItem> featuredThings;
    /**
     * Repeating timer created by autoScroller, kept as a field so onDestroy can cancel it.
     */
    Timer timer;
    //Placement views
    ViewPager vp_featured;
    RecyclerView rv_over_addon, rv_over_maps, rv_over_seeds;
    RecyclerView.Adapter adapterAddons, adapterMaps;
    RecyclerView.LayoutManager layoutManager, layoutManager2, layoutManager3;
    /**
     * Filled by the overview tasks' onPostExecute; loadOverview creates them empty before the
     * tasks start.
     */
    ArrayList<ModItem> overviewMaps, overviewAddon;
    FloatingActionButton fab_send;
    ArrayList<String> modsURLs;
    /**
     * Item under construction, written by both the maps and the mods overview parsers in
     * doInBackground before it is added to their result list.
     */
    FeaturedItem currentItem;
    //Messenger
    String email2;
    String text2;
    Boolean playNow = false;
    /**
     * Outcome of the last send_email request, set in doInBackground and read in onPostExecute to
     * choose the banner text.
     */
    Boolean send;
    /**
     * Set at the end of iniViews from a package lookup; public and static, so it is readable
     * without this instance.
     */
    public static boolean isMinecraftInstalled;
    //Consent
    SharedPreferences sharedPreferences;
    //Premium
    public static Boolean isPremium = false;
    //Ads
    private AdView mAdView;
    AdLoader adLoader;
    TemplateView templateView;
    /**
     * Built in showAd and reused by loadNativeAd, so both ads carry the same "npa" extra;
     * loadNativeAd runs only after showAd has assigned it.
     */
    AdRequest adRequest;
    //Firebase
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Ends in "email=", so send_email appends the encoded address, then "&text=" and the encoded
     * message.
     */
    String base_url = "https://api.modmaker.example/android/soundboard/support_api.php?email=", email;
    EditText et_text2, et_email2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();

        // requireNonNull throws at once if the toolbar was not installed as the action bar, so
        // later getSupportActionBar calls here can assume a non-null bar.
        Objects.requireNonNull(actionBar).setTitle(R.string.app_name);
        //Navigation Drawer
        drawerLayoutgesamt = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayoutgesamt, R.string.open, R.string.close);
        // The toggle listens to drawer slides so the home icon follows the drawer's open and
        // closed state.
        drawerLayoutgesamt.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Syncs the icon with the drawer state right after the toggle is attached; onPostCreate
        // syncs it again after state restoration.
        drawerToggle.syncState();

        //Initialize all Views
        iniViews();
        // Without a connection no network task starts and the seed list is never filled; the
        // flipper is hidden and a non-cancelable dialog offers only a button that finishes the
        // activity.
        if (internetAvailable()) {
            loadFeatured();
            loadOverview();
            iniAnalytics();
        } else {
            vf_main.setVisibility(View.GONE);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle(R.string.no_internet_title);
            builder.setMessage(R.string.no_internet_long);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.close_dl, (dialog, which) -> {
                finish();
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }

        //"See all" buttons for each content type
        btn_open_worlds.setOnClickListener(v -> {
            Intent i = new Intent(MainActivity.this, ContentActivity.class);
            i.putExtra("type", 1);
            startActivity(i);
        });

        btn_open_mods.setOnClickListener(v -> {
            Intent i = new Intent(MainActivity.this, ContentActivity.class);
            i.putExtra("type", 0);
            startActivity(i);
        });

        btn_open_seeds.setOnClickListener(v -> {
            Intent i = new Intent(MainActivity.this, ContentActivity.class);
            i.putExtra("type", 2);
            startActivity(i);
        });

        // Maps tab position to type: 0 gives 0, 1 gives 1 and any other position gives 2.
        tabLayoutContent.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    Intent i = new Intent(MainActivity.this, ContentActivity.class);
                    i.putExtra("type", 0);
                    startActivity(i);
                } else if (tab.getPosition() == 1) {
                    Intent i = new Intent(MainActivity.this, ContentActivity.class);
                    i.putExtra("type", 1);
                    startActivity(i);
                } else {
                    Intent i = new Intent(MainActivity.this, ContentActivity.class);
                    i.putExtra("type", 2);
                    startActivity(i);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // onTabSelected fires only when the selection changes, so tapping the already selected
            // tab is handled here, passing its position straight through; reselecting tab 1 sends
            // type 1.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Intent i = new Intent(MainActivity.this, ContentActivity.class);
                i.putExtra("type", tab.getPosition());
                startActivity(i);
            }
        });

        // The condition amounts to a non-empty email and a message of at least 11 characters, then
        // an "@" check. Example: "a@b" with an 11-character message sends; "ab" with 20 characters
        // shows the invalid-email dialog; any 10-character message shows the fill-all-fields
        // dialog.
        fab_send.setOnClickListener(v -> {
            //Check the fields and if mail contains "@"
            text2 = et_text2.getText().toString();
            email2 = et_email2.getText().toString();

            if (email2.length() != 0 && text2.length() != 0 && text2.length() > 10) {
                if (email2.contains("@")) {
                    // The request runs off the UI thread; the result banner appears in
                    // send_email's onPostExecute.
                    new send_email().execute();
                } else {
                    alert(getString(R.string.invalid_email), getString(R.string.invalid_email_long), 0);
                }
            } else {
                alert(getString(R.string.fill_all_fields), getString(R.string.fill_all_fields_long), 0);
            }
        });

        // Each id is tested on its own, so one item takes one branch; home shows flipper child 0
        // and contact shows child 1, each with a matching title.
        nv_main.setNavigationItemSelectedListener(menuItem -> {
            int id = menuItem.getItemId();
            if (id == R.id.home) {
                vf_main.setDisplayedChild(0);
                getSupportActionBar().setTitle(R.string.app_name);
            }
            if (id == R.id.contact) {
                vf_main.setDisplayedChild(1);
                getSupportActionBar().setTitle(R.string.contact);
            }
            if (id == R.id.addons) {
                Intent i = new Intent(MainActivity.this, ContentActivity.class);
                i.putExtra("type", 0);
                startActivity(i);
            }
            if (id == R.id.seeds) {
                Intent i = new Intent(MainActivity.this, ContentActivity.class);
                i.putExtra("type", 2);
                startActivity(i);
            }
            if (id == R.id.maps) {
                Intent i = new Intent(MainActivity.this, ContentActivity.class);
                i.putExtra("type", 1);
                startActivity(i);
            }
            if (id == R.id.privacy_policy) {
                openCustomTab("https://api.modmaker.example/minecraft/server_api/website/privacy.php");
            }
            // Reopens the consent dialog, where the stored consent can be changed; the new value
            // applies from the next ad request.
            if (id == R.id.privacy_settings) {
                GDPRConsentDialog();
            }
            // The drawer closes and true is returned for every item, so the tapped entry is marked
            // as selected.
            drawerLayoutgesamt.closeDrawer(GravityCompat.START);
            return true;
        });
    }

    /**
     * Initialize AdMob Ads for non-premium users
     */
    private void showAd() {
        // Premium users return at once, so no SDK initialization, banner or native ad happens.
        if (!isPremium) {
            // The completion callback is empty; the requests below are built and sent right after
            // this call.
            MobileAds.initialize(this, initializationStatus -> {
            });

            Bundle extras = new Bundle();

            // The "npa" (non-personalized ads) extra is "0" only with a stored consent of 1, and
            // "1" when consent was declined or nothing is stored.
            extras.putString("npa", sharedPreferences.getInt("consent", 0) == 1 ? "0" : "1");

            // Mirrors the same stored value into the static field; it stays 0 when "consent" was
            // never written.
            consentAdmob = sharedPreferences.getInt("consent", 0);
            mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            // The extras bundle is attached for the AdMob adapter, so the "npa" flag travels with
            // this request and, through the shared field, with the native ad request.
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            mAdView.loadAd(adRequest);
            loadNativeAd();
        }
    }

    /**
     * Initialize the analytics. If the consent value is "1" analytics gets initialized
     */
    private void iniAnalytics() {
        try {
            // Analytics are only obtained and the app-open event logged when the stored consent is
            // 1; with 0 or no value the instance is never created.
            if (sharedPreferences.getInt("consent", 0) == 1) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CREATIVE_NAME, "APP_START");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, params);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Load a native AdMob Ad
     */
    private void loadNativeAd() {
        // When a native ad arrives it is shown in the template view with a default style and made
        // visible; a failed load is only logged under the tag "Bug Helper" and the view stays as
        // the layout set it.
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");
        adLoader = builder.forNativeAd(
                nativeAd -> {
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                    templateView = findViewById(R.id.nativeads);
                    templateView.setStyles(styles);
                    templateView.setNativeAd(nativeAd);
                    templateView.setVisibility(View.VISIBLE);
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("Bug Helper", loadAdError.toString());
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        // Uses the request showAd built, so this method must not run before showAd has assigned
        // adRequest.
        adLoader.loadAd(adRequest);
    }

    /**
     * Shows a mode 0 alert, a single dismiss button, under the download-error title.
     */
    private void showError(String s) {
        alert(getString(R.string.dl_error), s, 0);
    }

    /**
     * Initialize all views from the layout
     */
    private void iniViews() {
        //Premium
        isPremium = new PremiumManager().isPremiumUser(this);
        tabLayoutContent = findViewById(R.id.tablayout);
        //Tab font
        typeface = Typeface.createFromAsset(getAssets(), "minecraft.otf");
        changeTabsFont();

        rl_main = findViewById(R.id.rl_main);
        pg_load = findViewById(R.id.pg_load);
        pg_load.setVisibility(View.GONE);
        vp_featured = findViewById(R.id.viewpager);
        vf_main = findViewById(R.id.vf_main);
        nv_main = findViewById(R.id.nav_view);
        // Starts each onCreate with empty lists so nothing from an earlier instance is kept.
        modsURLs = new ArrayList<>();

        rv_over_addon = findViewById(R.id.rv_over_addons);
        rv_over_maps = findViewById(R.id.rv_over_maps);
        rv_over_seeds = findViewById(R.id.rv_over_seeds);
        featuredThings = new ArrayList<>();
        btn_open_mods = findViewById(R.id.btn_see_all_mods);
        btn_open_worlds = findViewById(R.id.btn_see_all_maps);
        btn_open_seeds = findViewById(R.id.btn_see_all_seeds);
        // sp_app_prefs and sharedPreferences below open the same private file named after the
        // package.
        sp_app_prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        View view = nv_main.getHeaderView(0);
        tv_username = view.findViewById(R.id.tv_guest);
        tv_email = view.findViewById(R.id.tv_email);
        et_email2 = findViewById(R.id.et_email2);
        et_text2 = findViewById(R.id.et_text);
        fab_send = findViewById(R.id.fab_send);

        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        // An empty "consent_showed" means no choice has been stored yet, so the dialog opens and
        // itself schedules the ads after a choice; otherwise ads are scheduled here after 5000 ms.
        if (sharedPreferences.getString("consent_showed", "").length() == 0) {
            GDPRConsentDialog();
        } else {
            Timer time = new Timer();
            TimerTask t = new TimerTask() {
                @Override
                public void run() {
                    //Show ads after a delay
                    runOnUiThread(() -> {
                        showAd();
                    });
                }
            };
            time.schedule(t, 5000);
        }

        // Runs on every start, so the static flag reflects whether the package was present when
        // this activity was created.
        isMinecraftInstalled = isPackageInstalled(packageMinecraft);
    }

    /**
     * Changes the Tab Font
     */
    private void changeTabsFont() {
        // The TabLayout's first child holds one view per tab; each tab's direct children are
        // scanned and every TextView gets the typeface. Only tabs present at call time are styled,
        // and the casts assume both levels are ViewGroups.
        ViewGroup vg = (ViewGroup) tabLayoutContent.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }

    /**
     * @param uri The Package that should be checked
     * @return Returns, if the package is installed
     */
    private boolean isPackageInstalled(String uri) {
        // getPackageInfo throws NameNotFoundException when the package is absent, so the result is
        // true exactly when the lookup succeeds.
        PackageManager manager = getPackageManager();
        boolean exist;
        try {
            manager.getPackageInfo(uri, 0);
            exist = true;
        } catch (PackageManager.NameNotFoundException err) {
            exist = false;
        }
        return exist;
    }

    private void loadFeatured() {
        // Runs asynchronously; the pager gets its adapter and starts scrolling only in the task's
        // onPostExecute.
        FeaturedAsyncTask task = new FeaturedAsyncTask();
        task.execute();
    }

    private void loadOverview() {
        overviewAddon = new ArrayList<>();
        overviewMaps = new ArrayList<>();
        // Each RecyclerView needs its own layout manager; all three scroll horizontally.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_over_addon.setLayoutManager(layoutManager);
        rv_over_maps.setLayoutManager(layoutManager2);
        rv_over_seeds.setLayoutManager(layoutManager3);

        // AsyncTask.execute() runs tasks one at a time on a shared serial executor, so the maps
        // and mods tasks never write the shared currentItem field at once. Running them in
        // parallel would let the two parsers overwrite each other's item.
        OverviewModsAsyncTask task3 = new OverviewModsAsyncTask();
        task3.execute();

        OverviewMapsAsyncTask task4 = new OverviewMapsAsyncTask();
        task4.execute();

        // Seeds come from local arrays, so this list is filled at once while the two network lists
        // are still loading.
        loadOverviewSeeds();
    }

    private void loadOverviewSeeds() {
        ArrayList<SeedItem> seeds = new ArrayList<>();
        // Takes the first four entries, so SeedArrays must supply at least four seeds or get(3)
        // throws IndexOutOfBoundsException; a new SeedArrays is created for each entry.
        seeds.add(new SeedArrays().getSeeds().get(0));
        seeds.add(new SeedArrays().getSeeds().get(1));
        seeds.add(new SeedArrays().getSeeds().get(2));
        seeds.add(new SeedArrays().getSeeds().get(3));
        rv_over_seeds.setAdapter(new SeedsAdapter(seeds, this, false));
    }

    /**
     * Packs one item's fields into extras for DetailsActivity under keys matching the parameter
     * names, with mode passed as an int.
     */
    public void openDetails(String url, String name, String creator, String banner, String description, String screen1, String screen2, String screen3, int mode) {
        Intent i = new Intent(this, DetailsActivity.class);
        i.putExtra("url", url);
        i.putExtra("name", name);
        i.putExtra("creator", creator);
        i.putExtra("description", description);
        i.putExtra("banner", banner);
        i.putExtra("screen1", screen1);
        i.putExtra("screen2", screen2);
        i.putExtra("screen3", screen3);
        i.putExtra("mode", mode);
        startActivity(i);
    }

    /**
     * Fetches the featured list, turns it into ModItems for featuredThings, attaches the
     * three-page pager and saves a non-empty result to the cache.
     */
    private class FeaturedAsyncTask extends AsyncTask<String, Object, ArrayList<FeaturedItem>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<FeaturedItem> doInBackground(String... strings) {
            // The expected JSON is an object whose first field holds an array of item objects;
            // that field's name is read and discarded. Unknown keys are skipped. On IOException
            // the items completed so far are returned, so the result may be partial or empty; an
            // item whose object did not finish is not added.
            ArrayList<FeaturedItem> items = new ArrayList<>();
            try {
                URL url = new URL("https://api.modmaker.example/minecraft/server_api/load.php?key=mods&to=4&skip=0");
                InputStream inputStream = url.openStream();
                InputStreamReader isr = new InputStreamReader(inputStream);
                JsonReader reader = new JsonReader(isr);

                reader.beginObject();
                reader.nextName();
                reader.beginArray();

                while (reader.hasNext()) {
                    reader.beginObject();
                    FeaturedItem newItem = new FeaturedItem();
                    while (reader.hasNext()) {
                        switch (reader.nextName()) {
                            case "name":
                                newItem.setmName(reader.nextString());
                                break;
                            case "creator":
                                newItem.setmCreator(reader.nextString());
                                break;
                            case "description":
                                newItem.setmDescription(reader.nextString());
                                break;
                            case "banner_url":
                                newItem.setmUrl(reader.nextString());
                                break;
                            case "id":
                                newItem.setmId(reader.nextString());
                                break;
                            case "type":
                                newItem.setmType(reader.nextString());
                                break;
                            case "file":
                                newItem.setmFile(reader.nextString());
                                break;
                            case "screen1":
                                newItem.setmScreen1(reader.nextString());
                                break;
                            case "screen2":
                                newItem.setmScreen2(reader.nextString());
                                break;
                            case "screen3":
                                newItem.setmScreen3(reader.nextString());
                                break;
                            default:
                                reader.skipValue();
                        }
                    }
                    items.add(newItem);
                    reader.endObject();
                }
                reader.endArray();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<FeaturedItem> featuredItems) {
            // Only the first three items are examined and any named "Mod 3" is skipped. Example:
            // four items with the second named "Mod 3" keep items 0 and 2, and item 3 is never
            // looked at. The version is passed as "" since this parser reads no "version" key.
            for (int i = 0; i < 3 && i < featuredItems.size(); i++) {
                if (!featuredItems.get(i).getmName().equals("Mod 3")) {
                    featuredThings.add(new ModItem(featuredItems.get(i).getmUrl(), featuredItems.get(i).getmName(), featuredItems.get(i).getmCreator(), "", featuredItems.get(i).getmId(), featuredItems.get(i).getmFile(), featuredItems.get(i).getmDescription(), featuredItems.get(i).getmScreen1(), featuredItems.get(i).getmScreen2(), featuredItems.get(i).getmScreen3()));
                }
            }

            // The three pages are always added together, whatever number of items passed the
            // filter. When the live list failed or came back empty, they show the cached items.
            adapter2 = new ViewPagerAdapter(getSupportFragmentManager());
            adapter2.addFragment(new FragmentOne(), "1");
            adapter2.addFragment(new FragmentTwo(), "2");
            adapter2.addFragment(new FragmentThree(), "3");

            // The adapter is attached before autoScroller starts, so the first scroll step already
            // has pages to move to.
            vp_featured.setAdapter(adapter2);
            autoScroller();

            // An empty result leaves the previous cache untouched.
            if (featuredThings.size() != 0) {
                //Saves the read data in cache for further use
                new FragmentCacher().saveAsCache(MainActivity.this, featuredThings);
            }
            super.onPostExecute(featuredItems);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_ad_dialog: {
                GDPRConsentDialog();
                break;
            }
            case R.id.action_copyright: {
                startActivity(new Intent(MainActivity.this, ReportActivity.class));
                break;
            }
            case R.id.action_changelog: {
                new Changelog(this).getFullLogDialog().show();
                break;
            }
        }
        // Reached after every handled item too, so the superclass also sees those clicks.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Every 3000 ms, after a first delay of 3000 ms, the pager advances one page and wraps from
     * page 2 to 0 (0 to 1 to 2 to 0), matching the three fragments added in FeaturedAsyncTask. The
     * step is posted to the pager because TimerTask runs off the UI thread.
     */
    private void autoScroller() {
        final TimerTask t = new TimerTask() {
            @Override
            public void run() {
                vp_featured.post(() -> {
                    if (vp_featured.getCurrentItem() == 2) {
                        vp_featured.setCurrentItem(0);
                    } else {
                        vp_featured.setCurrentItem(vp_featured.getCurrentItem() + 1);
                    }
                });
            }
        };
        // A new Timer replaces the field on each call; onDestroy cancels whichever one the field
        // holds.
        timer = new Timer();
        timer.schedule(t, 3000, 3000);
    }

    @Override
    protected void onDestroy() {
        // The featured pager's timer repeats until it is cancelled.
        if (timer != null) {
            // Cancelling stops further scroll steps from being posted to a pager whose activity is
            // being destroyed.
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i in
     * each belongs to the same page and getCount can use either size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mList = new ArrayList<>();
        private final List<String> mTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the held instance, so each page's fragment lives as long as this adapter.
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mList.add(fragment);
            mTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }

    private boolean internetAvailable() {
        // Returns false when there is no active network, as in airplane mode, and otherwise
        // reports whether that network is connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Like the featured task but for maps: it also reads "version", and it builds each item in the
     * shared currentItem field.
     */
    private class OverviewMapsAsyncTask extends AsyncTask<String, Object, ArrayList<FeaturedItem>> {

        @Override
        protected ArrayList<FeaturedItem> doInBackground(String... strings) {
            ArrayList<FeaturedItem> items = new ArrayList<>();
            try {
                URL url = new URL("https://api.modmaker.example/minecraft/server_api/load.php?key=maps&to=4&skip=0");
                InputStream inputStream = url.openStream();
                InputStreamReader isr = new InputStreamReader(inputStream);
                JsonReader reader = new JsonReader(isr);

                reader.beginObject();
                reader.nextName();
                reader.beginArray();

                while (reader.hasNext()) {
                    reader.beginObject();
                    currentItem = new FeaturedItem();
                    while (reader.hasNext()) {
                        switch (reader.nextName()) {
                            case "name":
                                currentItem.setmName(reader.nextString());
                                break;
                            case "creator":
                                currentItem.setmCreator(reader.nextString());
                                break;
                            case "description":
                                currentItem.setmDescription(reader.nextString());
                                break;
                            case "banner_url":
                                currentItem.setmUrl(reader.nextString());
                                break;
                            case "id":
                                currentItem.setmId(reader.nextString());
                                break;
                            case "type":
                                currentItem.setmType(reader.nextString());
                                break;
                            case "file":
                                currentItem.setmFile(reader.nextString());
                                break;
                            case "screen1":
                                currentItem.setmScreen1(reader.nextString());
                                break;
                            case "screen2":
                                currentItem.setmScreen2(reader.nextString());
                                break;
                            case "screen3":
                                currentItem.setmScreen3(reader.nextString());
                                break;
                            case "version":
                                currentItem.setmVersion(reader.nextString());
                                break;
                            default:
                                reader.skipValue();
                        }
                    }
                    items.add(currentItem);
                    reader.endObject();
                }
                reader.endArray();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<FeaturedItem> featuredItems) {
            // Every item except those named "Mod 3" is kept, with no cap of three as in the
            // featured list; the adapter is set even when the list is empty, which shows no rows.
            for (int i = 0; i < featuredItems.size(); i++) {
                if (!featuredItems.get(i).getmName().equals("Mod 3")) {
                    overviewMaps.add(new ModItem(featuredItems.get(i).getmUrl(), featuredItems.get(i).getmName(), featuredItems.get(i).getmCreator(), featuredItems.get(i).getmVersion(), featuredItems.get(i).getmId(), featuredItems.get(i).getmFile(), featuredItems.get(i).getmDescription(), featuredItems.get(i).getmScreen1(), featuredItems.get(i).getmScreen2(), featuredItems.get(i).getmScreen3()));
                }
            }

            adapterMaps = new ModsAdapter(overviewMaps, MainActivity.this);
            rv_over_maps.setAdapter(adapterMaps);
            super.onPostExecute(featuredItems);
        }
    }

    /**
     * Same parser as the maps task, but it requests the same mods URL as FeaturedAsyncTask, so the
     * add-on list and the featured pager come from two separate fetches of that list.
     */
    private class OverviewModsAsyncTask extends AsyncTask<String, Object, ArrayList<FeaturedItem>> {

        @Override
        protected ArrayList<FeaturedItem> doInBackground(String... strings) {
            ArrayList<FeaturedItem> items = new ArrayList<>();
            try {
                URL url = new URL("https://api.modmaker.example/minecraft/server_api/load.php?key=mods&to=4&skip=0");
                InputStream inputStream = url.openStream();
                InputStreamReader isr = new InputStreamReader(inputStream);
                JsonReader reader = new JsonReader(isr);

                reader.beginObject();
                reader.nextName();
                reader.beginArray();

                while (reader.hasNext()) {
                    reader.beginObject();
                    currentItem = new FeaturedItem();
                    while (reader.hasNext()) {
                        switch (reader.nextName()) {
                            case "name":
                                currentItem.setmName(reader.nextString());
                                break;
                            case "creator":
                                currentItem.setmCreator(reader.nextString());
                                break;
                            case "description":
                                currentItem.setmDescription(reader.nextString());
                                break;
                            case "banner_url":
                                currentItem.setmUrl(reader.nextString());
                                break;
                            case "id":
                                currentItem.setmId(reader.nextString());
                                break;
                            case "type":
                                currentItem.setmType(reader.nextString());
                                break;
                            case "file":
                                currentItem.setmFile(reader.nextString());
                                break;
                            case "screen1":
                                currentItem.setmScreen1(reader.nextString());
                                break;
                            case "screen2":
                                currentItem.setmScreen2(reader.nextString());
                                break;
                            case "screen3":
                                currentItem.setmScreen3(reader.nextString());
                                break;
                            case "version":
                                currentItem.setmVersion(reader.nextString());
                                break;
                            default:
                                reader.skipValue();
                        }
                    }
                    items.add(currentItem);
                    reader.endObject();
                }
                reader.endArray();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<FeaturedItem> featuredItems) {
            // Fills overviewAddon with every item except those named "Mod 3", versions included,
            // then attaches a new adapter.
            for (int i = 0; i < featuredItems.size(); i++) {
                if (!featuredItems.get(i).getmName().equals("Mod 3")) {
                    overviewAddon.add(new ModItem(featuredItems.get(i).getmUrl(), featuredItems.get(i).getmName(), featuredItems.get(i).getmCreator(), featuredItems.get(i).getmVersion(), featuredItems.get(i).getmId(), featuredItems.get(i).getmFile(), featuredItems.get(i).getmDescription(), featuredItems.get(i).getmScreen1(), featuredItems.get(i).getmScreen2(), featuredItems.get(i).getmScreen3()));
                }
            }

            adapterAddons = new ModsAdapter(overviewAddon, MainActivity.this);
            rv_over_addon.setAdapter(adapterAddons);
            super.onPostExecute(featuredItems);
        }
    }

    /**
     * Sends the contact form as GET query parameters and records in send whether any response came
     * back.
     */
    private class send_email extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler handler = new HttpHandler();

            // Uri.encode escapes characters such as "&" and "=", so user text cannot break the
            // query; "a&b" becomes "a%26b".
            String url = base_url + Uri.encode(email2) + "&text=" + Uri.encode(text2);
            String jsonStr = handler.fetch(url);

            // Any non-empty response counts as success; its content is not parsed.
            if (jsonStr.length() != 0) {
                send = true;
            } else {
                send = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            //Displays an alert to show the users, whether the message was sent
            if (send) {
                Alerter.create(MainActivity.this)
                        .setIcon(R.drawable.ic_outline_info)
                        .setText(R.string.we_received_your_msg)
                        .setBackgroundColorRes(R.color.purple_200)
                        .show();
            } else {
                Alerter.create(MainActivity.this)
                        .setIcon(R.drawable.ic_outline_info)
                        .setText(R.string.sth_went_wrong)
                        .setBackgroundColorRes(R.color.purple_200)
                        .show();
            }
        }

    }

    /**
     * Mode 1 gives "Download" and "Close", where Download opens the store page for the game
     * package through a market URI; any other mode gives one "Okay" button whose click only closes
     * the dialog.
     */
    private void alert(String title, String message, int mode) {
        String positive;
        String negative;
        if (mode == 1) {
            positive = "Download";
            negative = "Close";
        } else {
            positive = "Okay";
            negative = "";
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);

        builder.setPositiveButton(positive, (dialog, which) -> {
            if (mode == 1) {
                Intent browse = new Intent(Intent.ACTION_VIEW);
                browse.setData(Uri.parse("market://details?id=" + packageMinecraft));
                startActivity(browse);
            }
        });

        // Only mode 1 gets a negative button, since any other mode sets the positive label to
        // "Okay".
        if (!positive.equals("Okay")) {
            builder.setNegativeButton(negative, (dialog, which) -> dialog.cancel());
        }

        AlertDialog dialog2 = builder.create();
        dialog2.show();
    }

    /**
     * Adds a GDPR Dialog to the app
     */
    private void GDPRConsentDialog() {
        // The editor is created once and shared by both choice buttons below.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        View gdpr = getLayoutInflater().inflate(R.layout.dialog_gdpr, null);

        builder.setView(gdpr);

        TextView goToThree = gdpr.findViewById(R.id.tv_gdpr_text_three);
        Button btn_true = gdpr.findViewById(R.id.btn_conset_true);
        RelativeLayout rl_false = gdpr.findViewById(R.id.btn_consent_false);
        // A non-cancelable dialog cannot be dismissed by back or outside taps, so a choice must be
        // made or the partner dialog opened.
        builder.setCancelable(false);

        AlertDialog d = builder.create();
        d.show();

        // Accepting stores consent 1 and marks the dialog as shown, so iniViews skips it on later
        // starts; ads are then scheduled after 5000 ms through a new Timer.
        btn_true.setOnClickListener(v -> {
            editor.putInt("consent", 1);
            editor.putString("consent_showed", "true");
            editor.apply();
            d.dismiss();
            Timer time = new Timer();
            TimerTask t = new TimerTask() {
                @Override
                public void run() {
                    //Show ads after a delay
                    runOnUiThread(() -> {
                        showAd();
                    });
                }
            };
            time.schedule(t, 5000);
        });

        // Declining stores consent 0 and still schedules the ads after 5000 ms; showAd then sends
        // "npa" as "1".
        rl_false.setOnClickListener(v -> {
            editor.putInt("consent", 0);
            editor.putString("consent_showed", "true");
            editor.apply();
            d.dismiss();

            Timer time = new Timer();
            TimerTask t = new TimerTask() {
                @Override
                public void run() {
                    //Show ads after a delay
                    runOnUiThread(MainActivity.this::showAd);
                }
            };
            time.schedule(t, 5000);
        });

        // Swaps the main dialog for the shorter partner dialog; its back button calls this method
        // again, which builds a fresh dialog and editor.
        goToThree.setOnClickListener(v -> {
            d.dismiss();

            MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(this);
            View gdpr2 = getLayoutInflater().inflate(R.layout.dialog_gdpr_short, null);
            b.setView(gdpr2);
            b.setCancelable(false);

            AlertDialog d2 = b.create();
            d2.show();

            TextView tv_admob = gdpr2.findViewById(R.id.tv_show_admob_parnters);
            TextView tv_firebase = gdpr2.findViewById(R.id.tv_show_analytics_parnters);
            Button back = gdpr2.findViewById(R.id.btn_back);

            // Both partner links open the same privacy page in a custom tab.
            tv_admob.setOnClickListener(v2 -> openCustomTab("https://policies.google.com/privacy"));
            tv_firebase.setOnClickListener(v2 -> openCustomTab("https://policies.google.com/privacy"));

            back.setOnClickListener(v2 -> {
                d2.dismiss();
                GDPRConsentDialog();
            });
        });
    }

    /**
     * @param url The URL, you want to open
     */
    private void openCustomTab(String url) {
        // Opens the URL in a Custom Tab coloured with the app's purple resources: one colour for
        // the navigation bar and another for both toolbars.
        Uri uri = Uri.parse(url);

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent;

        CustomTabColorSchemeParams params = new CustomTabColorSchemeParams.Builder()
                .setNavigationBarColor(ContextCompat.getColor(this, R.color.purple_700))
                .setToolbarColor(ContextCompat.getColor(this, R.color.purple_500))
                .setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.purple_500))
                .build();
        builder.setDefaultColorSchemeParams(params);
        customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this, uri);
    }
}
