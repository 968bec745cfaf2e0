/*
 * Feeds a RecyclerView with mod entries and, for non-premium users, native ad rows at positions 4,
 * 9, 14 and so on. getItemCount, getItemViewType and the index mapping in populateItemRows all
 * read the static MainActivity.isPremium flag when they are called, so they agree only while that
 * flag stays the same between calls. onCreateViewHolder inflates an ad or content layout by view
 * type. onBindViewHolder sends content rows to populateItemRows, which fills text, image and a
 * click handler, and sends ad rows to populateAdRows, which requests a native ad and shows it in
 * the row's template once it arrives.
 */
package com.lorrito.add_onsforminecraft.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrito.add_onsforminecraft.ContentActivity;
import com.lorrito.add_onsforminecraft.MainActivity;
import com.lorrito.add_onsforminecraft.R;
import com.lorrito.add_onsforminecraft.items.ModItem;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.List;

/**
 * Lists ModItem rows. For users who are not premium, every fifth position holds a native ad row
 * between the items.
 */
public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores the list by reference, and rows read it at bind time.
     */
    public Activity mActivity;
    public List<ModItem> mItemList;
    private static final int CONTENT_TYPE = 1;
    private static final int AD_TYPE = 2;

    /**
     * Both fields are overwritten on every ad-row bind, so they hold only the most recent loader
     * and request.
     */
    AdLoader adLoader;
    AdRequest adRequest;

    public ContentAdapter(List<ModItem> mItemList, Activity mActivity) {
        this.mItemList = mItemList;
        this.mActivity = mActivity;
    }


    /**
     * Holds the TemplateView that a loaded native ad is drawn into.
     */
    public static class NativeViewHolder extends RecyclerView.ViewHolder {
        public TemplateView templateView;

        public NativeViewHolder(@NonNull View itemView) {
            super(itemView);
            templateView = itemView.findViewById(R.id.nativeads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // Any view type other than AD_TYPE gets a content row.
        if (viewType == AD_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad, parent, false);
            return new NativeViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content, parent, false);
            return new ItemViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position with the same rule used at creation, so the
        // casts below match the kind of holder that was created.
        if (getItemViewType(position) == CONTENT_TYPE) {
            populateItemRows((ItemViewHolder) holder, position);
        } else {
            populateAdRows((NativeViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter shows zero rows. Ad rows come only
        // between two items.
        if (mItemList == null) return 0;
        // Example without premium: 9 items give 9 + (9 - 1) / 4 = 11 rows, with ads at 4 and 9.
        // With 4 items (4 - 1) / 4 is 0, so no ad appears. With 0 items Java's truncating division
        // makes (-1) / 4 equal 0, so the count stays 0.
        return MainActivity.isPremium ? mItemList.size() : mItemList.size() + (mItemList.size() - 1) / 4;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView creator;
        public TextView version;
        public ImageView banner;
        public CardView cv_new_patch;
        public RelativeLayout main;
        public RelativeLayout second;

        public ItemViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.iv_over_banner);
            name = itemView.findViewById(R.id.tv_over_name);
            creator = itemView.findViewById(R.id.tv_over_creator);
            main = itemView.findViewById(R.id.rl_main);
            version = itemView.findViewById(R.id.tv_version);

            //New-Patch
            cv_new_patch = itemView.findViewById(R.id.cv_new);
        }
    }

    /**
     * Maps the adapter position back to a list index. Example without premium: position 10 gives
     * 10 - 11 / 5 = 8, the ninth item, because ad rows at 4 and 9 come before it; position 3 gives
     * 3 - 0 = 3.
     */
    private void populateItemRows(ItemViewHolder holder, int position) {
        // Content rows skip the ad rows before them.
        final ModItem item = mItemList.get(MainActivity.isPremium ? position : position - (position + 1) / 5);

        // The first four entries are marked as new
        if(position < 4) {
            // Positions 0 to 3 are always content, since the first ad row is at 4, so the badge
            // marks the first four list items whether or not the user is premium.
            holder.cv_new_patch.setVisibility(View.VISIBLE);
        } else {
            // Set explicitly because holders are recycled; a view last bound at a low position
            // would otherwise keep its badge.
            holder.cv_new_patch.setVisibility(View.GONE);
        }

        // Glide shows the placeholder until the image loads and lets its automatic strategy decide
        // what to keep on disk.
        Glide.with(holder.banner)
                .load(item.getImageResource())
                .placeholder(R.drawable.ic_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(holder.banner);

        holder.name.setText(item.getName());
        // The creator line is the localized "by" string, a space, then the creator name.
        holder.creator.setText(mActivity.getResources().getString(R.string.by) + " " + item.getCreator());
        holder.version.setText(item.getVersion());

        // Casts the row's context to ContentActivity, so this list must be hosted by that activity
        // or a click throws ClassCastException. The handler uses the item chosen at bind time.
        holder.itemView.setOnClickListener(view -> ((ContentActivity)view.getContext()).openDetails(item.getFile(), item.getName(), item.getCreator(), item.getImageResource(), item.getmDescription(), item.getmScreen1(), item.getmScreen2(), item.getmScreen3()));
    }

    /**
     * Runs on every ad-row bind: it initialises the ads SDK with an empty completion callback,
     * builds a request and starts a new native-ad load for this holder.
     */
    private void populateAdRows(@NonNull NativeViewHolder nativeViewHolder, int position) {
        // Initialises the ads SDK
        MobileAds.initialize(mActivity, initializationStatus -> {
        });

        // Pass through extra data from consent
        Bundle extras = new Bundle();
        // Without consent the request asks for non-personalized ads ("npa" "1").
        extras.putString("npa", MainActivity.consentAdmob == 1 ? "0" : "1");

        // Creates Ads request
        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        // Loads Ads and inflate them
        AdLoader.Builder builder = new AdLoader.Builder(mActivity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                .forNativeAd(nativeAd -> {
                    // Create native ad template
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                    nativeViewHolder.templateView.setStyles(styles);

                    // Set native ad to template
                    nativeViewHolder.templateView.setNativeAd(nativeAd);
                    // The template is made visible only once an ad has arrived; if loading fails,
                    // the row stays as inflated and the error is only logged.
                    nativeViewHolder.templateView.setVisibility(View.VISIBLE);
                });

        adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.e("Bug Helper", adError.toString());
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(adRequest);
    }

    @Override
    public int getItemViewType(int position) {
        // Position p is an ad row when p + 1 is a multiple of 5, that is 4, 9, 14 and so on, so
        // every fifth row is an ad; premium users get only content rows.
        if (position > 1 && (position + 1) % 5 == 0) {
            if (!MainActivity.isPremium) {
                return AD_TYPE;
            }
        }
        return CONTENT_TYPE;
    }
}
