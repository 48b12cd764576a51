/*
 * Wraps MainActivity.playingByInputText with a fixed reverse flag as a no-argument callback.
 */
package com.solnevik.reverse.ui

class PlayInputTextAction(private val activity: MainActivity, private val reverse: Boolean) :
    () -> Unit {

    override fun invoke() {
        activity.playingByInputText(reverse)
    }
}
