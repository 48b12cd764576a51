// Stand-in for RxFFmpeg's subscriber (io.microshow.rxffmpeg), which no registry serves.
package io.microshow.rxffmpeg

abstract class RxFFmpegSubscriber {
    abstract fun onFinish()

    /** progress is a percentage (0..100), progressTime the processed media time in ms. */
    abstract fun onProgress(progress: Int, progressTime: Long)

    abstract fun onCancel()

    abstract fun onError(message: String)
}
