// Stand-in for RxFFmpeg's command builder (io.microshow.rxffmpeg), which no registry serves.
// build() returns the arguments only; RxFFmpegInvoke puts "ffmpeg" in front of them.
package io.microshow.rxffmpeg

class RxFFmpegCommandList {
    private val args = ArrayList<String>()

    fun append(arg: String): RxFFmpegCommandList {
        args.add(arg)
        return this
    }

    fun build(): Array<String> = args.toTypedArray()
}
