/*
 * Keeps a list of the activities that have been created and not yet destroyed. The application's
 * lifecycle callbacks feed it once init has registered them, and activitySize reports how many are
 * alive.
 */
package com.vcall.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Counts the app's live activities. */
class ActivityStackManager private constructor() : Application.ActivityLifecycleCallbacks {

    /**
     * Holds each activity from its creation until onActivityDestroyed removes it, so the count
     * includes stopped screens too.
     */
    private val activities = ArrayList<Activity>()

    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
    }

    fun activitySize(): Int = activities.size

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val INSTANCE = ActivityStackManager()

        fun getInstance() = INSTANCE
    }
}
