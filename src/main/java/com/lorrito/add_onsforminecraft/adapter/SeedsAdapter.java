/*
 * Binds seed entries to a RecyclerView, each row with buttons that copy the seed to the clipboard
 * or, when Minecraft is installed, copy it and launch the game. For non-premium users, the row
 * count and the content index mapping leave room for ad rows at positions 4, 9, 14 and so on,
 * following the static MainActivity.isPremium flag. Those rows are counted and bound even when
 * showAds is false. When showAds is true, binding an ad row starts a load whose callback fills
 * that row's template.
 */
package com.lorrito.add_onsforminecraft.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrito.add_onsforminecraft.MainActivity;
import com.lorrito.add_onsforminecraft.R;
import com.lorrito.add_onsforminecraft.items.SeedItem;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;

/**
 * Seed list that puts native ad rows at every fifth position, between the seeds, for users who
 * are not premium. The showAds flag decides whether those rows request an ad at all.
 */
public class SeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores the list by reference, and rows read it at bind time.
     */
    private ArrayList<SeedItem> mSeedList;
    public Activity mActivity;

    private static final int CONTENT_TYPE = 1;
    private static final int AD_TYPE = 2;
    /**
     * Replaced on each ad-row bind that loads an ad.
     */
    AdLoader adLoader;
    AdRequest adRequest;

    /**
     * Public, so a change after construction affects only rows bound afterwards.
     */
    public boolean showAds = false;

    public SeedsAdapter(ArrayList<SeedItem> seedList, Activity activity, boolean showAds) {
        mSeedList = seedList;
        mActivity = activity;
        this.showAds = showAds;
    }

    /**
     * Views of one seed row inflated from item_seeds.
     */
    public static class SeedViewHolder extends RecyclerView.ViewHolder {
        public ImageView banner;
        public TextView name;
        public TextView creator;
        public Button btn_copy_seed;
        public Button btn_copy_and_play;
        public TemplateView templateView;

        public SeedViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.iv_over_banner);
            name = itemView.findViewById(R.id.tv_over_name);
            creator = itemView.findViewById(R.id.tv_over_creator);
            btn_copy_seed = itemView.findViewById(R.id.btn_copy);
            btn_copy_and_play = itemView.findViewById(R.id.btn_open);
            templateView = itemView.findViewById(R.id.nativeads);
        }
    }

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

        // Any view type other than AD_TYPE gets a seed row.
        if (viewType == AD_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad, parent, false);
            return new NativeViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seeds, parent, false);
            return new SeedViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position with the same rule used at creation, which
        // keeps the casts to SeedViewHolder and NativeViewHolder matching the created holder.
        if (getItemViewType(position) == CONTENT_TYPE) {
            // Content rows skip the ad rows before them.
            final SeedItem currentItem = mSeedList.get(MainActivity.isPremium ? position : position - (position + 1) / 5);

            SeedViewHolder viewHolder = (SeedViewHolder) holder;

            // The banner is loaded with automatic disk caching and, here, no placeholder.
            Glide.with(viewHolder.banner)
                    .load(currentItem.getImageResource())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(viewHolder.banner);

            viewHolder.name.setText(currentItem.getName());
            // The second line shows the localized version label followed by the seed's version.
            viewHolder.creator.setText(mActivity.getResources().getString(R.string.for_version) + " " + currentItem.getVersion());

            // Copies the seed of the item bound at this position.
            viewHolder.btn_copy_seed.setOnClickListener(view -> {

                setClipboard(((SeedViewHolder) holder).btn_copy_seed.getContext(), currentItem.getSeed());

            });

            // Hidden when MainActivity.isMinecraftInstalled is false, so the copy-and-play button
            // is offered only when the game is present.
            if(!MainActivity.isMinecraftInstalled) viewHolder.btn_copy_and_play.setVisibility(View.GONE);

            // Copies first, so the seed reaches the clipboard even when the launch below fails.
            viewHolder.btn_copy_and_play.setOnClickListener(v -> {
                setClipboard(((SeedViewHolder) holder).btn_copy_seed.getContext(), currentItem.getSeed());
                // Any exception from getting or starting the game's launch intent is logged at
                // info level and swallowed, leaving the user on this screen with the seed copied.
                try {
                    Intent i = mActivity.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                    mActivity.startActivity(i);
                } catch (Exception e) {
                    Log.i("MCBE Universe", "Error: " + e.getMessage());
                }
            });

        } else if(getItemViewType(position) == AD_TYPE) {
            // With showAds false, the ad row is still counted and bound, but nothing is requested,
            // so it keeps its inflated state.
            if(showAds) {
                // Initialises the ads SDK
                MobileAds.initialize(mActivity, initializationStatus -> {
                });

                // Pass through extra data from consent
                Bundle extras = new Bundle();
                // Asks for non-personalized ads ("npa" set to "1") unless
                // MainActivity.consentAdmob is 1.
                extras.putString("npa", MainActivity.consentAdmob == 1 ? "0" : "1");

                // Creates Ads request
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                // Loads Ads and inflate them
                AdLoader.Builder builder = new AdLoader.Builder(mActivity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                        .forNativeAd(nativeAd -> {
                            // Create native ad template
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                            // The callback uses the holder captured at bind time; it is a
                            // NativeViewHolder because this branch runs only for AD_TYPE.
                            NativeViewHolder nativeViewHolder = ((NativeViewHolder) holder);
                            nativeViewHolder.templateView.setStyles(styles);

                            // Set native ad to template
                            nativeViewHolder.templateView.setNativeAd(nativeAd);
                            // Shown only after an ad arrives; on failure the listener below only
                            // logs the error.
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
        }
    }

    /**
     * Example without premium: 10 seeds give 10 + 9 / 4 = 12 rows, with ads at 4 and 9 and the
     * last seed at position 11, since 11 - 12 / 5 = 9.
     */
    @Override
    public int getItemCount() {
        // There is no null check, so the list must be non-null. Ad rows come only between two
        // seeds.
        return MainActivity.isPremium ? mSeedList.size() : mSeedList.size() + (mSeedList.size() - 1) / 4;
    }

    /**
     * Puts the text on the primary clip under the label "Seed" and shows a short toast. The system
     * service and the toast use the given context, while the message string comes from mActivity.
     */
    private void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Seed", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, mActivity.getResources().getString(R.string.seed_copied), Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemViewType(int position) {
        // Every fifth position (4, 9, 14, ...) is an ad row for non-premium users; premium users
        // get only seed rows, which matches the count and the index mapping above.
        if (position > 1 && (position + 1) % 5 == 0) {
            if (!MainActivity.isPremium) {
                return AD_TYPE;
            }
        }
        return CONTENT_TYPE;
    }
}
