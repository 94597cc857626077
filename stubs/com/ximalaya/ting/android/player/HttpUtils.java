// Stand-in for the Ximalaya player library's HttpUtils: opens the HTTP connections of the HLS download thread and names its cache files.
package com.ximalaya.ting.android.player;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpUtils {

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;
    private static final int MAX_REDIRECTS = 5;

    /**
     * Opens urls[0] and follows its redirects itself, leaving the final address in urls[0]. range,
     * when given, is the byte range asked for ("bytes=0-1023"); with head only the headers are
     * asked for; keepAlive false closes the connection after the answer. Returns null when the
     * redirects do not end or lead to another scheme than http(s).
     */
    public static HttpURLConnection getConnection(String[] urls, String range, boolean head, boolean keepAlive)
            throws IOException {
        for (int redirects = 0; redirects <= MAX_REDIRECTS; redirects++) {
            URL url = new URL(urls[0]);
            if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
                return null;
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod(head ? "HEAD" : "GET");
            if (range != null) {
                connection.setRequestProperty("Range", range);
            }
            if (!keepAlive) {
                connection.setRequestProperty("Connection", "close");
            }
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (code >= 300 && code < 400 && location != null) {
                urls[0] = new URL(url, location).toString();
                connection.disconnect();
                continue;
            }
            return connection;
        }
        return null;
    }

    /**
     * The cache file of a segment: its URL's MD5 under the temporary directory (the app's cache
     * directory on Android).
     */
    public static String getCachePath(String url) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "hls_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, md5(url) + ".ts").getAbsolutePath();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        } catch (IOException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
