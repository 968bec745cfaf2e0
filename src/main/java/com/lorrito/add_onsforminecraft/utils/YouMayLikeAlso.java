/*
 * Holds one method, jsonRespone, which returns an empty string and keeps no state.
 */
package com.lorrito.add_onsforminecraft.utils;

public class YouMayLikeAlso {
    public String jsonRespone() {
        return "";
    }
}
