/*
 * Shows the detail screen for one add-on whose url, name, creator, description, banner and
 * screenshot links arrive as intent extras, and lets the user download, open, rate and report it.
 * onCreate calls iniViews first to fill the fields and views, then getRateState and loadFileSize,
 * then the ads, and finally wires the download card. Network work runs in inner AsyncTasks that
 * write results into activity fields and update views in onPostExecute. A first tap on the card
 * downloads the file into the public Download folder through DownloadManager while a worker thread
 * polls progress. The completion broadcast switches playNow on, so a later tap opens the file
 * instead. The preferences file holds the download counter and each item's stored rating.
 */
package com.lorrito.add_onsforminecraft;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.JsonReader;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrito.add_onsforminecraft.items.FeaturedItem;
import com.lorrito.add_onsforminecraft.utils.HttpHandler;
import com.lorrito.add_onsforminecraft.utils.PremiumManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

/**
 * Single screen activity. Its fields are shared between the UI thread, the AsyncTasks and the
 * download polling thread, so they are package-private or private members rather than locals.
 */
public class DetailsActivity extends AppCompatActivity {

    TextView tv_title,tv_creator,tv_description,tv_loading,tv_size,
            tv_likes,tv_dislikes;
    ImageView iv_banner,iv_screen1,iv_screen2,iv_screen3,
            iv_likes,iv_dislikes;
    RelativeLayout rl_dl_btn;
    CardView cv_download;
    /**
     * url is the download link and name is the local file name that downloadTask builds and the
     * playNow branch reuses. antwort holds the description response and antwortRatingCounter the
     * "pos:neg" count response. pos and neg are the vote values sent, and posDisp and negDisp are
     * the split counts.
     */
    String url,name,creator,descriptionURL,bannerURL, screen1,screen2,screen3,youtubeLink,antwort,size,
            videoId = "",packageMinecraft = "com.mojang.minecraftpe",
            pos,neg,posDisp,negDisp,antwortRatingCounter;
    String title;
    YouTubePlayerView youTubePlayerView;
    SharedPreferences sp_app_prefs;
    /**
     * Counter kept in preferences under "id" and raised once per download, so each download gets a
     * new temp_<n> file name.
     */
    int downloadID;
    /**
     * DownloadManager id of the last enqueued request, which the polling thread filters by.
     */
    long download_id;
    /**
     * downloading keeps the polling loop alive. playNow becomes true once a download completes and
     * the target package is installed, and it switches the card tap from downloading to opening
     * the file.
     */
    boolean downloading,playNow = false;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * send is written by loadDescription, loadRatingCounts and loadRatingScript, but only
     * loadDescription's onPostExecute reads it.
     */
    Boolean send = false,rateable = false,liked = false,disliked = false;
    /**
     * loadRatingCounts calls this endpoint with only the name parameter, and loadRatingScript adds
     * pos and neg to the same URL.
     */
    String ratingURL = "https://api.addons.example/minecraft/server_api/rating.php";

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    final int REQ_CODE_EXTERNAL_STORAGE_PERMISSION = 45;

