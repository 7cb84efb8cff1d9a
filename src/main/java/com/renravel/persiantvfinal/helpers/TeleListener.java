/*
 * Receives Downloader's result: exactly one callback per lookup, on the main thread.
 */
package com.renravel.persiantvfinal.helpers;

public interface TeleListener {

    void onTeleParsed(String parsedLink);

    void onGLParsed(String parsedLink);

    void onChannelLinkFailure();
}
