/*
 * Runs one full start of the launcher activity under Robolectric with native graphics and records
 * what it shows. It waits until the add-on and map lists have adapters and the featured list has
 * items, prints the featured names and each list's row names to standard output, then draws the
 * window into a PNG under target/.
 */
package com.lorrito.add_onsforminecraft;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The app's start: the launcher activity under Robolectric, against the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = startMain();
        RecyclerView addons = main.findViewById(R.id.rv_over_addons);
        RecyclerView maps = main.findViewById(R.id.rv_over_maps);
        waitUntil(() -> addons.getAdapter() != null && maps.getAdapter() != null && MainActivity.featuredThings.size() > 0);
        for (int i = 0; i < MainActivity.featuredThings.size(); i++) {
            System.out.println("Featured: " + MainActivity.featuredThings.get(i).getName());
        }
        print("Add-ons", addons);
        print("Maps", maps);
        print("Seeds", main.findViewById(R.id.rv_over_seeds));
        View decor = main.getWindow().getDecorView();
        // The bitmap is sized from the decor view's current width and height, so the window must
        // already be laid out; a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, so items that are off screen
     * are not printed.
     */
    private static void print(String title, RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_over_name);
            System.out.println(title + ": " + name.getText());
        }
    }
}
