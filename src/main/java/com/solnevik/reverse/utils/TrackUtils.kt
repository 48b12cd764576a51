/*
 * Reports analytics events through TCAgent, logging each one under the MAI_DIAN tag first; both
 * overloads default the context to the App instance.
 */
package com.solnevik.reverse.utils

import android.content.Context
import android.util.Log
import com.tendcloud.tenddata.TCAgent
import com.solnevik.reverse.App

/**
 * 统计打点的工具类
 */

class TrackUtils {

    companion object {

        private const val TAG = "MAI_DIAN"

        /**
         * 打点统计
         * @param eventId 打点id
         */
        fun onEvent(eventId: String, context: Context = App.getInstance()) {
            Log.d(TAG, eventId)
            TCAgent.onEvent(context, eventId)
        }

        /**
         * 打点统计
         * @param eventId 打点id
         * @param label 打点标签
         */
        fun onEvent(
            eventId: String, label: String, context: Context = App.getInstance()
        ) {
            Log.d(TAG, "$eventId : $label")
            // The label is passed as a third argument and appears in the log as "eventId : label".
            TCAgent.onEvent(context, eventId, label)
        }

    }

}
