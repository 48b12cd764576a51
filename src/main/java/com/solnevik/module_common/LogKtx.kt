/*
 * Sends debug messages to Logcat under one fixed tag.
 */
package com.solnevik.module_common

import android.util.Log

/**
 * 打印日志
 */
const val TAG = "MusicReverse"
fun logDebug(message:String){
    Log.d(TAG,message)
}

@JvmName("logDebugOf")
fun String.logDebug() = logDebug(this)
