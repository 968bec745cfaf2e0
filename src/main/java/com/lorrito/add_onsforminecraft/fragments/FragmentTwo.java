/*
 * Shows the second featured add-on as a title and a picture, and opens its details screen on a
 * tap. Values come from MainActivity.featuredThings at index 1, or from index 1 of
 * FragmentCacher.cachedList when that read throws. For example, a featuredThings holding a single
 * entry makes get(1) throw, so both the title and the picture fall back to the cache's second
 * entry.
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

public class FragmentTwo extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view2 = inflater.inflate(R.layout.fragment_two, container, false);
        ImageView mod2 = view2.findViewById(R.id.imageView2);
        FragmentCacher fc = new FragmentCacher();
        TextView tv2 = view2.findViewById(R.id.tv2);

        try {
            // An exception here only redirects the title; the picture block below makes its own
            // choice of source.
            tv2.setText(MainActivity.featuredThings.get(1).getName());
        } catch (Exception e) {
            tv2.setText(fc.cachedList(requireActivity()).get(1).getName());
        }

        // This uses the same font asset as the other featured fragments, so all the titles match.
        tv2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "minecraft.otf"));

        try {
            Glide.with(mod2.getContext())
                    .load(MainActivity.featuredThings.get(1).getImageResource())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(mod2);
            // featuredThings is read again when the picture is tapped, so the tap opens whatever
            // sits at index 1 then. The try around this line covers only registering the listener.
            // The view's context is cast to MainActivity, so the fragment must be hosted by that
            // activity.
            mod2.setOnClickListener(v -> ((MainActivity) view2.getContext())
                    .openDetails(MainActivity.featuredThings.get(1).getFile(), MainActivity.featuredThings.get(1).getName(), MainActivity.featuredThings.get(1).getCreator(),
                    MainActivity.featuredThings.get(1).getImageResource(),
                    MainActivity.featuredThings.get(1).getmDescription(),
                    MainActivity.featuredThings.get(1).getmScreen1(),
                    MainActivity.featuredThings.get(1).getmScreen2(),
                    MainActivity.featuredThings.get(1).getmScreen3(), 0));
        } catch (Exception e) {
            // The cached list must hold at least two entries.
            Glide.with(mod2.getContext())
                    .load(fc.cachedList(requireActivity()).get(1).getImageResource())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(mod2);
            // cachedList is called once per argument at tap time.
            mod2.setOnClickListener(v -> ((MainActivity) view2.getContext())
                    .openDetails(fc.cachedList(requireActivity()).get(1).getFile(), fc.cachedList(requireActivity()).get(1).getName(), fc.cachedList(requireActivity()).get(1).getCreator(),
                            fc.cachedList(requireActivity()).get(1).getImageResource(),
                            fc.cachedList(requireActivity()).get(1).getmDescription(),
                            fc.cachedList(requireActivity()).get(1).getmScreen1(),
                            fc.cachedList(requireActivity()).get(1).getmScreen2(),
                            fc.cachedList(requireActivity()).get(1).getmScreen3(), 0));
        }

        return view2;
    }
}