    TemplateView templateView;
    AdLoader adLoader;
    AdRequest adRequest;
    String typeOfContent;
    private String fileName = null;
    Toolbar tb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_details_screen);
        tb = findViewById(R.id.toolbar);
        // Must come before getRateState, because it sets title, sp_app_prefs and the thumb views
        // that getRateState reads and wires.
        iniViews();
        // An exception from either call is swallowed, and the ads and the download listener are
        // still set up after it.
        try
        {
            getRateState();
            new loadFileSize().execute();
        }
        catch (Exception ignore){}
        // The completion callback is empty, and showAd below is called straight away without
        // waiting for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        showAd();

        // Every tap goes through downloadAddon, which decides between downloading and opening by
        // checking playNow.
        cv_download.setOnClickListener(view -> downloadAddon());
    }

    private void iniViews()
    {
        //Get Extras from previous activity
        Bundle parameter = getIntent().getExtras();
        // getExtras is used without a null check, and later code calls contains and length on
        // description and the screen strings, so the launching intent must supply all of these
        // extras as non-null strings.
        url = parameter.getString("url");
        title = parameter.getString("name");
        // The title is set on the toolbar before setSupportActionBar so that the action bar shows
        // it.
        tb.setTitle(title);
        setSupportActionBar(tb);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        creator = parameter.getString("creator");
        descriptionURL = parameter.getString("description");
        bannerURL = parameter.getString("banner");
        screen3 = parameter.getString("screen3");
        screen2 = parameter.getString("screen2");
        screen1 = parameter.getString("screen1");

        cv_download = findViewById(R.id.cv_download);

        rl_dl_btn = findViewById(R.id.rl_download_btn);
        tv_loading = findViewById(R.id.tv_loading);
        tv_loading.setText(R.string.download_this);

        // The same preferences file is read by showAd for the "consent" value and written by
        // downloadTask ("id") and by the rating listeners (keyed by title).
        sp_app_prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Defaults to 0, so the first download on a fresh install is named temp_1.
        downloadID = sp_app_prefs.getInt("id",0);

        //Title
        tv_title = findViewById(R.id.tv_name_details);
        //  !>> Font
        Typeface typeface = Typeface.createFromAsset(getAssets(),"minecraft.otf");
        tv_title.setTypeface(typeface);
        // << !

        tv_creator = findViewById(R.id.tv_creator_details);
        tv_description = findViewById(R.id.tv_creator_description);

        //Load Creator
        tv_creator.setText(getResources().getString(R.string.by) + " " + creator);

        //Load name
        tv_title.setText(title);

        // << - Description - >>

        if(descriptionURL.contains("https://")){
            //Load description from API
            new loadDescription().execute();
        }else{
            tv_description.setText(descriptionURL);
        }
        //Load banner
        iv_banner = findViewById(R.id.iv_banner_details);

        // The banner uses Glide's default caching, while the screenshots below set
        // DiskCacheStrategy.AUTOMATIC explicitly.
        Glide.with(this)
                .load(bannerURL)
                .into(iv_banner);
        iv_screen1 = findViewById(R.id.iv_screen1);
        iv_screen2 = findViewById(R.id.iv_screen2);
        iv_screen3 = findViewById(R.id.iv_screen3);

        iv_likes = findViewById(R.id.iv_thumbs_up);
        iv_dislikes = findViewById(R.id.iv_thumbs_down);

        tv_likes = findViewById(R.id.tv_thumbs_uo);
        tv_dislikes = findViewById(R.id.tv_thumbs_down);

        tv_size = findViewById(R.id.tv_size);
        /* Load Screens */
        if(screen3.length() != 0)
        {
            // A screenshot view is made visible and loaded only when its link is non-empty; an
            // empty link leaves the view with its layout visibility.
            iv_screen3.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(screen3)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(iv_screen3);
        }
        if(screen2.length() != 0)
        {
            iv_screen2.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(screen2)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(iv_screen2);
        }
        if(screen1.length() != 0)
        {
            iv_screen1.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(screen1)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(iv_screen1);
        }

        //Load youtube link
        new youtubeAsyncTask().execute();
    }

    private void getRateState()
    {
        // Runs loadRatingScript before any vote exists, when pos and neg are still null, so the
        // request sends the text "null" for both. Its onPostExecute then chains loadRatingCounts,
        // which is how the counts appear when the screen opens.
        new loadRatingScript().execute();
        // The rating is stored under the item title, with the value "liked" or "disliked". Once a
        // stored value is found, or a tap records one, rateable becomes false and both buttons stop
        // reacting.
        String rated = sp_app_prefs.getString(title,"");
        if(rated.equals("liked"))
        {
            iv_likes.setImageResource(R.drawable.ic_baseline_thumb_up_green);
            liked = true;
            disliked = false;
            rateable = false;
        }else if(rated.equals("disliked"))
        {
            iv_dislikes.setImageResource(R.drawable.ic_baseline_thumb_down_red);
            liked = false;
            disliked = true;
            rateable = false;
        }else{
            rateable = true;
        }

        iv_likes.setOnClickListener(e ->
        {
            try
            {
                // A like is accepted only while nothing has been recorded in this screen or in the
                // preferences.
                if(!disliked && rateable)
                {
                    // Green icon, local flags and the stored "liked" value are all set before the
                    // request, so the choice sticks even if the request fails.
                    iv_likes.setImageResource(R.drawable.ic_baseline_thumb_up_green);
                    liked = true;
                    rateable = false;
                    SharedPreferences.Editor ed = sp_app_prefs.edit();
                    ed.putString(title,"liked");
                    ed.apply();
                    // Sends one like (pos=1, neg=0). The chained loadRatingCounts then refreshes
                    // the displayed totals.
                    neg = "0";
                    pos = "1";
                    new loadRatingScript().execute();
                }
            }catch(Exception error)
            {
                // Shows any exception from the tap handling as a toast instead of letting it crash
                // the activity.
                Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });

        iv_dislikes.setOnClickListener(e ->
        {
            try
            {
                // A dislike is accepted only while nothing has been recorded in this screen or in
                // the preferences.
                if(!liked && rateable)
                {
                    // Mirrors the like path: red icon, stored "disliked", then neg=1 and pos=0 are
                    // sent, and the counts are refreshed.
                    disliked = true;
                    rateable = false;
                    iv_dislikes.setImageResource(R.drawable.ic_baseline_thumb_down_red);
                    SharedPreferences.Editor ed = sp_app_prefs.edit();
                    ed.putString(title,"disliked");
                    ed.apply();
                    pos = "0";
                    neg = "1";
                    new loadRatingScript().execute();
                }
            }
            catch (Exception error)
            {
                Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showAd()
    {
        PremiumManager premiumManager = new PremiumManager();
        // For premium users none of the banner, interstitial or native ads load, and
        // mInterstitialAd stays null, so onComplete only logs.
        if(!premiumManager.isPremiumUser(this)) {
            Bundle extras = new Bundle();
            SharedPreferences sf = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // The "npa" (non-personalized ads) extra is "0" only with a stored consent of 1, and it
            // is "1" when consent was declined or nothing is stored.
            extras.putString("npa", sf.getInt("consent", 0) == 1 ? "0" : "1");

            // The banner view becomes visible only here, so for premium users it keeps its layout
            // visibility.
            mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            // One request with the npa extras is built and stored in the field. It serves the
            // banner and the interstitial, and loadNativeAd reads it later, so it must exist
            // before loadNativeAd runs.
            adRequest = new AdRequest
                    .Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            mAdView.loadAd(adRequest);
            // On success the ad is kept in mInterstitialAd for onComplete to show; on failure the
            // field is set back to null.
            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            Log.i("fullscreen", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i("fullscreen", loadAdError.getMessage());
                            mInterstitialAd = null;
                        }
                    });
            loadNativeAd();
        }
    }

    private void downloadAddon() {
        // requestPermissions returns at once, so the try block below still runs during the same
        // tap whatever the user answers. A grant later calls downloadAddon again through
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_CODE_EXTERNAL_STORAGE_PERMISSION);
        }
        try {
            // playNow is set only in onComplete, so this branch needs a finished download in the
            // current activity instance.
            if (playNow) {
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory, "Download");
                // Rebuilds the same path downloadTask wrote to, using the name it chose for the
                // last download.
                File file = new File(folder.getAbsolutePath() + File.separator + name);
                // FileProvider needs a provider declared with exactly this authority, otherwise
                // getUriForFile throws and the catch below shows the error dialog.
                Uri apkURI = FileProvider.getUriForFile(this, "com.lorrito.add_onsforminecraft.provider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(apkURI, "application/octet-stream");
                // NO_HISTORY keeps the opened viewer activity out of the back stack. The read
                // grant lets the receiving app open the content URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else {
                downloadTask(url);
            }
        } catch (Exception error) {
            // Any failure from opening or downloading shows a toast with the message, followed by
            // the single-button dialog (mode 0).
            Toast.makeText(this, "Fehler: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            alert(getString(R.string.dl_error),getString(R.string.dl_error_long),0);
        }
    }

    /**
     * Reads nothing from the delivered intent, so it reacts to every download-complete broadcast
     * the filter delivers while registered.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // When the target package is present the card switches to "play now" and the
            // interstitial is shown if one has loaded. Otherwise the mode 1 dialog offers the
            // store page.
            if(isPackageInstalled(packageMinecraft))
            {
                playNow = true;
                tv_loading.setText(R.string.play_now);
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(DetailsActivity.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
            }else{
                alert(getString(R.string.m_not_found),getString(R.string.m_not_found_text),1);
            }
        }
    };

    private boolean downloadTask(String url) throws Exception {
        // The counter is raised before the name is built, so a stored "id" of 3 gives temp_4.
        downloadID = downloadID +1;
        String[] temp = url.split("\\.");
        name = "temp_"+downloadID + "." +temp[3];
        try {
            File direct = new File(Environment.getExternalStorageDirectory(), "Download");
            if (!direct.exists()) {
                direct.mkdirs();
            }

            File file = new File(direct.getAbsolutePath() + File.separator + name);

            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            // Both Wi-Fi and mobile data are allowed, and the file goes straight to the chosen
            // path in the Download folder.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setDestinationUri(Uri.fromFile(file));
            // With the system notification hidden, the percentage written into tv_loading is the
            // only progress display.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            if (dm != null) {
                download_id = dm.enqueue(request);
            }

            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

            // Registered after each enqueue and unregistered in onDestroy.
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            // Storing the counter lets file names keep increasing across launches rather than
            // starting again at temp_1.
            SharedPreferences.Editor ep = sp_app_prefs.edit();
            ep.putInt("id", downloadID);
            ep.apply();
            downloading = true;
            // Poll the download progress until it has finished, failed or been removed
            new Thread(() -> {
                downloading = true;
                while (downloading) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(download_id);
                    Cursor cursor = dm.query(q);
                    // An empty cursor means the download id is no longer known to DownloadManager,
                    // so polling stops.
                    if (!cursor.moveToFirst()) {
                        downloading = false;
                        cursor.close();
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // On success or failure the loop ends after this pass, but the percentage for
                    // this last query is still displayed.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }
                    // Long math keeps the product from overflowing an int. For example, 52428800
                    // bytes times 100 would exceed 2147483647. With 26214400 of 52428800 bytes
                    // done, the result is 50.
                    int dl_progress = (int) ((long) bytes_downloaded * 100L / (long) bytes_total);
                    // The loop runs on a worker thread, so the TextView is updated through
                    // runOnUiThread.
                    runOnUiThread(() -> tv_loading.setText("Downloading " + dl_progress + "%"));
                    cursor.close();
                }
            }).start();
        } catch (Exception e) {
            // Logs and rethrows, so downloadAddon's catch shows the error toast and dialog.
            Log.e(">>>>>", e.toString());
            throw e;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQ_CODE_EXTERNAL_STORAGE_PERMISSION:
                // Only one permission is requested, so only the first result is checked. A denial
                // does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadAddon();
                }
                break;
        }
    }

    private class youtubeAsyncTask extends AsyncTask<String , Object, ArrayList<FeaturedItem>> {
        ArrayList<FeaturedItem> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<FeaturedItem> doInBackground(String... strings) {
            try {
                // The link lookup is keyed by the screen1 value, added to the query as it is
                // without encoding.
                URL url = new URL("https://api.addons.example/minecraft/server_api/load.php?key=link&name=" + screen1);

                InputStreamReader inputStreamReader = new InputStreamReader(url.openStream());
                JsonReader jsonReader = new JsonReader(inputStreamReader);

                jsonReader.beginObject(); //starting main object
                // Skips the top-level key whatever it is and reads only the array under the first
                // member. The expected shape is {"key":[{"name":"<link>"}]}.
                jsonReader.nextName();//Skipping name
                jsonReader.beginArray();
                while (jsonReader.hasNext())//Check if further record is available or not
                {

                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        switch (jsonReader.nextName()) {
                            case "name":
                                // If several objects hold a "name" value, the last one read wins.
                                youtubeLink = jsonReader.nextString();
                                break;
                            default://use to skip the remaining name(String)/value(String) pairs in current object
                                jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();//marks the end of current object
                }
                jsonReader.endArray();
                jsonReader.close();
            } catch (IOException e) {

                e.printStackTrace();//in case if any exception occur
            }
            return items;
        }
        @Override
        protected void onPostExecute(ArrayList<FeaturedItem> result)
        {
            // The player is set up only when a non-empty link was found, so on any fetch or parse
            // error the player view stays hidden.
            if(youtubeLink != null && youtubeLink.length() != 0)
            {
                displayPlayer(youtubeLink);
            }
            super.onPostExecute(result);
        }
    }

    private void displayPlayer(String url){
        // videoId is stored in a field because the onReady listener below reads it.
        videoId = extractVideoId(url);


        youTubePlayerView = findViewById(R.id.youtube_player_view);
        // As a lifecycle observer the player view follows the activity's lifecycle; onDestroy also
        // releases it explicitly.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // cueVideo prepares the video at 0 seconds without starting playback, and the view
                // appears only once the player is ready.
                youTubePlayer.cueVideo(videoId, 0);
                youTubePlayerView.setVisibility(View.VISIBLE);
            }
        });
    }
    private String extractVideoId(String url){
        String videoID="";

        if(url.contains("youtube.com/watch?v="))
        {
            videoID=url.split("=")[1];
            videoID = videoID.split("&")[0];
        }else
        {
            // Split the string by "/" and get the last substring (Youtu.be only)
            Uri uri = Uri.parse(url);
            videoID = uri.getLastPathSegment();
        }
        return videoID;
    }
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when no package with that name is
            // installed, which becomes false here.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        //handle back-press
        if(item.getItemId() == android.R.id.home)
        {
            // The toolbar's up arrow closes the screen; the item is still passed on to super
            // afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void alert(String title,String message,int i)
    {
        // Mode 0 gives a single "Okay" button that only closes the dialog. Mode 1 gives
        // "Download", which opens the store page, and "Close".
        String negative = "",positive = "Okay";
        if(i == 1)
        {
            positive = "Download";
            negative = "Close";
        }
        // The listener's own parameter is also named i and hides the outer one, so the mode is
        // copied to finalI for the listener to read.
        int finalI = i;
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(true);
        alert.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(finalI == 1)
                {
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                    // The market: scheme opens the store listing for packageMinecraft.
                    storeIntent.setData(Uri.parse("market://details?id=" + packageMinecraft));
                    startActivity(storeIntent);
                }
            }
        });
        // The second button exists only in the i == 1 case, where positive was changed from
        // "Okay".
        if(!positive.equals("Okay"))
        {
            alert.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    private class loadDescription extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //Connect to API with Http URL Connection
            HttpHandler httpHandler = new HttpHandler();
            // The fetch runs off the UI thread, and the result is kept in antwort for
            // onPostExecute.
            String response = httpHandler.fetch(descriptionURL);

            // An empty response shows the erro_loading_desc string instead of the description.
            if (response.length() != 0) {
                send = true;
                antwort = response;
            }
            else
            {
                send = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if(send)
            {
                tv_description.setText(antwort);
            }else {
                tv_description.setText(R.string.erro_loading_desc);
            }

        }
    }
    private class loadRatingCounts extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //Connect to API with Http URL Connection
            HttpHandler httpHandler = new HttpHandler();
            // Only the name is sent; the response is expected to be "likes:dislikes", for example
            // "1534:87".
            String response = httpHandler.fetch(ratingURL + "?name=" + title);

            if (response.length() != 0) {
                send = true;
                antwortRatingCounter = response;
            }
            else
            {
                send = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // If no non-empty response has arrived, antwortRatingCounter is still null and the
            // counts are left untouched.
            if(antwortRatingCounter == null)
            {
                return;
            }
            String currentString = antwortRatingCounter;
            String[] separated = currentString.split(":");
            posDisp = separated[0];
            negDisp = separated[1];

            // Four digits show the first digit and K, so "1534" becomes "1K". Five digits show the
            // first two, so "25310" becomes "25K". Longer values match neither branch and leave
            // the text unchanged.
            if(Integer.parseInt(posDisp) >= 1000)
            {
                if(posDisp.length() == 4)
                {
                    tv_likes.setText(posDisp.charAt(0) + "K");
                }else{
                    if(posDisp.length() == 5)
                    {
                        tv_likes.setText(posDisp.substring(0, 2) + "K");
                    }
                }

            }else{
                tv_likes.setText(posDisp);
            }
            // Same abbreviation rule as the likes count, using substring instead of charAt.
            if(Integer.parseInt(negDisp) >= 1000)
            {
                if(negDisp.length() == 4)
                {
                    tv_dislikes.setText(negDisp.substring(0,1) + "K");
                }else{
                    if(negDisp.length() == 5)
                    {
                        tv_dislikes.setText(negDisp.substring(0, 2) + "K");
                    }
                }

            }else{
                tv_dislikes.setText(negDisp);
            }

        }
    }
    private class loadRatingScript extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //Connect to API with Http URL Connection
            HttpHandler httpHandler = new HttpHandler();
            // Sends the current pos and neg values together with the title. The response only sets
            // send.
            String response = httpHandler.fetch(ratingURL + "?name=" + title + "&pos=" + pos + "&neg=" + neg);

            if (response.length() != 0) {
                send = true;
            }
            else
            {
                send = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Counts are refreshed after every vote request, whether or not it returned text.
            new loadRatingCounts().execute();
        }
    }

    private class loadFileSize extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //Connect to API with Http URL Connection
            HttpHandler httpHandler = new HttpHandler();
            // The download url is passed to the size endpoint as it is, without encoding. The
            // response is expected to be a byte count.
            String response = httpHandler.fetch("https://api.addons.example/minecraft/server_api/filesize.php?content_url=" + url);

            if (response.length() != 0) {
                size = response;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if(size != null && size.length() != 0)
            {
                // Integer division truncates: "3670016" gives 3 MB, and "1572864" also gives 1 MB.
                // For "524288", MB is 0, so the KB value 512 is shown. An int's string starts with
                // "0" only when it is 0.
                int MB = Integer.parseInt(size) / (1024*1024);
                int KB = Integer.parseInt(size) / (1024);
                if(!String.valueOf(MB).startsWith("0"))
                {
                    tv_size.setText(MB+" MB");
                }else{
                    tv_size.setText(KB+" KB");
                }

            }else{
                // Shown when the fetch returned nothing, so size was never set.
                tv_size.setText("Error");
            }
        }
    }
    private void loadNativeAd()
    {
        AdLoader.Builder builder = new AdLoader.Builder(DetailsActivity.this, "YOUR_NATIVE_AD_UNIT_ID");

        adLoader = builder.forNativeAd(
                nativeAd -> {
                    // Show the ad.
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                    // The template view is looked up and made visible only when an ad arrives. A
                    // failed load just logs and leaves the view as laid out.
                    templateView = findViewById(R.id.nativeads);
                    templateView.setStyles(styles);
                    templateView.setNativeAd(nativeAd);
                    templateView.setVisibility(View.VISIBLE);

                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                Log.e("Bug Helper", adError.toString());
            }
        })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        // Uses the request built in showAd, which carries the same npa extras.
        adLoader.loadAd(adRequest);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try
        {
            // The receiver is registered only once a download has started.
            unregisterReceiver(onComplete);
        }
        catch (IllegalArgumentException ignore){}
        // The player view is looked up only in displayPlayer, so it stays null when no video link
        // was found.
        if(youTubePlayerView != null)
        {
            youTubePlayerView.release();
        }
    }
    public void copyrightIssue(View vw)
    {
        // Opens ReportActivity with no extras. The View parameter gives the method the signature
        // of a layout click handler.
        Intent intent = new Intent(this, ReportActivity.class);
        startActivity(intent);
    }
}
