/*
 * Wraps a no-argument callback as a permission Action, ignoring the granted list.
 */
package com.solnevik.reverse.ui

import com.yanzhenjie.permission.Action

class PermissionGrantedAction(private val onGranted:()->Unit):Action<List<String>> {
    override fun onAction(data: List<String>) {
        onGranted()
    }

}
