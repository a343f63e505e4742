/*
 * Stand-in for the Aria download library (com.arialyy.aria), which is not served at the API this
 * app calls. Only the members the app calls are here; downloads are real, over HttpURLConnection.
 */
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {
    /**
     * The download entry point for one object: register it, or load a URL.
     */
    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }
}
