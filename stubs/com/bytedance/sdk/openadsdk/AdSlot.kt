// Stand-in for the Pangle ad SDK's ad request, which no registry serves: only the express view
// size is kept, as the stand-in ads use nothing else.
package com.bytedance.sdk.openadsdk

class AdSlot private constructor(internal val width: Float, internal val height: Float) {

    class Builder {
        private var width = 0f
        private var height = 0f

        fun setCodeId(codeId: String) = this

        fun setSupportDeepLink(support: Boolean) = this

        fun setAdCount(count: Int) = this

        fun setExpressViewAcceptedSize(width: Float, height: Float) = apply {
            this.width = width
            this.height = height
        }

        fun setImageAcceptedSize(width: Int, height: Int) = this

        fun setOrientation(orientation: Int) = this

        fun build() = AdSlot(width, height)
    }
}
