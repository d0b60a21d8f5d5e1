// A small stand-in for xUtils3 (org.xutils), written for this app, with only the members the
// app calls.
package org.xutils;

import android.app.Application;

public final class x {
    static Application app;
    static boolean debug;

    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();

    private x() {
    }

    /** The application given to Ext.init; DensityUtil reads the screen density from it. */
    public static Application app() {
        return app;
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }

        /** With debug on, every request and image load is logged. */
        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }
    }
}
