/*
 * Wraps a no-argument callback as a permission Action, ignoring the nullable denied list.
 */
package com.solnevik.reverse.ui

import com.yanzhenjie.permission.Action

class PermissionDeniedAction(private val onDenied:()->Unit):Action<List<String>> {
    override fun onAction(data: List<String>?) {
        onDenied()
    }

}
