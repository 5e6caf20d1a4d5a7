package com.calretia.pass.services.base;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calretia.pass.pepsi.PepsiApp;

/**
 * Holds the one Volley request queue every service request is added to. It is created on first
 * use, with the application context.
 */
public class VolleySingleton {

    private static VolleySingleton sInstance;

    private final RequestQueue mRequestQueue;

    private VolleySingleton() {
        mRequestQueue = Volley.newRequestQueue(PepsiApp.getInstance());
    }

    public static synchronized VolleySingleton getInstance() {
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
