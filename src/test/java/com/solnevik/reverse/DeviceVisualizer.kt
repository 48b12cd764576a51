package com.solnevik.reverse

import android.media.audiofx.Visualizer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowVisualizer

/** The device's visualizer limits, which Robolectric leaves at null and 0 (PlayerHelper reads both). */
@Implements(Visualizer::class)
class DeviceVisualizer : ShadowVisualizer() {
    companion object {
        @JvmStatic @Implementation
        fun getCaptureSizeRange() = intArrayOf(128, 1024)

        @JvmStatic @Implementation
        fun getMaxCaptureRate() = 20000
    }
}
