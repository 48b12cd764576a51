/*
 * A callback that does nothing when invoked, for places that require one.
 */
package com.solnevik.reverse.ui

object PermissionGrantedDefault:()->Unit{
    override fun invoke() {

    }

}
