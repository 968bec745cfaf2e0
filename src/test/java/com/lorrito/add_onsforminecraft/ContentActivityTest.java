/*
 * Exercises the list screen that the main screen's "see all" buttons start, checking rows, paging,
 * ad rows, seed actions and the premium switch. Each helper acts through a real click and then
 * builds or waits on what that click produced. The started activity exists only once Robolectric
 * builds it from the recorded intent.
 */
package com.lorrito.add_onsforminecraft;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.lorrito.add_onsforminecraft.adapter.ContentAdapter;
import com.lorrito.add_onsforminecraft.items.ModItem;
import com.lorrito.add_onsforminecraft.items.SeedItem;
import com.lorrito.add_onsforminecraft.utils.SeedArrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The list screen, reached from the launcher's "see all" buttons. */
public class ContentActivityTest extends AppTestBase {
    /** Clicks a "see all" button of the main screen and builds the ContentActivity it starts. */
    static ContentActivity open(MainActivity main, int button) {
        // The click only records the intent, and buildActivity then turns that recorded intent
        // into a running activity.
        main.findViewById(button).performClick();
        return Robolectric.buildActivity(ContentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The list once no page is loading and all its rows are laid out. */
    static RecyclerView rows(ContentActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_contents);
        // Requiring every adapter item to be a laid-out child lets rows be fetched by position
        // afterwards. It also waits out the empty adapter that exists before the first page
        // arrives.
        waitUntil(() -> !a.isLoading && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0
                && rv.getChildCount() == rv.getAdapter().getItemCount());
        return rv;
    }

    static List<ModItem> items(RecyclerView rv) {
        // Reads the adapter's backing list directly. Ad rows are not in it, so its indices are
        // item indices, not adapter positions.
        return ((ContentAdapter) rv.getAdapter()).mItemList;
    }

    static View row(RecyclerView rv, int pos) {
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Scrolls the NestedScrollView to its bottom, which is what asks for the next page. */
    static void scrollToEnd(ContentActivity a) {
        NestedScrollView sv = a.findViewById(R.id.idNestedSV);
        // Scrolling to the top first makes the next scroll a real change even when the view is
        // already at the bottom, so the listener fires again on every call.
        sv.scrollTo(0, 0);
        sv.scrollTo(0, sv.getChildAt(0).getMeasuredHeight() - sv.getMeasuredHeight());
    }

    @Test
    public void addonListShowsFirstPageWithNewBadgesAndAdRowsAndOpensDetails() {
        ContentActivity a = open(startMain(), R.id.btn_see_all_mods);
        RecyclerView rv = rows(a);
        String[] names = {"Castle Keep", "Cozy Furniture", "Dragon Riders", "Better Tools", "Tiny Cars",
                "Loyal Pets", "Magic Wands", "Night Crawlers", "New Biomes", "Shiny Ores"};
        assertEquals(names.length, items(rv).size());
        for (int i = 0; i < names.length; i++) assertEquals(names[i], items(rv).get(i).getName());
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            View r = row(rv, p);
            // Every fifth adapter position holds an ad template, where (p + 1) % 5 == 0, which
            // gives positions 4, 9, 14 and so on.
            assertEquals((p + 1) % 5 == 0, r instanceof TemplateView);
            if (p < 4) assertEquals(names[p], text(r, R.id.tv_over_name));
            // Only the first four item rows carry the new badge; ad templates have no badge view
            // and are skipped.
            if (!(r instanceof TemplateView)) assertEquals(p < 4 ? VISIBLE : GONE, r.findViewById(R.id.cv_new).getVisibility());
        }
        // Position 5 shows item 4 because one ad row sits before it: 5 - (5 + 1) / 5 = 4, which is
        // Tiny Cars.
        assertEquals("Tiny Cars", text(row(rv, 5), R.id.tv_over_name));
        assertEquals("by BlockSmith", text(row(rv, 0), R.id.tv_over_creator));
        assertEquals("1.19", text(row(rv, 2), R.id.tv_version));

        row(rv, 1).performClick();
        // The row click passes the item's fields as extras; a screen the item lacks arrives as an
        // empty string, not a missing extra.
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Cozy Furniture", details.getStringExtra("name"));
        assertEquals("CraftNest", details.getStringExtra("creator"));
        assertEquals("https://files.addons.example/files/furniture.mcaddon", details.getStringExtra("url"));
        assertEquals("https://img.addons.example/banners/furniture.png", details.getStringExtra("banner"));
        assertEquals("Chairs, tables, lamps and sofas for every home.", details.getStringExtra("description"));
        assertEquals("https://img.addons.example/screens/furniture_2.png", details.getStringExtra("screen2"));
        assertEquals("", details.getStringExtra("screen3"));

        row(rv, 5).performClick();
        assertEquals("Tiny Cars", shadowOf(a).getNextStartedActivity().getStringExtra("name"));

        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }

    @Test
    public void scrollingToBottomLoadsNextPagesWithoutMod3ThenToastsEndOnce() {
        ContentActivity a = open(startMain(), R.id.btn_see_all_mods);
        RecyclerView rv = rows(a);
        List<ModItem> items = items(rv);
        scrollToEnd(a);
        // Each scroll to the end loads one more page, and rows() waits for it to finish and be
        // laid out. The pages hold 10, 10 and then 1 item, so the list grows from 10 to 20 to 21.
        rows(a);
        assertEquals(20, items.size());
        assertEquals("Farmers Feast", items.get(10).getName());
        assertEquals("Glow Lanterns", items.get(19).getName());
        // Ad rows keep their five-row rhythm across page boundaries.
        for (int p : new int[]{9, 14, 19}) assertTrue(row(rv, p) instanceof TemplateView);
        scrollToEnd(a);
        rows(a);
        assertEquals(21, items.size());
        assertEquals("Sail Boats", items.get(20).getName());
        assertEquals(0, ShadowToast.shownToastCount());

        // Once a scroll brings no new items, the end toast appears. A second such scroll does not
        // show it again, so exactly one toast is counted.
        scrollToEnd(a);
        rows(a);
        assertEquals("You've reached the end!", ShadowToast.getTextOfLatestToast());
        scrollToEnd(a);
        rows(a);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(21, items.size());
        for (ModItem m : items) assertNotEquals("Mod 3", m.getName());
    }

    @Test
    public void seedListShowsSeedsWithAdRowsAndCopies() {
        // With the game installed, each seed row's play button is visible, and the btn_open click
        // below needs that.
        installGame();
        ContentActivity a = open(startMain(), R.id.btn_see_all_seeds);
        List<SeedItem> seeds = new SeedArrays().getSeeds();
        RecyclerView rv = rows(a);
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) assertEquals((p + 1) % 5 == 0, row(rv, p) instanceof TemplateView);
        for (int p = 0; p < 4; p++) assertEquals(seeds.get(p).getName(), text(row(rv, p), R.id.tv_over_name));
        // The ad at position 4 shifts the fifth seed to position 5.
        assertEquals(seeds.get(4).getName(), text(row(rv, 5), R.id.tv_over_name));
        int last = rv.getAdapter().getItemCount() - 1;
        assertEquals(seeds.get(seeds.size() - 1).getName(), text(row(rv, last), R.id.tv_over_name));
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        row(rv, 0).findViewById(R.id.btn_copy).performClick();
        assertEquals(seeds.get(0).getSeed(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Seed copied", ShadowToast.getTextOfLatestToast());

        // The play button copies the seed too, then starts an activity in the game's package.
        row(rv, 1).findViewById(R.id.btn_open).performClick();
        assertEquals(seeds.get(1).getSeed(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(GAME, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void nonPremiumSeesBannerAndGoldBarWhosePurchaseUnlocksPremium() {
        ContentActivity a = open(startMain(), R.id.btn_see_all_seeds);
        AdView banner = a.findViewById(R.id.adView);
        assertEquals(VISIBLE, banner.getVisibility());
        assertEquals("House ad", ((TextView) banner.getChildAt(0)).getText().toString());
        View gold = a.findViewById(R.id.rl_gold);
        assertEquals(VISIBLE, gold.getVisibility());

        // The gold bar click sets up the billing object bp; nothing is bought yet, and the pro
        // flag stays empty.
        gold.performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(a.bp);
        assertFalse(a.bp.isPurchased("premium"));
        assertEquals("", prefs().getString("pro", ""));

        // Calling the purchase callback directly stores "1" as the pro flag and hides the gold
        // bar, without any billing flow.
        a.onProductPurchased("premium", null);
        assertEquals("1", prefs().getString("pro", ""));
        assertEquals(GONE, gold.getVisibility());
        assertEquals("Premium unlocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void premiumUserGetsNoGoldBarBannerOrAdRows() {
        // The pro flag is stored before any activity starts, so every screen built afterwards
        // reads it from its start.
        prefs().edit().putString("pro", "1").commit();
        MainActivity main = startMain();
        ContentActivity a = open(main, R.id.btn_see_all_mods);
        RecyclerView rv = rows(a);
        assertEquals(GONE, a.findViewById(R.id.rl_gold).getVisibility());
        assertEquals(GONE, a.findViewById(R.id.adView).getVisibility());
        assertEquals("Tiny Cars", text(row(rv, 4), R.id.tv_over_name));
        RecyclerView seeds = rows(open(main, R.id.btn_see_all_seeds));
        assertEquals(new SeedArrays().getSeeds().size(), seeds.getAdapter().getItemCount());
        for (int p = 0; p < seeds.getAdapter().getItemCount(); p++) assertFalse(row(seeds, p) instanceof TemplateView);
        assertEquals(GONE, row(seeds, 0).findViewById(R.id.btn_open).getVisibility()); // no game: no copy & play

        row(rv, 0).performClick();
        DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The details screen opened from this list also hides its banner for a premium user.
        assertEquals(GONE, d.findViewById(R.id.adView).getVisibility());
    }
}
