/*
 * Application subclass holding process-wide static state: the application instance, a current
 * Context, a shared BabyHandler, and lazily cached values for the heap limit, the version name and
 * the current user. onCreate sets instance and context and fills the caches. Until it runs or
 * setCurrentActivity is called, getters that read context throw NullPointerException. The user is
 * saved through BabyInfoManager when it is set, and reloaded from the "current-user" preferences
 * when the cached copy is null.
 */
package com.taobao.baby;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.util.ImageSizeUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.StringUtil;

public class BabyApplication extends Application {
    
    private static BabyApplication instance;
    /**
     * Starts as the application context and is then replaced by whichever activity last called
     * setCurrentActivity. BabyHandler builds its dialogs and toasts on this value.
     */
    private static Context context;
    private static int dalvikHeapMax = 0;
    private static String versionName = null;
    private static BabyInfo user = null;
    /**
     * Created when the class loads. A Handler built with no arguments uses the looper of the
     * thread that first loads this class.
     */
    private static BabyHandler handler = new BabyHandler();

    public static BabyApplication getInstance() {
        return instance;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        BabyApplication.context = currentActivity;
    }

    public static void setUser(BabyInfo user) {
        BabyApplication.user = user;
        // Null clears only the cache and leaves stored data alone, so a later getBabyInfo reloads
        // the user if a userId is still saved.
        if (user != null) {
            BabyInfoManager.getInstance().saveUser(user);
        } else {
            LogUtil.warn("BabyApplication", "Application.setUser() user is null !");
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }
    
    public static String getVersionName() {
        initVersionName();
        return versionName;
    }
    
    public static int getDalvikHeapMax() {
        initDalvikHeapMax();
        return dalvikHeapMax;
    }

    public static BabyInfo getBabyInfo() {
        if (user == null) {
            // Loads only when a non-empty "userId" is stored; otherwise user stays null and null
            // is returned.
            SharedPreferences sp = context.getSharedPreferences("current-user", MODE_PRIVATE);
            String userId = sp.getString("userId", null);
            if (!StringUtil.isEmpty(userId)) {
                user = BabyInfoManager.getInstance().loadUser(sp);
            }
        }
        LogUtil.debug("BabyApplication", "getBabyInfo 's return mUser=" + user);
        return user;
    }
    
    private static void initDalvikHeapMax() {
        // 0 means the value has not been read yet. getMemoryClass returns the per-app heap limit
        // in megabytes, which is why onCreate logs it with an "M" suffix.
        if (dalvikHeapMax == 0) {
            ActivityManager am = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE));
            dalvikHeapMax = am.getMemoryClass();
        }
    }

    private static void initVersionName() {
        // If the package lookup fails, versionName stays null, so each later getVersionName call
        // tries again.
        if (versionName == null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                versionName = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.errorWithThrowable("BabyApplication", "onCreate getPackageInfo is fail ", e);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and context must be set before the two init calls, because both read context.
        instance = this;
        context = getApplicationContext();
        initDalvikHeapMax();
        initVersionName();
        // Index 0 is read as the width and index 1 as the height.
        int[] sizes = ImageSizeUtil.getScreenSize();
        int screenWidth = sizes[0];
        int screenHeight = sizes[1];
        LogUtil.warn("BabyApplication", "onCreate exec mContext=" + context + ", screenWidth=" + screenWidth
                        + ", screenHeight=" + screenHeight + ", mDalvikHeapMax=" + dalvikHeapMax + "M, mVersionCurrent="
                        + versionName);
    }
}
