/*
 * Keeps a static reference to itself at startup, passes itself to SystemInfo, then initializes
 * xUtils with debug output off.
 */
package com.pelvivex;

import android.app.Application;

import com.pelvivex.utils.SystemInfo;

import org.xutils.x;

public class MApplication extends Application {
    public static MApplication mApplication;
    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        SystemInfo.create(this);
        x.Ext.init(this);
        x.Ext.setDebug(false);
    }
}
