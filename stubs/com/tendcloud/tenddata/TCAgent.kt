// Stand-in for the TalkingData analytics SDK, which no registry serves: keeps each event (id and
// label, null without one) in events and logs it.
package com.tendcloud.tenddata

import android.content.Context
import android.util.Log

object TCAgent {
    val events = mutableListOf<Pair<String, String?>>()

    @JvmStatic
    fun onEvent(context: Context, eventId: String) = record(eventId, null)

    @JvmStatic
    fun onEvent(context: Context, eventId: String, label: String) = record(eventId, label)

    private fun record(eventId: String, label: String?) {
        events.add(eventId to label)
        Log.d("TCAgent", if (label == null) eventId else "$eventId : $label")
    }
}
