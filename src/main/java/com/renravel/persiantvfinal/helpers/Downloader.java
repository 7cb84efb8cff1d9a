/*
 * Looks up a channel's playable link with an HTTP GET on a new background thread, then reports the
 * result to a TeleListener on the main thread. Both public methods share getLink and differ only
 * in which success callback fires. A non-200 status, an empty or blank reply, or any exception (a
 * null id or URL included) ends in onChannelLinkFailure. No state is kept between calls.
 */
package com.renravel.persiantvfinal.helpers;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Downloader {

    public void getTeleChannelLinks(Context context, String server, String id, String streamURL, TeleListener listener) {
        getLink(context, server, id, streamURL, listener, false);
    }

    public void getGLChannelLinks(Context context, String router, String id, TeleListener listener, String streamURL) {
        getLink(context, router, id, streamURL, listener, true);
    }

    // Asks the server for the channel's playable link off the main thread, answers on the main thread
    private void getLink(Context context, String server, String id, String streamURL, TeleListener listener, boolean isGL) {
        // Built before the thread starts, from the context's main looper, so the result is always
        // delivered on the main thread whichever thread called.
        Handler handler = new Handler(context.getMainLooper());
        new Thread(() -> {
            String link = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(server + "?id=" + URLEncoder.encode(id, "UTF-8")
                        + "&url=" + URLEncoder.encode(streamURL, "UTF-8")).openConnection();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; )
                        out.write(buffer, 0, n);
                    // trim removes surrounding whitespace such as a trailing newline, so a reply
                    // of only whitespace becomes empty and counts as a failure.
                    link = out.toString("UTF-8").trim();
                }
                connection.disconnect();
            } catch (Exception e) {
                // no link: answered as a failure below
            }
            final String parsedLink = link;
            handler.post(() -> {
                if (parsedLink == null || parsedLink.isEmpty())
                    listener.onChannelLinkFailure();
                else if (isGL)
                    listener.onGLParsed(parsedLink);
                else
                    listener.onTeleParsed(parsedLink);
            });
        }).start();
    }
}
