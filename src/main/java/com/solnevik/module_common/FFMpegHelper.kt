/*
 * Runs an FFmpeg command through RxFFmpegInvoke and turns the subscriber's events into plain
 * callbacks. Finish calls onSuccess, progress is passed on as a Float, and an error is logged
 * through logDebug before onFailure runs.
 */
package com.solnevik.module_common

import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

class FFMpegHelper{
    companion object{
        /**
         * 执行 FFmpeg 命令
         */
        fun execCmd(cmd:Array<String>,onSuccess:() -> Unit,onFailure:() -> Unit,onProgress:(Float) -> Unit = {}){
            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmd)
                .subscribe(object : RxFFmpegSubscriber(){
                    override fun onFinish() {
                        onSuccess()
                    }

                    override fun onProgress(progress: Int,
                                            progressTime: Long) {
                        onProgress(progress.toFloat())
                    }

                    // A cancelled run calls neither onSuccess nor onFailure.
                    override fun onCancel() {

                    }

                    override fun onError(message: String) {
                        logDebug("error message == $message")
                        onFailure()
                    }

                })
        }
    }
}
