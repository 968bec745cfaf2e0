package com.lorrito.add_onsforminecraft.utils;

import android.content.Context;

import de.cketti.library.changelog.ChangeLog;

/**
 * The app's change log; its entries are in res/xml/changelog_master.xml.
 */
public class Changelog extends ChangeLog {

    public Changelog(Context context) {
        super(context);
    }
}
