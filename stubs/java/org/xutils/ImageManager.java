// A small stand-in for xUtils3's image manager (org.xutils), written for this app, with only the
// members the app calls.
package org.xutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    // The last URL bound to each view, so a late load does not land on a recycled grid cell.
    private final Map<ImageView, String> bound = new WeakHashMap<>();

    ImageManager() {
    }

    /**
     * Shows the loading drawable, loads the picture over HTTP in the background and sets it on
     * the main thread, or the failure drawable when it cannot be loaded.
     */
    public void bind(final ImageView view, final String url, final ImageOptions options) {
        bound.put(view, url);
        if (options.getImageScaleType() != null) {
            view.setScaleType(options.getImageScaleType());
        }
        if (options.getLoadingDrawableId() != 0) {
            view.setImageResource(options.getLoadingDrawableId());
        }
        // Each bind downloads the picture again, because this stub keeps no memory or disk cache;
        // xUtils3 serves repeated URLs from its caches.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try {
                    loaded = load(url);
                } catch (Exception e) {
                    if (x.debug) {
                        Log.d("xutils", "image failed " + url, e);
                    }
                }
                final Bitmap bitmap = loaded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(bound.get(view))) {
                            return;
                        }
                        bound.remove(view);
                        Bitmap result = bitmap;
                        if (result != null && options.isCrop()) {
                            result = crop(result, view.getWidth(), view.getHeight());
                        }
                        if (result != null) {
                            if (options.getRadius() > 0) {
                                RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(view.getResources(), result);
                                d.setCornerRadius(options.getRadius());
                                view.setImageDrawable(d);
                            } else {
                                view.setImageBitmap(result);
                            }
                        } else if (options.getFailureDrawableId() != 0) {
                            view.setImageResource(options.getFailureDrawableId());
                        }
                    }
                });
            }
        });
    }

    /** Cuts the centre of the bitmap to the view's width:height; unchanged before layout. */
    private static Bitmap crop(Bitmap src, int width, int height) {
        if (width <= 0 || height <= 0) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        if ((long) w * height > (long) h * width) {
            w = (int) ((long) h * width / height);
        } else {
            h = (int) ((long) w * height / width);
        }
        if (w <= 0 || h <= 0) {
            return src;
        }
        return Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
    }

    private static Bitmap load(String url) throws IOException {
        if (x.debug) {
            Log.d("xutils", "image " + url);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            try {
                // The picture is decoded at full size with no sampling, whereas xUtils3 scales
                // large pictures down toward the target size.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("not a picture");
                }
                return bitmap;
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
