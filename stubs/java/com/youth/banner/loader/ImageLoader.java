// A small stand-in for Banner's ImageLoader (com.youth.banner.loader), written for this app, with
// only the members the app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Fills one banner page's ImageView with the picture at path. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
