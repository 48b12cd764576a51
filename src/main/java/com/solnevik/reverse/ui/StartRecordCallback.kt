/*
 * Shows the recording indicator, resets the activity's duration to zero and starts a new Timer.
 */
package com.solnevik.reverse.ui

import android.view.View

import com.solnevik.reverse.R

import java.util.Timer

import me.simple.ktx.visible

class StartRecordCallback(private val activity: MainActivity):()->Unit {
    override fun invoke() {
        activity.findViewById<View>(R.id.view_recordingIndicator).visible()
        activity.mDuration = 0

        //mTimer对象创建
        activity.mTimer = Timer()
        // A zero delay fires the first tick at once, then one tick every 1000 ms.
        activity.mTimer!!.schedule(StartRecordTimerTask(activity), 0,1000)
    }
}
