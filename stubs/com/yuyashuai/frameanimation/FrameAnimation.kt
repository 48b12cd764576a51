// Stand-in for the yuyashuai FrameAnimation library, which no registry serves: the options
// FrameAnimationView takes, with the values the app uses.
package com.yuyashuai.frameanimation

object FrameAnimation {
    enum class ScaleType { FIT_XY }

    enum class RepeatMode { INFINITE }
}
