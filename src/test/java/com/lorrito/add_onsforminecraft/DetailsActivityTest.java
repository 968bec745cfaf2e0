/*
 * Tests the details screen, opening it the way the app does: from a main-screen row, from a list
 * row or from a hand-built intent. It checks text, sizes, rating counts, the rating lock,
 * downloads and the report link. Background loads run one at a time through an intercepted
 * AsyncTask executor, so every check sees settled results. Ratings use the server's rating
 * endpoint both to preset counts and to read them back. Downloads go through
 * DownloadManagerShadow, whose one-row answer each test sets to drive the app's progress polling.
 */
package com.lorrito.add_onsforminecraft;

import static android.app.DownloadManager.STATUS_FAILED;
import static android.app.DownloadManager.STATUS_RUNNING;
import static android.app.DownloadManager.STATUS_SUCCESSFUL;
import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrito.add_onsforminecraft.utils.HttpHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The details screen, opened from a main-screen or list row as the app does. */
public class DetailsActivityTest extends AppTestBase {
    /**
     * Queried with only a name, it returns "likes:dislikes"; adding pos and neg first sets the
     * counts, as in the rating-lock and count tests.
     */
    static final String RATING = "https://api.addons.example/minecraft/server_api/rating.php?name=";

    @Before
    public void quickDownloads() {
        // Each test starts from a finished download with 1 of 1 bytes, so any progress poll ends
        // at once unless the test sets a running row. This takes effect only in tests configured
        // with DownloadManagerShadow.
        DownloadManagerShadow.row = new Object[]{1, 1, STATUS_SUCCESSFUL};
    }

    /**
     * Builds the DetailsActivity and runs its background loads one at a time, each result delivered
     * before the next load starts, as a device's main thread, quicker than the network, sees them.
     */
    static DetailsActivity open(Intent intent) {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask work is queued here instead of run, so the loop below controls its order.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // Each round first idles, so the results of what already ran, and any tasks they start,
        // reach the main thread. It then runs the oldest queued task, and the loop ends when the
        // queue is still empty after an idle.
        for (shadowOf(getMainLooper()).idle(); !tasks.isEmpty(); shadowOf(getMainLooper()).idle()) tasks.remove(0).run();
        // Resetting the executor lets tasks that clicks start later run on real threads again,
        // which serverCounts and waitUntil then wait on.
        ShadowPausedAsyncTask.overrideExecutor(null);
        return d;
    }

    /** Clicks a row of a list and opens the DetailsActivity it starts. */
    static DetailsActivity openRow(Activity host, int list, int pos) {
        RecyclerView rv = host.findViewById(list);
        // The main-screen list fills asynchronously, so the row may not exist yet.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        return open(shadowOf(host).getNextStartedActivity());
    }

    static DetailsActivity fromMain(int pos) {
        return openRow(startMain(), R.id.rv_over_addons, pos);
    }

    /** Opens the add-on of that name from the add-on list. */
    static DetailsActivity fromList(String name) {
        ContentActivity list = ContentActivityTest.open(startMain(), R.id.btn_see_all_mods);
        RecyclerView rv = ContentActivityTest.rows(list);
        for (int p = 0; ; p++) {
            View row = ContentActivityTest.row(rv, p);
            // Ad rows have no name view and are passed over. The name must be on the laid-out
            // first page; otherwise the unbounded loop runs past the last row and fails there.
            if (row.findViewById(R.id.tv_over_name) != null && name.equals(text(row, R.id.tv_over_name))) {
                row.performClick();
                return open(shadowOf(list).getNextStartedActivity());
            }
        }
    }

