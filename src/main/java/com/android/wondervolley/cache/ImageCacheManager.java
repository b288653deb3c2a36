package com.android.wondervolley.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.wondervolley.http.RequestManager;

/**
 * Image loading over the shared request queue, with bitmaps kept in a memory cache of an eighth
 * of the heap. init must follow RequestManager's init.
 */
public class ImageCacheManager {

    private static ImageCacheManager instance;
    private ImageLoader mImageLoader;

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * uniqueName names the cache; the memory cache is the same for any name.
     */
    public void init(Context context, String uniqueName) {
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        mImageLoader = new ImageLoader(RequestManager.getInstance().getRequestQueue(), new ImageLoader.ImageCache() {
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
}
