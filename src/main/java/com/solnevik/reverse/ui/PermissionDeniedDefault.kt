package com.solnevik.reverse.ui

/**
 * Same as PermissionGrantedDefault: a shared callback with an empty invoke.
 */
object PermissionDeniedDefault:()->Unit{
    override fun invoke() {

    }

}
