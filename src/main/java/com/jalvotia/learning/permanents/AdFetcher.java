/*
 * Fetches a text body over HTTP on a new background thread, with an optional cache in the
 * "AD_CACHE" preferences and a set number of retries. A caller fills an AdRequestBuilder through
 * its setters and then calls send(). The thread first answers from the cache if caching is on, a
 * body is stored under the tag and it is younger than cacheTime seconds. Otherwise it makes up to
 * retryCount + 1 requests and passes the first 2xx body to the listener. Both callbacks run on
 * that worker thread, and LearningApp.appContext must already be set, because the preferences come
 * from it.
 */
package com.jalvotia.learning.permanents;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the ad content over HTTP.
 */
public class AdFetcher {

    /**
     * One request. send() runs it on a background thread, so the listener is called there too.
     */
    public static class AdRequestBuilder {

        /**
         * Callback of a request; each send() path ends in a single call to one of these methods.
         */
        public interface AdResponseListener {
            void onSuccess(String body);

            /**
             * responseCode is the last status any attempt received, or -1 when no attempt got a
             * status at all.
             */
            void onFailure(int responseCode);
        }

        /**
         * Must be set before send(); every attempt opens a new URL from it.
         */
        private String url;
        /** Key of the cached body in the preferences*/
        private String tag;
        private AdResponseListener listener;
        /**
         * When false, the cache is neither read nor written, though a stored body is still looked
         * up.
         */
        private boolean cacheEnabled;
        /** How long a cached body is answered, in seconds*/
        private int cacheTime;
        /** Requests made after the first one fails*/
        private int retryCount;
        /** 1 GET, 2 POST*/
        private int requestMethod = 1;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setListener(AdResponseListener listener) {
            this.listener = listener;
        }

        public void setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
        }

        public void setCacheTime(int cacheTime) {
            this.cacheTime = cacheTime;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public void setRequestMethod(int requestMethod) {
            this.requestMethod = requestMethod;
        }

        public void send() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The body is stored under tag, and its store time in epoch milliseconds under
                    // tag + "_TIME".
                    SharedPreferences prefs = LearningApp.appContext.getSharedPreferences("AD_CACHE", Context.MODE_PRIVATE);
                    String cached = prefs.getString(tag, null);
                    // With cacheTime 60, the limit is 60000 ms, so a body stored 30 s ago is
                    // answered with no request. With cacheTime 0, no age is below 0, so it always
                    // fetches; a missing time reads as 0 and looks very old.
                    if (cacheEnabled && cached != null
                            && System.currentTimeMillis() - prefs.getLong(tag + "_TIME", 0) < cacheTime * 1000L) {
                        listener.onSuccess(cached);
                        return;
                    }
                    // Keeps its last value when a later attempt throws, so the reported code can
                    // come from an earlier attempt.
                    int responseCode = -1;
                    // i runs from 0 to retryCount, so retryCount 2 gives three attempts; a
                    // negative count makes none and reports -1.
                    for (int i = 0; i <= retryCount; i++) {
                        try {
                            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                            // Any value other than 2 sends GET.
                            connection.setRequestMethod(requestMethod == 2 ? "POST" : "GET");
                            responseCode = connection.getResponseCode();
                            // Only 2xx is success; anything else, such as 500, moves straight to
                            // the next attempt with no delay.
                            if (responseCode >= 200 && responseCode < 300) {
                                String body = read(connection.getInputStream());
                                connection.disconnect();
                                if (cacheEnabled) {
                                    // commit() writes synchronously, so the cache is updated
                                    // before the listener sees the body.
                                    prefs.edit().putString(tag, body)
                                            .putLong(tag + "_TIME", System.currentTimeMillis()).commit();
                                }
                                listener.onSuccess(body);
                                return;
                            }
                            connection.disconnect();
                        } catch (IOException e) {
                            // Refused connections, bad URLs and read errors only end this attempt;
                            // the loop goes on.
                            e.printStackTrace();
                        }
                    }
                    listener.onFailure(responseCode);
                }
            }).start();
        }

        /**
         * Reads to end of stream in 4096-byte chunks, closes the stream, and decodes the bytes as
         * UTF-8.
         */
        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        }
    }
}
