/*
 * Fetches an address with 15-second connect and read timeouts and returns the body stream only for
 * status 200, logging any other status. convertStreamToString turns that stream into text and
 * closes it.
 */
package com.quadara.vmiggaeton.activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests. A request that fails gives a null stream, which reads as "".
 */
public class Network {

    public static InputStream Get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status but 200 gives null, so callers never see an error body, only "" after
            // conversion.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return connection.getInputStream();
            }
            Utilities.log("Get " + url + ": " + connection.getResponseCode());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String convertStreamToString(InputStream is) {
        if (is == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Utils.CopyStream(is, out);
        try {
            is.close();
            // Decoded as UTF-8 whatever charset the response declared.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
