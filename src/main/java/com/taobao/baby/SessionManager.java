/*
 * Lazily created singleton that keeps open activities in a static list, in the order they were
 * added. Each time the list reaches three or more entries on an add, the ImageManager found by the
 * toString() of the activity two places below the newest is asked to recycle its bitmaps.
 * finishAndClearActivities finishes every listed activity, newest first, and then empties the
 * list.
 */
package com.taobao.baby;

import android.app.Activity;

import com.taobao.baby.image.ImageManager;
import com.taobao.baby.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private static SessionManager instance;
    private static List activityList = new ArrayList();

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
        
        int count = activityList.size();
        LogUtil.info("BabyActivityManager", "addActivity = " + activity + " after mActivityList's size = " + count);
        // Example: after adding C to [A, B], count is 3 and index 0 (A) is the one whose bitmaps
        // are recycled.
        if (count >= 3) {
            String activtyStr = ((Activity) activityList.get(count - 3)).toString();
            ImageManager im = ImageManager.findInstance(activtyStr);
            if (im != null) {
                im.recycleBitmapOnPause();
                LogUtil.info("BabyActivityManager", "recycleBitmapOnPause by prevSecondActivity = " + activtyStr);
            }
        }
    }

    public void finishAndClearActivities() {
        LogUtil.info("BabyActivityManager", "finishAndClearActivity mActivityList's size = " + activityList.size());
        // clear runs only after the loop, so no entry shifts while the list is being iterated.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity act = (Activity) activityList.get(i);
            act.finish();
        }
        activityList.clear();
    }
    
    public void removeActivity(Activity activity) {
        // Removes the first equal entry. An activity that is not in the list is ignored, because
        // List.remove then just returns false.
        activityList.remove(activity);
        LogUtil.info("BabyActivityManager", "removeActivity = " + activity + " after mActivityList's size = " + activityList.size());
    }

}
