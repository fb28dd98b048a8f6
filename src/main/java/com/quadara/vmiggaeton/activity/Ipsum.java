package com.quadara.vmiggaeton.activity;

import com.quadara.vmiggaeton.R;

/**
 * The tabs' categories: titles and drawer icons, the playlistItems address that each links entry
 * completes with its playlist id, and the page tokens of the pages after the first.
 */
public class Ipsum {
    public static String[] titles = {"Top Hits", "Reggaeton 2019", "Latin Trap", "Dembow", "Remixes"};
    public static int[] icons = {R.drawable.ic_top, R.drawable.ic_reggaeton, R.drawable.ic_trap,
            R.drawable.ic_dembow, R.drawable.ic_remix};

    private static final String PLAYLIST = "https://www.googleapis.com/youtube/v3/playlistItems"
            + "?part=snippet&maxResults=50&key=YOUR_API_KEY&playlistId=";
    // one entry for each index of MainActivity.links
    public static String[] data = {PLAYLIST, PLAYLIST, PLAYLIST, PLAYLIST, PLAYLIST, PLAYLIST, PLAYLIST};

    // pageToken of the second, third, fourth and fifth page of 50
    public static String[] token = {"CDIQAA", "CGQQAA", "CJYBEAA", "CMgBEAA"};
}
