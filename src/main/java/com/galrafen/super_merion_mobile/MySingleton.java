package com.galrafen.super_merion_mobile;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, built once on the application context.
 */
public class MySingleton {
    private static MySingleton instance;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        // System property super_merion.backup_base_url (e.g. "http://127.0.0.1:41234"), read at each
        // request: when set, the request goes to the same path and query on this base instead of the
        // backup server, so a local replacement can answer. Unset, URLs stay as the code writes them.
        HurlStack stack = new HurlStack(url -> {
            String base = System.getProperty("super_merion.backup_base_url");
            return base == null || base.isEmpty() ? url : url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", base);
        });
        // The application context is held rather than the caller's, so the queue does not keep an
        // activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
    }

    /**
     * Synchronized so that two first calls cannot build two queues. Later calls ignore their
     * context.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        requestQueue.add(req);
    }
}
