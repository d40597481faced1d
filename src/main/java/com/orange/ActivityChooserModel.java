package com.orange;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * The activities that can handle an intent, as a chooser lists them; the first one is the
 * default.
 */
public class ActivityChooserModel {
    public final List<ResolveInfo> activities;

    public ActivityChooserModel(Context context, Intent intent) {
        this.activities = context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public int getActivityCount() {
        return activities.size();
    }

    public ResolveInfo getActivity(int index) {
        return activities.get(index);
    }

    public ResolveInfo getDefaultActivity() {
        return activities.isEmpty() ? null : activities.get(0);
    }
}
