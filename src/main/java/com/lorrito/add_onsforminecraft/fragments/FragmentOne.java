/*
 * Shows the first featured add-on as a title and a picture, and opens its details screen when the
 * picture is tapped. Each value is read from MainActivity.featuredThings at index 0. When that
 * read throws, the fragment uses index 0 of the list returned by FragmentCacher.cachedList
 * instead. The title and the picture pick their source separately, so the title can come from the
 * live list while the picture comes from the cache.
 */
package com.lorrito.add_onsforminecraft.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrito.add_onsforminecraft.MainActivity;
import com.lorrito.add_onsforminecraft.R;
import com.lorrito.add_onsforminecraft.utils.FragmentCacher;

public class FragmentOne extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        ImageView mod1 = view.findViewById(R.id.imageView1);
        FragmentCacher fc = new FragmentCacher();
        TextView tv1 = view.findViewById(R.id.tv1);

        try {
            // A null featuredThings, or one with no entries, makes get(0) throw, which sends
            // control to the cached list in the catch.
            tv1.setText(MainActivity.featuredThings.get(0).getName());
        } catch (Exception e) {
            tv1.setText(fc.cachedList(requireActivity()).get(0).getName());
        }

        // The font is built from the app's assets on every view creation and applied after the
        // text is set.
        tv1.setTypeface(Typeface.createFromAsset(requireActivity().getAssets(), "minecraft.otf"));

        try {
            Glide.with(mod1.getContext())
                    .load(MainActivity.featuredThings.get(0).getImageResource())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(mod1);
            // The listener reads featuredThings again at tap time, so a tap opens whatever entry
            // sits at index 0 then. The surrounding try covers only the registration, not the tap.
            // The view's context is cast to MainActivity, so the fragment must be hosted by that
            // activity.
            mod1.setOnClickListener(v -> ((MainActivity) view.getContext())
                    .openDetails(MainActivity.featuredThings.get(0).getFile(), MainActivity.featuredThings.get(0).getName(),
                            MainActivity.featuredThings.get(0).getCreator(),
                    MainActivity.featuredThings.get(0).getImageResource(),
                    MainActivity.featuredThings.get(0).getmDescription(),
                    MainActivity.featuredThings.get(0).getmScreen1(),
                    MainActivity.featuredThings.get(0).getmScreen2(),
                    MainActivity.featuredThings.get(0).getmScreen3(), 0));
        } catch (Exception e) {
            // The cached list must hold at least one entry.
            Glide.with(mod1.getContext())
                    .load(fc.cachedList(requireActivity()).get(0).getImageResource())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(mod1);
            // Each argument calls cachedList again at tap time instead of reusing one result.
            mod1.setOnClickListener(v -> ((MainActivity) view.getContext())
                    .openDetails(fc.cachedList(requireActivity()).get(0).getFile(), fc.cachedList(requireActivity()).get(0).getName(),
                            fc.cachedList(requireActivity()).get(0).getCreator(),
                            fc.cachedList(requireActivity()).get(0).getImageResource(),
                            fc.cachedList(requireActivity()).get(0).getmDescription(),
                            fc.cachedList(requireActivity()).get(0).getmScreen1(),
                            fc.cachedList(requireActivity()).get(0).getmScreen2(),
                            fc.cachedList(requireActivity()).get(0).getmScreen3(), 0));
        }

        return view;
    }
}
