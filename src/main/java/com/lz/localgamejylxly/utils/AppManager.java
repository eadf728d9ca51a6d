/*
 * Keeps a process-wide list of live activities in creation order, fed by BaseActivity, and finds
 * the newest live instance of a given class.
 */
package com.lz.localgamejylxly.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理：BaseActivity 创建时加入，销毁时移除
 */
public class AppManager {

    private static AppManager instance;
    private final List<Activity> mActivityList = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * 获取指定类的存活Activity，没有则返回null
     */
    public Activity getActivity(Class<?> cls) {
        // Scans from the end so the most recently added instance wins. Matching is by exact class,
        // so a subclass of cls is not found.
        for (int i = mActivityList.size() - 1; i >= 0; i--) {
            Activity activity = mActivityList.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }
}
