// Stand-in for the Pangle ad SDK's dislike callback, which no registry serves.
package com.bytedance.sdk.openadsdk

interface TTAdDislike {
    interface DislikeInteractionCallback {
        fun onSelected(position: Int, value: String?)

        fun onCancel()
    }
}
