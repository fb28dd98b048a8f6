/*
 * Tells whether a URL's host is one of the listed ad or tracker domains, or a subdomain of one.
 */
package com.quadara.vmiggaeton.activity;

import android.net.Uri;

/**
 * Ad and tracker hosts whose requests the download page's WebView answers with an empty response.
 */
public class BlockedUrls {
    private static final String[] HOSTS = {"doubleclick.net", "googlesyndication.com",
            "googleadservices.com", "google-analytics.com", "googletagmanager.com", "adservice.google.com",
            "popads.net", "popcash.net", "propellerads.com", "exoclick.com", "adsterra.com"};

    public static boolean isBlockedUrl(String url) {
        String host = Uri.parse(url).getHost();
        // Addresses without a host, such as about: or data: ones, are never blocked.
        if (host == null) {
            return false;
        }
        for (String blocked : HOSTS) {
            // For a listed domain d, the leading dot matches a.d and b.a.d but not xd.
            if (host.equals(blocked) || host.endsWith("." + blocked)) {
                return true;
            }
        }
        return false;
    }
}
