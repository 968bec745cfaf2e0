/*
 * Declares an AppCompatActivity subclass that adds no fields or methods of its own.
 */
package com.lorrito.add_onsforminecraft.utils;

import androidx.appcompat.app.AppCompatActivity;

public class DownloadCounter extends AppCompatActivity {

}
