package com.solnevik.reverse.utils

import androidx.lifecycle.LifecycleCoroutineScope
import com.solnevik.module_common.logDebug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * launchWhenCreated that catches what the block throws (a failed request), so it can't crash the app.
 */
fun LifecycleCoroutineScope.launchSafeWhenCreated(block: suspend CoroutineScope.() -> Unit): Job =
    launchWhenCreated {
        try {
            block()
        } catch (e: Exception) {
            logDebug("launchSafeWhenCreated: $e")
        }
    }

/** Runs block on the receiver and hands the receiver back. */
inline fun <T> T.alsoForBack(block: (T) -> Unit): T = also(block)
