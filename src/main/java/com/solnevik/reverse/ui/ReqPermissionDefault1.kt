package com.solnevik.reverse.ui

/**
 * A single shared instance whose invoke does nothing at all.
 */
object ReqPermissionDefault1:()->Unit{
    override fun invoke() {

    }

}
