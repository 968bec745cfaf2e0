/*
 * Holds an image string, a name, a seed and a version for one entry, fixed at construction and
 * read only through getters.
 */
package com.lorrito.add_onsforminecraft.items;

public class SeedItem {
    private String mImageResource;
    private String name;
    private String seed;
    private String version;

    /**
     * All four parameters are Strings, so swapping two arguments still compiles; the image comes
     * first and the version last.
     */
    public SeedItem(String imageResource, String name, String seed, String version) {
        mImageResource = imageResource;
        this.name = name;
        this.seed = seed;
        this.version = version;
    }

    public String getImageResource() {
        return mImageResource;
    }

    public String getName() {
        return name;
    }

    public String getSeed() {
        return seed;
    }

    public String getVersion() {
        return version;
    }

}
