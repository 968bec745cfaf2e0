/*
 * Shows every ModItem in the list as one row with no ad rows, so adapter positions map straight to
 * list indices. Each bind loads the banner with Glide, fills the name, creator and version, and
 * sets a click handler. That handler passes the item's fields to MainActivity.openDetails with a
 * trailing 0.
 */
package com.lorrito.add_onsforminecraft.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrito.add_onsforminecraft.MainActivity;
import com.lorrito.add_onsforminecraft.R;
import com.lorrito.add_onsforminecraft.items.ModItem;

import java.util.ArrayList;

public class ModsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored by reference; getItemCount reads its size with no null check, so the list must be
     * non-null.
     */
    private ArrayList<ModItem> mItemList;
    public Activity mActivity;

    public ModsAdapter(ArrayList<ModItem> itemList, Activity activity) {
        mItemList = itemList;
        mActivity = activity;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView banner;
        public TextView name;
        public TextView creator;
        public TextView version;

        public ItemViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.iv_over_banner);
            name = itemView.findViewById(R.id.tv_over_name);
            creator = itemView.findViewById(R.id.tv_over_creator);
            version = itemView.findViewById(R.id.tv_version);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not examined.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overview, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ModItem currentItem = mItemList.get(position);

        // The cast holds because onCreateViewHolder only creates ItemViewHolder.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;

        // Glide shows the placeholder until the banner loads and lets its automatic strategy
        // decide what to keep on disk.
        Glide.with(viewHolder.banner)
                .load(currentItem.getImageResource())
                .placeholder(R.drawable.ic_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(viewHolder.banner);

        viewHolder.name.setText(currentItem.getName());
        // The creator line is the localized "by" string, a space, then the creator name.
        viewHolder.creator.setText(mActivity.getResources().getString(R.string.by) + " " + currentItem.getCreator());
        viewHolder.version.setText(currentItem.getVersion());

        // Casting the context to MainActivity means this list must be shown inside MainActivity,
        // or a click throws ClassCastException.
        holder.itemView.setOnClickListener(view -> ((MainActivity)view.getContext()).openDetails(currentItem.getFile(), currentItem.getName(), currentItem.getCreator(), currentItem.getImageResource(), currentItem.getmDescription(), currentItem.getmScreen1(), currentItem.getmScreen2(), currentItem.getmScreen3(), 0));
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }
}
