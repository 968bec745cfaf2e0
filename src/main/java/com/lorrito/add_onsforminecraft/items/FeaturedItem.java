/*
 * Holds one item's eleven string fields as plain mutable state, filled one setter at a time and
 * read back through its getters. Nothing is checked, trimmed or defaulted on the way in, so a
 * getter returns exactly what its setter last received.
 */
package com.lorrito.add_onsforminecraft.items;

/**
 * One item as parsed from the API's JSON, before it becomes a ModItem. Fields the JSON lacks stay
 * null.
 */
public class FeaturedItem {
    private String mName;
    private String mCreator;
    private String mDescription;
    private String mUrl;
    private String mId;
    private String mType;
    private String mFile;
    /**
     * The three screen fields are separate slots, not a list, so code that walks screenshots must
     * read each one through its own getter and handle each null separately.
     */
    private String mScreen1;
    private String mScreen2;
    private String mScreen3;
    private String mVersion;

    public String getmName() {
        return mName;
    }

    public void setmName(String name) {
        mName = name;
    }

    public String getmCreator() {
        return mCreator;
    }

    public void setmCreator(String creator) {
        mCreator = creator;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String description) {
        mDescription = description;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String url) {
        mUrl = url;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String id) {
        mId = id;
    }

    public void setmType(String type) {
        mType = type;
    }

    public String getmFile() {
        return mFile;
    }

    public void setmFile(String file) {
        mFile = file;
    }

    public String getmScreen1() {
        return mScreen1;
    }

    public void setmScreen1(String screen1) {
        mScreen1 = screen1;
    }

    public String getmScreen2() {
        return mScreen2;
    }

    public void setmScreen2(String screen2) {
        mScreen2 = screen2;
    }

    public String getmScreen3() {
        return mScreen3;
    }

    public void setmScreen3(String screen3) {
        mScreen3 = screen3;
    }

    public String getmVersion() {
        return mVersion;
    }

    public void setmVersion(String version) {
        mVersion = version;
    }
}
