/*
 * Keeps app-wide networking objects on the Application so every screen shares them. onCreate
 * records the single instance and sets the upload library's namespace to the package name. The
 * Volley request queue and the ImageLoader are then built lazily on first use, with the loader
 * running on that same queue.
 */
package com.norrolor.appformatone.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import net.gotev.uploadservice.UploadService;

/**
 * Application singleton: holds the Volley request queue shared by every screen and an ImageLoader
 * with a small memory cache, and names the upload service's broadcasts after the app.
 */
public class AppController extends Application {

    protected static final String TAG = AppController.class.getSimpleName();

    // numero di immagini tenute in memoria dall'ImageLoader
    private static final int IMAGE_CACHE_SIZE = 50;

    /**
     * Null until onCreate runs; getInstance returns it as it is.
     */
    private static AppController instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UploadService.NAMESPACE = getPackageName();
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so the queue holds no activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // LruCache counts entries here because sizeOf is not overridden, so up to 50 bitmaps
            // are held whatever their size, and the least recently used one is dropped first.
            final LruCache<String, Bitmap> cache = new LruCache<>(IMAGE_CACHE_SIZE);
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
