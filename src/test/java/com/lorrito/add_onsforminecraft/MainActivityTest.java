/*
 * Tests the launcher screen against the server StubServer runs. It covers the featured pager and
 * overview rows, the offline dialog, and the consent dialogs with the ads and analytics that
 * follow from stored consent and premium. It also covers navigation through buttons, tabs, drawer
 * and options menu, the contact form, opening details, the cached fallback and seed actions. Each
 * test starts the activity through startMain, then either idles the main looper or polls with
 * waitUntil for asynchronous results. Helpers at the end find views, pop started intents and
 * compare extras.
 */
package com.lorrito.add_onsforminecraft;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.lorrito.add_onsforminecraft.items.ModItem;
import com.lorrito.add_onsforminecraft.utils.FragmentCacher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServer;

public class MainActivityTest extends AppTestBase {

    @Test
    public void onlineStartShowsFeaturedPagerAndOverviewRows() {
        MainActivity a = startLoaded();
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The pager has three pages and advances by itself; the wait below passes only once it has
        // moved to page 1.
        assertEquals(3, pager.getAdapter().getCount());
        TextView first = a.findViewById(R.id.tv1);
        assertEquals("Castle Keep", first.getText().toString());
        // The typeface is checked by the asset file it was made from, through the shadow's font
        // description.
        assertTrue(shadowOf(first.getTypeface()).getFontDescription().getFamilyName().endsWith("minecraft.otf"));
        waitUntil(() -> pager.getCurrentItem() == 1);
        assertEquals("Cozy Furniture", text(a, R.id.tv2));
        assertEquals("Dragon Riders", text(a, R.id.tv3));
        assertRow(row(a, R.id.rv_over_addons, 0), "Castle Keep", "by BlockSmith", "1.20");
        assertRow(row(a, R.id.rv_over_maps, 0), "Sky Islands", "by TerraTom", "1.20");
        View seed = row(a, R.id.rv_over_seeds, 0);
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.rv_over_seeds)).getAdapter().getItemCount());
        assertEquals("Lush Cave", text(seed, R.id.tv_over_name));
        assertEquals("For V 1.18", text(seed, R.id.tv_over_creator));
    }

    @Test
    public void offlineStartHidesContentAndItsDialogCloses() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network at start, the content flipper is hidden, and a dialog that cannot
        // be cancelled offers to leave.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = startMain();
        assertEquals(View.GONE, a.findViewById(R.id.vf_main).getVisibility());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelable());
        assertEquals("No internet connection", text(d.getWindow().getDecorView(), R.id.alertTitle));
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void consentLinkBackAndAcceptThenAdsAppear() {
        MainActivity a = startMain();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(consent).isCancelable());
        // The third consent text line opens the info dialog and hides the consent one; the info
        // dialog's back button brings a consent dialog back.
        consent.findViewById(R.id.tv_gdpr_text_three).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertFalse(consent.isShowing());
        // Both partner links open the same privacy page with ACTION_VIEW.
        for (int link : new int[]{R.id.tv_show_admob_parnters, R.id.tv_show_analytics_parnters}) {
            info.findViewById(link).performClick();
            assertView(next(a), "https://policies.google.com/privacy");
        }
        info.findViewById(R.id.btn_back).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertFalse(info.isShowing());
        assertTrue(again.isShowing());
        again.findViewById(R.id.btn_conset_true).performClick();
        assertFalse(again.isShowing());
        assertConsent(1);
        View ad = a.findViewById(R.id.adView), nativeAd = a.findViewById(R.id.nativeads);
        // The banner stays hidden until an ad has loaded, so the wait polls until both ad views
        // are visible.
        assertEquals(View.GONE, ad.getVisibility());
        waitUntil(() -> ad.getVisibility() == View.VISIBLE && nativeAd.getVisibility() == View.VISIBLE);
        assertTrue(shows(ad, "House ad") && shows(nativeAd, "House ad"));
        // After acceptance, the request carries npa "0" in the AdMobAdapter extras.
        assertEquals("0", a.adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void declineStoresZeroAndLaterStartsFollowStoredConsentAndPremium() {
        prefs().edit().putString("pro", "1").commit();
        MainActivity a = startMain();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.btn_consent_false).performClick();
        assertFalse(consent.isShowing());
        assertConsent(0);
        // With premium stored, both ad views stay hidden after declining, even after 6 s of real
        // time let any java.util.Timer work run.
        pass(6000);
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.nativeads).getVisibility());

        startMain();
        // Because consent_showed is stored, a second start shows no new dialog: the latest dialog
        // is still the first one, and no analytics event is logged while consent is 0.
        assertSame(consent, ShadowDialog.getLatestDialog());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());

        prefs().edit().putInt("consent", 1).remove("pro").commit();
        MainActivity later = startMain();
        assertSame(consent, ShadowDialog.getLatestDialog());
        // Logs collect across every start in this test, so exactly one app_open event means only
        // the start with consent 1 logged it.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(l -> l.msg.startsWith("logEvent app_open")).count());
        View ad = later.findViewById(R.id.adView);
        waitUntil(() -> ad.getVisibility() == View.VISIBLE && shows(ad, "House ad"));
    }

    @Test
    public void seeAllTabsAndDrawerItemsNavigate() {
        MainActivity a = startMain();
        int[] buttons = {R.id.btn_see_all_mods, R.id.btn_see_all_maps, R.id.btn_see_all_seeds};
        int[] items = {R.id.addons, R.id.maps, R.id.seeds};
        TabLayout tabs = a.findViewById(R.id.tablayout);
        for (int type = 0; type < 3; type++) {
            a.findViewById(buttons[type]).performClick();
            assertOpensList(a, type);
            // Selecting an already selected tab still opens the list, as does reselecting tab 2
            // after the loop.
            tabs.getTabAt(type).select(); // tab 0 is already selected: reselected
            assertOpensList(a, type);
            drawerItem(a, items[type]);
            assertOpensList(a, type);
        }
        tabs.getTabAt(2).select(); // reselected
        assertOpensList(a, 2);
        ViewFlipper flipper = a.findViewById(R.id.vf_main);
        drawerItem(a, R.id.contact);
        // The contact item flips the main view to child 1 and retitles the bar; home flips it back
        // to child 0.
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals("Contact", a.getSupportActionBar().getTitle().toString());
        drawerItem(a, R.id.home);
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals("Add-ons Catalogue", a.getSupportActionBar().getTitle().toString());
        drawerItem(a, R.id.privacy_policy);
        assertView(next(a), "https://api.modmaker.example/minecraft/server_api/website/privacy.php");
        Dialog first = ShadowDialog.getLatestDialog();
        // Privacy settings opens a new consent dialog, not the one shown at start.
        drawerItem(a, R.id.privacy_settings);
        assertConsentDialogReopened(first);
    }

    @Test
    public void contactFormSendsTheMessage() {
        MainActivity a = startMain();
        drawerItem(a, R.id.contact);
        // A valid form gives no dialog, and the success text shows once the server replies.
        assertNull(submit(a, "steve@example.com", "Please add more dragons!"));
        waitUntil(() -> shows(a.findViewById(android.R.id.content), "We received your message"));
    }

    @Test
    public void contactFormChecksFieldsAndReportsAnEmptyReply() {
        MainActivity a = startMain();
        // An empty field, or a message of 10 characters or fewer, gives Fill in all fields. An
        // address like steve.example.com with an 11-character message gives Invalid e-mail
        // address.
        assertEquals("Fill in all fields", submit(a, "", "A message long enough"));
        assertEquals("Fill in all fields", submit(a, "steve@example.com", ""));
        assertEquals("Fill in all fields", submit(a, "steve@example.com", "0123456789"));
        assertEquals("Invalid e-mail address", submit(a, "steve.example.com", "01234567890"));
        // Eleven spaces pass the length check, since nothing trims the message, so the send goes
        // out and the screen shows the failure text instead of the success text.
        assertNull(submit(a, "steve@example.com", "           "));
        waitUntil(() -> shows(a.findViewById(android.R.id.content), "Something went wrong"));
        assertFalse(shows(a.findViewById(android.R.id.content), "We received your message"));
    }

    @Test
    public void optionsMenuItems() {
        MainActivity a = startMain();
        Dialog first = ShadowDialog.getLatestDialog();
        // The ad-settings menu item reopens the consent dialog as a new instance.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_ad_dialog));
        assertConsentDialogReopened(first);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_copyright));
        assertEquals(ReportActivity.class.getName(), next(a).getComponent().getClassName());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_changelog));
        android.app.AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(log.isShowing());
        // The change log dialog renders its entries in a WebView, found by type in the dialog's
        // view tree, and its loaded data must contain a known entry.
        WebView web = find(log.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Rate and download add-ons"));
    }

    @Test
    public void featuredPageAndOverviewRowOpenDetails() {
        MainActivity a = startLoaded();
        // The first featured image and the first map row both open details with extras built from
        // the item; maps use the .mcworld extension.
        a.findViewById(R.id.imageView1).performClick();
        assertDetails(next(a), "Castle Keep", "BlockSmith", "castle", ".mcaddon",
                "A stone castle with towers, a moat and a working drawbridge.", 3);
        row(a, R.id.rv_over_maps, 0).performClick();
        assertDetails(next(a), "Sky Islands", "TerraTom", "skyislands", ".mcworld",
                "Survive on islands floating over the void.", 3);
    }

    @Test
    public void featuredPagesShowTheCachedAddOnsWhenTheLiveListFails() {
        // A normal start first fills featuredThings, and two of its items are then cached.
        startLoaded();
        ArrayList<ModItem> two = new ArrayList<>(MainActivity.featuredThings.subList(0, 2));
        new FragmentCacher().saveAsCache(RuntimeEnvironment.getApplication(), two); // fewer than three
        // With the DOWN property set, the server fails, featuredThings stays empty and the pages
        // fall back to the cache.
        System.setProperty(StubServer.DOWN, "1");
        try {
            MainActivity a = startMain();
            ViewPager pager = a.findViewById(R.id.viewpager);
            waitUntil(() -> pager.getAdapter() != null);
            assertTrue(MainActivity.featuredThings.isEmpty());
            assertEquals("Castle Keep", text(a, R.id.tv1));
            assertEquals("Cozy Furniture", text(a, R.id.tv2));
            // Page 3 is checked only after moving the pager there without animation and idling.
            pager.setCurrentItem(2, false);
            idle();
            assertEquals("Dragon Riders", text(a, R.id.tv3));
            a.findViewById(R.id.imageView3).performClick();
            // Here the description extra is the description URL rather than fetched text, and only
            // one screenshot is set.
            assertDetails(next(a), "Dragon Riders", "PixelForge", "dragons", ".mcaddon",
                    "https://api.addons.example/descriptions/dragons.txt", 1);
        } finally {
            // Clearing the property in finally keeps the server up for later tests, even when an
            // assertion fails.
            System.clearProperty(StubServer.DOWN);
        }
    }

    @Test
    public void seedCopyPutsTheSeedOnTheClipboardAndPlayIsHiddenWithoutTheGame() {
        MainActivity a = startMain();
        View seed = row(a, R.id.rv_over_seeds, 0);
        // Without the game installed, the play button is hidden, but copying still works.
        assertEquals(View.GONE, seed.findViewById(R.id.btn_open).getVisibility());
        seed.findViewById(R.id.btn_copy).performClick();
        assertSeedCopied(a, "1114478226");
    }

    @Test
    public void seedCopyAndPlayStartsTheInstalledGame() {
        installGame();
        MainActivity a = startMain();
        View play = row(a, R.id.rv_over_seeds, 0).findViewById(R.id.btn_open);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertSeedCopied(a, "1114478226");
        // Play copies the seed and then starts the game's launcher activity, GAME + ".Main".
        assertEquals(new ComponentName(GAME, GAME + ".Main"), next(a).getComponent());
    }

    // ---- helpers

    private static MainActivity startLoaded() {
        MainActivity a = startMain();
        ViewPager pager = a.findViewById(R.id.viewpager);
        RecyclerView maps = a.findViewById(R.id.rv_over_maps);
        // The screen counts as loaded once the pager has an adapter and the map list has at least
        // one row.
        waitUntil(() -> pager.getAdapter() != null && maps.getChildCount() > 0);
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real time pass (for java.util.Timer) while the main looper keeps running. */
    private static void pass(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper clock 100 ms but sleeps only 50 ms, so looper time
            // runs ahead of the wall clock; the loop ends on wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static Intent next(Activity a) {
        // Pops the next recorded intent, so each call consumes one; it returns null when none is
        // left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static boolean shows(View v, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too;
        // the search is depth-first and stops at the first match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static <T> T find(View v, Class<T> type) {
        // Returns the first view of that type in depth-first order, or null.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Uses the child index, which equals the adapter position only while the list is scrolled
        // to its top, and waits until that many rows are laid out.
        waitUntil(() -> rv.getChildCount() > position);
        return rv.getChildAt(position);
    }

    private static void assertRow(View row, String name, String creator, String version) {
        assertEquals(name, text(row, R.id.tv_over_name));
        assertEquals(creator, text(row, R.id.tv_over_creator));
        assertEquals(version, text(row, R.id.tv_version));
    }

    private static void drawerItem(MainActivity a, int id) {
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Opened without animation so the menu action can run at once.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        waitUntil(() -> { // runs the closing slide, which only moves on draw here
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    private static void assertOpensList(Activity a, int type) {
        Intent i = next(a);
        assertEquals(ContentActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(type, i.getIntExtra("type", -1));
        // A second pop must be null, so exactly one list activity was started per action.
        assertNull(next(a));
    }

    private static void assertView(Intent i, String url) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    private static void assertConsent(int consent) {
        assertEquals(consent, prefs().getInt("consent", -1));
        // Either consent choice also records that the dialog was shown.
        assertEquals("true", prefs().getString("consent_showed", ""));
    }

    private static void assertConsentDialogReopened(Dialog before) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A reopened dialog is a new instance that is showing and has the accept button.
        assertNotSame(before, d);
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.btn_conset_true));
    }

    /** Fills and sends the contact form; returns the title of the dialog it shows, or null. */
    private static String submit(MainActivity a, String email, String text) {
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) a.findViewById(R.id.et_email2)).setText(email);
        ((EditText) a.findViewById(R.id.et_text)).setText(text);
        a.findViewById(R.id.fab_send).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // If the latest dialog is the same as before, the form showed none and null is returned;
        // otherwise the new dialog's title is returned.
        return d == before ? null : text(d.getWindow().getDecorView(), R.id.alertTitle);
    }

    private static void assertSeedCopied(Activity a, String seed) {
        ClipboardManager cm = a.getSystemService(ClipboardManager.class);
        assertEquals(seed, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Seed copied", ShadowToast.getTextOfLatestToast());
    }

    private static void assertDetails(Intent i, String name, String creator, String slug, String ext,
                                      String description, int shots) {
        assertEquals(DetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(name, i.getStringExtra("name"));
        assertEquals(creator, i.getStringExtra("creator"));
        // Expected URLs are built from the slug and extension; castle and .mcaddon give
        // .../files/castle.mcaddon and the banner .../banners/castle.png.
        assertEquals("https://files.addons.example/files/" + slug + ext, i.getStringExtra("url"));
        assertEquals("https://img.addons.example/banners/" + slug + ".png", i.getStringExtra("banner"));
        assertEquals(description, i.getStringExtra("description"));
        // Screens 1 up to shots hold .../screens/<slug>_<s>.png, and the rest must be empty
        // strings.
        for (int s = 1; s <= 3; s++)
            assertEquals(s <= shots ? "https://img.addons.example/screens/" + slug + "_" + s + ".png" : "",
                    i.getStringExtra("screen" + s));
        // Both the featured pages and the overview rows send mode 0.
        assertEquals(0, i.getIntExtra("mode", -1));
    }
}
