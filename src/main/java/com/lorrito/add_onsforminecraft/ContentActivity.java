/*
 * Shows a scrolling list of either mods, maps or seeds, picked by the "type" extra of the starting
 * intent. For mods and maps, a background task fetches the first ten items as JSON, turns them
 * into ModItems and hands them to a ContentAdapter. Each time the scroll view reaches its bottom,
 * another task asks for ten more, using the current list size as the skip offset, and refreshes
 * the adapter a second later. Seeds come from a local SeedArrays list. Non-premium users see a
 * banner ad and a gold bar that starts an in-app purchase; a successful purchase stores "pro"="1"
 * in the package-named preferences and hides the bar.
 */
package com.lorrito.add_onsforminecraft;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.JsonReader;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.lorrito.add_onsforminecraft.adapter.ContentAdapter;
import com.lorrito.add_onsforminecraft.adapter.SeedsAdapter;
import com.lorrito.add_onsforminecraft.items.FeaturedItem;
import com.lorrito.add_onsforminecraft.items.ModItem;
import com.lorrito.add_onsforminecraft.utils.PremiumManager;
import com.lorrito.add_onsforminecraft.utils.SeedArrays;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

/**
 * Serves as its own billing callback, so BillingProcessor reports initialization and purchase
 * results back to the methods at the bottom.
 */
