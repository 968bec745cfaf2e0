/*
 * Holds the ten text fields that describe one add-on. They are set once by the constructor and
 * exposed only through getters, so an instance never changes after it is built. The featured
 * fragments read all of them except version and id, and pass them to MainActivity.openDetails.
 */
package com.lorrito.add_onsforminecraft.items;

public class ModItem {
    /**
     * The fragments hand this string to Glide's load call to draw the picture.
     */
    private String mImageResource;
    private String name;
    private String creator;
    private String version;
    private String id;
    private String mFile;
    private String mDescription;
    private String mScreen1;
    private String mScreen2;
    private String mScreen3;

    /**
     * All ten parameters are Strings, so swapping two arguments still compiles. The order is
     * image, name, creator, version, id, file, description, then the three screens.
     */
    public ModItem(String imageResource, String name, String creator, String version, String id, String file, String description, String screen1, String screen2, String screen3) {
        mImageResource = imageResource;
        this.name = name;
        this.creator = creator;
        this.version = version;
        this.id = id;
        mFile = file;
        mDescription = description;
        mScreen1 = screen1;
        mScreen2 = screen2;
        mScreen3 = screen3;
    }

    public String getFile() {
        return mFile;
    }

    public String getmDescription() {
        return mDescription;
    }

    public String getmScreen1() {
        return mScreen1;
    }

    public String getmScreen2() {
        return mScreen2;
    }

    public String getmScreen3() {
        return mScreen3;
    }

    public String getImageResource() {
        return mImageResource;
    }

    public String getName() {
        return name;
    }

    public String getCreator() {
        return creator;
    }

    public String getVersion() {
        return version;
    }

    public String getId() {
        return id;
    }
}
