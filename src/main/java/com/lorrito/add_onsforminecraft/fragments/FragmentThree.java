/*
 * Shows the third featured add-on as a title and a picture, and opens its details screen on a tap.
 * Values come from MainActivity.featuredThings at index 2, or from index 2 of
 * FragmentCacher.cachedList when that read throws. For example, if featuredThings holds two
 * entries, get(2) throws in both try blocks, so the title and the picture both come from the
 * cached list's third entry.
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

public class FragmentThree extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view3 = inflater.inflate(R.layout.fragment_three, container, false);
        ImageView mod3 = view3.findViewById(R.id.imageView3);
        FragmentCacher fc = new FragmentCacher();
        TextView tv3 = view3.findViewById(R.id.tv3);

        try {
            // An exception here only redirects the title; the picture block below makes its own
            // choice of source.
            tv3.setText(MainActivity.featuredThings.get(2).getName());
        } catch (Exception e) {
            tv3.setText(fc.cachedList(requireActivity()).get(2).getName());
        }

        // This uses the same font asset as the other featured fragments, so all the titles match.
        tv3.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "minecraft.otf"));

        try {
            Glide.with(mod3.getContext())
                    .load(MainActivity.featuredThings.get(2).getImageResource())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(mod3);
            // featuredThings is read when the picture is tapped, not now, so the tap follows the
            // list's contents at that moment. The view's context is cast to MainActivity, and
            // openDetails receives the file, name, creator, image, description and three screens
            // in that order.
            mod3.setOnClickListener(v -> ((MainActivity) view3.getContext())
                    .openDetails(MainActivity.featuredThings.get(2).getFile(), MainActivity.featuredThings.get(2).getName(), MainActivity.featuredThings.get(2).getCreator(),
                    MainActivity.featuredThings.get(2).getImageResource(),
                    MainActivity.featuredThings.get(2).getmDescription(),
                    MainActivity.featuredThings.get(2).getmScreen1(),
                    MainActivity.featuredThings.get(2).getmScreen2(),
                    MainActivity.featuredThings.get(2).getmScreen3(), 0));
        } catch (Exception e) {
            // The cached list must hold at least three entries.
            Glide.with(mod3.getContext())
                    .load(fc.cachedList(requireActivity()).get(2).getImageResource())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(mod3);
            // cachedList is called once per argument at tap time.
            mod3.setOnClickListener(v -> ((MainActivity) view3.getContext())
                    .openDetails(fc.cachedList(requireActivity()).get(2).getFile(), fc.cachedList(requireActivity()).get(2).getName(), fc.cachedList(requireActivity()).get(2).getCreator(),
                            fc.cachedList(requireActivity()).get(2).getImageResource(),
                            fc.cachedList(requireActivity()).get(2).getmDescription(),
                            fc.cachedList(requireActivity()).get(2).getmScreen1(),
                            fc.cachedList(requireActivity()).get(2).getmScreen2(),
                            fc.cachedList(requireActivity()).get(2).getmScreen3(), 0));
        }

        return view3;
    }
}