public class ContentActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    ProgressBar pg_loading;
    RecyclerView rv_content;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager manager;
    /**
     * Copied from the "type" extra in iniViews: 2 shows the local seed list, 0 uses the mods
     * endpoint, and any other value uses the maps endpoint.
     */
    int mode=0;
    int state=10;
    /**
     * Shared by both fetch tasks, each of which reassigns it for every JSON object it parses.
     */
    FeaturedItem currentItem;
    ArrayList<String> fileURLs;
    /**
     * Rows shown by the adapter; its size also serves as the skip offset for the next page
     * request.
     */
    ArrayList<ModItem> content;
    TextView tv_gold;
    RelativeLayout rl_gold;
    BillingProcessor bp;
    private ProgressBar loadingPB;
    private NestedScrollView nestedSV;
    private AdView mAdView;

    /**
     * Page size and skip offset for the next request; MoreContentAsyncTask sets them in
     * onPreExecute before doInBackground builds the URL from them.
     */
    int to, before;
    /**
     * Set true when a page fetch starts and cleared only by the delayed check after it, so a
     * second bottom hit meanwhile starts no new fetch.
     */
    boolean isLoading=false;
    /**
     * Keeps the end-of-list toast to a single showing per activity instance.
     */
    int toasted=0;
    /**
     * Counts bottom hits; a fetch starts only while it is below 20, so hits 1 to 19 can trigger
     * one and later hits never do.
     */
    int count=0;
    /**
     * True only when mode is 2; it hides the bottom spinner and skips the delayed post-load check.
     */
    Boolean seedMode = false;
    int loadMore;
    int newLoaded=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // Must run before the mode branch below, because iniViews is what reads mode from the
        // intent.
        iniViews();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        PremiumManager pm = new PremiumManager();
        // Ads are initialized and requested only for users who are not premium.
        if (!pm.isPremiumUser(ContentActivity.this)){
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            showAd();
        }


        if (mode == 2){
            seedMode=true;
            displaySeeds();
        }else{
            // Starts from no extra pages, then fetches the first ten items.
            loadMore = 0;
            loadContent();
        }



        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_content.setLayoutManager(mLayoutManager);


        // Infinite scroll: reaching the bottom of the scroll view asks for the next page.
        nestedSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom means the scroll offset equals content height minus viewport height; for
                // example, a 3000 px child in a 1200 px view is at the bottom when scrollY is
                // 1800.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {

                    count++;

                    if (!seedMode) {
                        loadingPB.setVisibility(View.VISIBLE);
                    }else{
                        loadingPB.setVisibility(View.GONE);
                    }

                    // Both guards must pass: fewer than 20 bottom hits and no fetch still in
                    // progress.
                    if (count<20){
                    if (!isLoading){
                        new MoreContentAsyncTask().execute();
                    }
                    }
                }
            }
        });

        rl_gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception from building or initializing the billing processor becomes a
                // purchase-error toast.
                try {
                    purchaseFlow();
                }catch (Exception e){
                    Toast.makeText(ContentActivity.this,R.string.error_pruchase,Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    private void showAd() {

        mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    private void iniViews() {

        // Reads the list type that the rest of the activity branches on.
        mode = getIntent().getExtras().getInt("type");

        pg_loading = findViewById(R.id.pg_content);
        rv_content = findViewById(R.id.rv_contents);
        manager = new LinearLayoutManager(this);

        fileURLs = new ArrayList<>();
        content = new ArrayList<>();

        tv_gold = findViewById(R.id.tv_gold);
        rl_gold = findViewById(R.id.rl_gold);


        loadingPB = findViewById(R.id.idPBLoading);
        nestedSV = findViewById(R.id.idNestedSV);

        // Custom font from the app assets, used only for the gold-bar label.
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "minecraft.otf");

        tv_gold.setTypeface(tf);

        PremiumManager pm = new PremiumManager();
        // Premium users lose the gold bar, and the scroll view is re-laid out to fill the space
        // below the app bar with zero margins.
        if (pm.isPremiumUser(ContentActivity.this)){
            rl_gold.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            params.addRule(RelativeLayout.BELOW,R.id.appbarlayout);

            nestedSV.setLayoutParams(params);
        }

    }

    private void loadContent() {
        // Runs the first-page fetch off the UI thread; results reach the UI in onPostExecute.
        new ContentAsyncTask().execute();
    }



    private class ContentAsyncTask extends AsyncTask<String,Object, ArrayList<FeaturedItem>> {

        @Override
        protected ArrayList<FeaturedItem> doInBackground(String... args){

            ArrayList<FeaturedItem> itemList = new ArrayList<>();
            // Starts a fresh list, so a new first load never appends to rows from before.
            content = new ArrayList<>();
            URL url;

            try {

                // Both endpoints ask for ten items with no skip.
                if (mode == 0){
                    url = new URL("https://api.addons-host.example/minecraft/server_api/load.php?key=mods&to=10");
                }else{
                    url = new URL("https://api.addons-host.example/minecraft/server_api/load.php?key=maps&to=10");
                }

                // Create new reader
                InputStreamReader inputStreamReader = new InputStreamReader(url.openStream());

                // Expects a top-level object whose first member is the item array; the member's
                // name is read but not checked.
                JsonReader reader = new JsonReader(inputStreamReader);

                // Begin object
                reader.beginObject();

                // Skip the name of the array
                reader.nextName();

                // Begin reading array
                reader.beginArray();

                // Each array element becomes one FeaturedItem; keys not listed below are skipped
                // so unknown fields do not break parsing.
                while (reader.hasNext()){

                    // Read next object item
                    reader.beginObject();

                    currentItem = new FeaturedItem();

                    while(reader.hasNext()){

                        // Get object name
                        String name = reader.nextName();

                        // Map name to correct field
                        switch (name){
                            case "name":
                                currentItem.setmName(reader.nextString());
                                break;
                            case "version":
                                currentItem.setmVersion(reader.nextString());
                                break;
                            case "creator":
                                currentItem.setmCreator(reader.nextString());
                                break;
                            case "banner_url":
                                currentItem.setmUrl(reader.nextString());
                                break;
                            case "description":
                                currentItem.setmDescription(reader.nextString());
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
                            case "type":
                                currentItem.setmType(reader.nextString());
                                break;
                            case "id":
                                currentItem.setmId(reader.nextString());
                                break;
                            case "file":
                                currentItem.setmFile(reader.nextString());
                                break;
                            default:
                                reader.skipValue();
                                break;
                        }
                    }
                    itemList.add(currentItem);

                    // End of this object
                    reader.endObject();
                }
                reader.endArray();
                reader.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            return itemList;
        }



        @Override
        protected void onPreExecute(){
            // Shows the centre spinner while the first page loads.
            pg_loading.setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPostExecute(ArrayList<FeaturedItem> returnedResult){

            // Loop through the returned list (result)

            for (int i=0;i<returnedResult.size();i++){

                // Any item whose name is exactly "Mod 3" is dropped and never shown.
                if (!returnedResult.get(i).getmName().equals("Mod 3")) {

                    ModItem mi = new ModItem(returnedResult.get(i).getmUrl(), returnedResult.get(i).getmName(),
                            returnedResult.get(i).getmCreator(),
                            returnedResult.get(i).getmVersion(),
                            returnedResult.get(i).getmId(),
                            returnedResult.get(i).getmFile(),
                            returnedResult.get(i).getmDescription(),
                            returnedResult.get(i).getmScreen1(),
                            returnedResult.get(i).getmScreen2(),
                            returnedResult.get(i).getmScreen3());
                    content.add(mi);


                }

            }

                // The adapter is built only after the first page arrives; later pages refresh this
                // same adapter.
                adapter = new ContentAdapter(content, ContentActivity.this);
                rv_content.setLayoutManager(manager);
                rv_content.setAdapter(adapter);
                pg_loading.setVisibility(View.GONE);
                // Leaves the bottom spinner showing, ready for the next page request.
                loadingPB.setVisibility(View.VISIBLE);

            super.onPostExecute(returnedResult);
        }

    }

    /**
     * Starts DetailsActivity with each argument as an intent extra of the same name.
     */
    public void openDetails(String url,String name, String creator , String banner , String description, String screen1,String screen2,String screen3) {

        Intent showDetails = new Intent(this,DetailsActivity.class);
        showDetails.putExtra("url",url);
        showDetails.putExtra("name",name);
        showDetails.putExtra("creator",creator);
        showDetails.putExtra("description",description);
        showDetails.putExtra("banner",banner);
        showDetails.putExtra("screen1",screen1);
        showDetails.putExtra("screen2",screen2);
        showDetails.putExtra("screen3",screen3);

        startActivity(showDetails);
    }

    private class MoreContentAsyncTask extends AsyncTask<String,Object, ArrayList<FeaturedItem>> {

        @Override
        protected ArrayList<FeaturedItem> doInBackground(String... args){

            ArrayList<FeaturedItem> itemList = new ArrayList<>();
            URL url;

            try {

                if (mode== 0){
                    // For example, with 10 rows loaded this asks for to=10 and skip=10, which is
                    // items 11 to 20.
                    url = new URL("https://api.addons-host.example/minecraft/server_api/load.php?key=mods&to="+ to +"&skip=" + before);
                }else{
                    url = new URL("https://api.addons-host.example/minecraft/server_api/load.php?key=maps&to="+ to +"&skip=" + before);
                }


                // Create new reader
                InputStreamReader inputStreamReader = new InputStreamReader(url.openStream());

                JsonReader reader = new JsonReader(inputStreamReader);

                // Begin object
                reader.beginObject();

                // Skip the name of the array
                reader.nextName();

                // Begin reading array
                reader.beginArray();

                while (reader.hasNext()){

                    // Read next object item
                    reader.beginObject();

                    currentItem = new FeaturedItem();

                    while(reader.hasNext()){

                        // Get object name
                        String name = reader.nextName();

                        // Map name to correct field
                        switch (name){
                            case "name":
                                currentItem.setmName(reader.nextString());
                                break;
                            case "version":
                                currentItem.setmVersion(reader.nextString());
                                break;
                            case "creator":
                                currentItem.setmCreator(reader.nextString());
                                break;
                            case "banner_url":
                                currentItem.setmUrl(reader.nextString());
                                break;
                            case "description":
                                currentItem.setmDescription(reader.nextString());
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
                            case "type":
                                currentItem.setmType(reader.nextString());
                                break;
                            case "id":
                                currentItem.setmId(reader.nextString());
                                break;
                            case "file":
                                currentItem.setmFile(reader.nextString());
                                break;
                            default:
                                reader.skipValue();
                                break;
                        }
                    }
                    itemList.add(currentItem);

                    // End of this object
                    reader.endObject();
                }
                reader.endArray();
                reader.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            return itemList;
        }



        @Override
        protected void onPreExecute(){
            isLoading=true;
            // Skip offset is the row count before this page; the delayed check compares against it
            // to see whether anything new arrived.
            before = content.size();
            to = 10;


        }


        @Override
        protected void onPostExecute(ArrayList<FeaturedItem> returnedResult){

            // Loop through the returned list (result)

            for (int i=0;i<returnedResult.size();i++){

                if (!returnedResult.get(i).getmName().equals("Mod 3")) {
                    ModItem mi = new ModItem(returnedResult.get(i).getmUrl(), returnedResult.get(i).getmName(),
                            returnedResult.get(i).getmCreator(),
                            returnedResult.get(i).getmVersion(),
                            returnedResult.get(i).getmId(),
                            returnedResult.get(i).getmFile(),
                            returnedResult.get(i).getmDescription(),
                            returnedResult.get(i).getmScreen1(),
                            returnedResult.get(i).getmScreen2(),
                            returnedResult.get(i).getmScreen3());
                    content.add(mi);
                    newLoaded++;
                }

            }

            // In seed mode no check is posted, so isLoading stays true and no further page is ever
            // requested.
            if (!seedMode) {
                // Waits one second on the UI thread before comparing sizes and refreshing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int newSize = content.size();
                        // If the list did not grow, for example 30 rows before and 30 after, the
                        // end was reached: the spinner is hidden and the toast shows once.
                        if (before >= newSize) {

                            loadingPB.setVisibility(View.GONE);
                            if (toasted == 0) {
                                Toast.makeText(ContentActivity.this, "You've reached the end!", Toast.LENGTH_SHORT).show();
                                toasted++;
                            }

                        } else {

                            // The list grew, so the adapter is told to redraw.
                            adapter.notifyDataSetChanged();

                        }
                        // Clearing this lets the next bottom hit start another fetch.
                        isLoading = false;
                    }
                }, 1000);
            }

            super.onPostExecute(returnedResult);
        }

    }

    private void displaySeeds(){
        // Seeds come from a local array, so there is no network call or loading state.
        adapter = new SeedsAdapter(new SeedArrays().getSeeds(),this,true);
        rv_content.setLayoutManager(manager);
        rv_content.setAdapter(adapter);
        pg_loading.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);

    }

    private void purchaseFlow() {
        try {
            // The purchase cannot start here; it starts in onBillingInitialized once this
            // initialize call completes.
            bp = new BillingProcessor(this, "", this);
            bp.initialize();

        } catch (Exception e) {
            Toast.makeText(this, R.string.error_pruchase,Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBillingInitialized() {

        try {

            // Starts buying the "premium" product now that billing is ready.
            bp.purchase(this,"premium");


        } catch (Exception e) {
            Toast.makeText(this, R.string.error_pruchase,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable PurchaseInfo details) {

        SharedPreferences user;
        SharedPreferences.Editor editor;


        // Uses the same package-named preferences and "pro" key that DebugActivity reads and
        // toggles.
        user = getSharedPreferences(getPackageName(),MODE_PRIVATE);

        editor = user.edit();

        editor.putString("pro","1");
        editor.apply();


        // Hides the gold bar and gives the scroll view the full space below the app bar, matching
        // the premium layout set in iniViews.
        rl_gold.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        params.addRule(RelativeLayout.BELOW,R.id.appbarlayout);

        nestedSV.setLayoutParams(params);

        Toast.makeText(this, R.string.premium_unlocked, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
    }

    @Override
    public void onDestroy() {
        // The billing processor exists only if the purchase flow was started, so it is released
        // only then.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }
}
