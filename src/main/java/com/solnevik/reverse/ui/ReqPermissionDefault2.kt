package com.solnevik.reverse.ui

/**
 * Same as ReqPermissionDefault1: a shared callback with an empty invoke.
 */
object ReqPermissionDefault2:()->Unit{
    override fun invoke() {

    }

}
