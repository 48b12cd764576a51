/*
 * A shared no-argument callback whose invocation has no effect.
 */
package com.solnevik.reverse.ui

object ReverseAudioAction : () -> Unit {

    override fun invoke() {
        // do nothing
    }
}