    /** With the extras openDetails puts, for what no listed item gives. */
    static DetailsActivity fromExtras(String url, String name) {
        startMain();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("url", url)
                .putExtra("name", name).putExtra("creator", "Tester").putExtra("description", "Text").putExtra("banner", "")
                .putExtra("screen1", "").putExtra("screen2", "").putExtra("screen3", "");
        return open(i);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Server counts "likes:dislikes" once every background task started so far has run. */
    static String serverCounts(String title) {
        AtomicBoolean done = new AtomicBoolean();
        // AsyncTask's default executor is this serial one, so when the marker runs, every task
        // submitted before it has finished; only then is the server asked.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil(done::get);
        return new HttpHandler().fetch(RATING + title);
    }

    static AlertDialog latestDialog(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is matched through its appcompat title view, so the check fails at once if a
        // different dialog is on top.
        assertEquals(title, text(dialog.findViewById(androidx.appcompat.R.id.alertTitle)));
        return dialog;
    }

    static DownloadManager.Request lastRequest(DetailsActivity d) {
        // Looks up the request the app enqueued under the id it keeps in download_id.
        return shadowOf((DownloadManager) d.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(d.download_id);
    }

    static String destination(DetailsActivity d) {
        return shadowOf(lastRequest(d)).getDestination().getPath();
    }

    @Test
    public void castleKeepShowsItsDetailsSizeAndVideo() {
        DetailsActivity d = fromMain(0);
        assertEquals("Castle Keep", text(d.tv_title));
        assertEquals(Typeface.createFromAsset(d.getAssets(), "minecraft.otf"), d.tv_title.getTypeface());
        assertEquals("by BlockSmith", text(d.tv_creator));
        assertEquals("A stone castle with towers, a moat and a working drawbridge.", text(d.tv_description));
        for (View shot : new View[]{d.iv_screen1, d.iv_screen2, d.iv_screen3}) assertEquals(VISIBLE, shot.getVisibility());
        assertEquals("3 KB", text(d.tv_size));
        // Counts of a thousand and more are shortened, here to 1K and 12K.
        assertEquals("1K", text(d.tv_likes));
        assertEquals("12K", text(d.tv_dislikes));
        assertEquals("abc123XYZ", d.videoId);
        assertSame(d.findViewById(R.id.youtube_player_view), d.youTubePlayerView);
        // Images load on their own, so the test waits for the banner and the third screenshot
        // rather than asserting at once.
        waitUntil(() -> d.iv_banner.getDrawable() != null && d.iv_screen3.getDrawable() != null);
    }

    @Test
    public void descriptionUrlIsFetchedOrGivesTheErrorTextAndOnlyGivenShotsShow() {
        DetailsActivity d = fromList("Dragon Riders");
        // A description that is a URL is fetched and its text is shown, with trim() dropping the
        // whitespace around it. If the fetch fails, the screen shows the fixed error text instead,
        // as for Night Crawlers.
        assertEquals("Ride and tame three kinds of dragons. Each one breathes a different element.", text(d.tv_description).trim());
        assertEquals(VISIBLE, d.iv_screen1.getVisibility());
        // Only the screenshots the item gives are shown; empty ones are hidden.
        assertEquals(GONE, d.iv_screen2.getVisibility());
        assertEquals(GONE, d.iv_screen3.getVisibility());
        assertEquals("The description could not be loaded.", text(fromList("Night Crawlers").tv_description));
    }

    @Test
    public void sizeInMegabytesOrErrorAndVideoIdFromShortLink() {
        DetailsActivity furniture = fromMain(1);
        assertEquals("1 MB", text(furniture.tv_size));
        assertEquals("def456UVW", furniture.videoId);
        DetailsActivity pets = fromList("Loyal Pets");
        // Loyal Pets gets no size, which is shown as Error, and no player view.
        assertEquals("Error", text(pets.tv_size));
        assertNull(pets.youTubePlayerView);
    }

    @Test
    public void oneLikeIsStoredSentAndCountedThenBothAreLocked() {
        DetailsActivity d = fromMain(1);
        int likes = Integer.parseInt(text(d.tv_likes));
        d.iv_likes.performClick();
        // The choice is written to preferences at the click, before the server answers; the count
        // text changes only once the reply arrives.
        assertEquals("liked", prefs().getString("Cozy Furniture", ""));
        waitUntil(() -> text(d.tv_likes).equals(String.valueOf(likes + 1)));
        // Takes a snapshot of the server's counts; the clicks that follow must leave both it and
        // the stored choice unchanged.
        String counts = serverCounts("Cozy Furniture");
        d.iv_likes.performClick();
        d.iv_dislikes.performClick();
        assertEquals("liked", prefs().getString("Cozy Furniture", ""));
        assertEquals(counts, serverCounts("Cozy Furniture"));
    }

    @Test
    public void storedRatingLocksBothButtons() {
        // A fresh title on each run keeps counts left on the server by earlier runs out of this
        // test.
        String title = "Locked " + System.nanoTime();
        new HttpHandler().fetch(RATING + title + "&pos=5&neg=6");
        prefs().edit().putString(title, "disliked").commit();
        DetailsActivity d = fromExtras("https://files.addons.example/files/castle.mcaddon", title);
        d.iv_likes.performClick();
        d.iv_dislikes.performClick();
        assertEquals("disliked", prefs().getString(title, ""));
        assertEquals("5:6", serverCounts(title));
        assertEquals("5", text(d.tv_likes));
        // The stored dislike also shows as the red thumb-down icon.
        assertEquals(R.drawable.ic_baseline_thumb_down_red, shadowOf(d.iv_dislikes.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void countsOfAThousandAndMoreAreShortened() {
        // Each case is {likes sent, dislikes sent, likes shown, dislikes shown}. The shortening
        // cuts rather than rounds: 1500 shows as 1K and 54321 as 54K, while 999 and 7 stay as they
        // are.
        String[][] cases = {{"999", "1500", "999", "1K"}, {"54321", "7", "54K", "7"}};
        for (String[] c : cases) {
            String title = "Counts " + System.nanoTime();
            new HttpHandler().fetch(RATING + title + "&pos=" + c[0] + "&neg=" + c[1]);
            DetailsActivity d = fromExtras("https://files.addons.example/files/castle.mcaddon", title);
            assertEquals(c[2], text(d.tv_likes));
            assertEquals(c[3], text(d.tv_dislikes));
        }
    }

    @Test
    @Config(shadows = DownloadManagerShadow.class)
    public void downloadShowsProgressThenPlaysWithTheGameAfterAnAd() {
        installGame();
        DetailsActivity d = fromMain(0);
        // 512 of 2048 bytes while running gives 512 * 100 / 2048 = 25, shown as Downloading 25%.
        DownloadManagerShadow.row = new Object[]{512, 2048, STATUS_RUNNING};
        d.cv_download.performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(d).getLastRequestedPermission().requestedPermissions);
        assertEquals("https://files.addons.example/files/castle.mcaddon", shadowOf(lastRequest(d)).getUri().toString());
        // No id is stored yet, so the first temp file is numbered 1.
        assertTrue(destination(d).endsWith("/Download/temp_1.mcaddon"));
        waitUntil(() -> text(d.tv_loading).equals("Downloading 25%"));
        DownloadManagerShadow.row = new Object[]{2048, 2048, STATUS_SUCCESSFUL};
        waitUntil(() -> text(d.tv_loading).equals("Downloading 100%"));
        // The completion broadcast, not the last poll, switches the button to Play now and shows
        // the ad dialog.
        d.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(getMainLooper()).idle();
        assertEquals("Play now", text(d.tv_loading));
        assertEquals("Ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        d.cv_download.performClick();
        // A second click hands the file to another app through the package's content provider,
        // with read access granted.
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.lorrito.add_onsforminecraft.provider/downloads/temp_1.mcaddon", open.getData().toString());
        assertNotEquals(0, open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    @Config(shadows = DownloadManagerShadow.class)
    public void downloadThatFailsOrIsRemovedEndsThePolling() {
        DetailsActivity d = fromMain(0);
        DownloadManagerShadow.row = new Object[]{512, 2048, STATUS_FAILED};
        d.cv_download.performClick();
        // A failed status stops the polling loop, so downloading turns false.
        waitUntil(() -> !d.downloading);
        DownloadManagerShadow.row = null; // the system removed the download
        // An empty cursor must end the polling too.
        d.cv_download.performClick();
        waitUntil(() -> !d.downloading);
    }

    @Test
    @Config(shadows = DownloadManagerShadow.class)
    public void completedDownloadWithoutTheGameOffersTheStore() {
        DetailsActivity d = fromMain(0);
        // The default row reports success at once, and the broadcast then finds no game installed.
        d.cv_download.performClick();
        d.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(getMainLooper()).idle();
        latestDialog("Game not found").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=com.mojang.minecraftpe", shadowOf(d).getNextStartedActivity().getData().toString());
    }

    @Test
    @Config(shadows = DownloadManagerShadow.class)
    public void tempFileNumberCountsOnFromTheStoredId() {
        prefs().edit().putInt("id", 5).commit();
        DetailsActivity d = fromMain(0);
        d.cv_download.performClick();
        // The stored counter 5 is raised before use, giving temp_6, and saved, so the next
        // screen's download gets temp_7.
        assertTrue(destination(d).endsWith("/Download/temp_6.mcaddon"));
        DetailsActivity next = fromMain(1);
        next.cv_download.performClick();
        assertTrue(destination(next).endsWith("/Download/temp_7.mcaddon"));
    }

    @Test
    public void downloadOfAnUnusableUrlShowsTheErrorDialog() {
        DetailsActivity d = fromExtras("https://files/castle", "Broken " + System.nanoTime());
        d.cv_download.performClick();
        latestDialog("Download error");
    }

    @Test
    public void copyrightLinkOpensTheReport() {
        DetailsActivity d = fromMain(0);
        ViewGroup page = (ViewGroup) d.tv_description.getParent();
        page.getChildAt(page.getChildCount() - 1).performClick();
        assertEquals(ReportActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }
}
