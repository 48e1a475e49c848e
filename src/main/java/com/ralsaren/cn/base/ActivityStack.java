/*
 * Keeps one process-wide list of activities, which AppBaseActivity adds to in onCreate and removes
 * from in onDestroy. finishAll finishes each listed activity that is not already finishing, then
 * empties the list.
 */
package com.ralsaren.cn.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈：AppBaseActivity创建时加入，销毁时移出
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有界面
     */
    public void finishAll() {
        // A copy, because finishing lets onDestroy remove entries while this loop runs.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once, because finish() only schedules destruction and the removals from
        // onDestroy come later.
        activities.clear();
    }
}
