/*
 * When invoked, stores true under the is_agree_privacy key in Config.sp.
 */
package com.solnevik.reverse.ui

import com.solnevik.reverse.Config

object PrivacyAgreeCallback : () -> Unit {
    override fun invoke() {
        Config.sp.put("is_agree_privacy", true)
    }

}
