// Stand-in for the Spanny library, which no registry serves: a SpannableStringBuilder whose
// append(text, span) applies the span to the appended text.
package com.binaryfork.spanny

import android.text.SpannableStringBuilder
import android.text.Spanned

class Spanny : SpannableStringBuilder() {

    override fun append(text: CharSequence?): Spanny {
        super.append(text)
        return this
    }

    fun append(text: CharSequence, span: Any): Spanny {
        val start = length
        super.append(text)
        setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
