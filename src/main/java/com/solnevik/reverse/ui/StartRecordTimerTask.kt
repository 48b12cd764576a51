/*
 * Each tick runs on the Timer's background thread, so it hands the view update to the TextView's
 * queue instead of touching it directly.
 */
package com.solnevik.reverse.ui

import android.annotation.SuppressLint
import android.widget.TextView

import com.solnevik.reverse.R

import java.util.TimerTask

//在主线程把当前录音时长显示到tv_duration上，然后时长加一
class StartRecordTimerTask(private val activity: MainActivity) : TimerTask() {
    @SuppressLint("SetTextI18n")
    override fun run() {
        activity.findViewById<TextView>(R.id.tv_duration).post {
            activity.findViewById<TextView>(R.id.tv_duration).text = "${activity.mDuration}"
            // The count goes up after it is shown, so the first tick shows 0, then 1, 2 and so on.
            activity.mDuration += 1
        }
    }
}
