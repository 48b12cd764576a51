/*
 * Keeps one shared MediaPlayer and an optional Visualizer in a companion object, so every caller
 * drives the same playback. play resets the player, loads the file through a URI, prepares it
 * synchronously and starts it. It reports completion through success and exceptions through
 * onError. Once prepared, it attaches a Visualizer that streams waveform bytes to the caller.
 * pause, stop and reStart act only after a play has set mInit, and release swaps in a fresh
 * player.
 */
package com.solnevik.module_common

import android.content.Context
import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import android.util.Log
import com.blankj.utilcode.util.UriUtils
import java.io.File

class PlayerHelper{

    companion object{

        private var mPlayer = MediaPlayer()
        /**
         * Set to true only after a play gets through start without throwing, and cleared only in
         * release.
         */
        private var mInit = false
        private var mVisualizer : Visualizer? = null

        fun play(context: Context,path:String,success:(MediaPlayer) -> Unit,onError:() -> Unit = {},captureWaveFormData:(ByteArray) -> Unit = {}) {
            try {
                mPlayer.reset()
                val uri = UriUtils.file2Uri(File(path))
                mPlayer.setDataSource(context,uri)
                mPlayer.setOnPreparedListener {
                    createVisualizer(captureWaveFormData)
                }
                mPlayer.prepare()
                mPlayer.start()
                mPlayer.setOnCompletionListener {
                    success(it)
                }
                mInit = true
            }catch (e:Exception){
                e.printStackTrace()
                onError()
            }
        }

        private fun createVisualizer(onVisualizerUpdate:(ByteArray) -> Unit){
            // Visualizer capture rates are in milliHertz, so this asks for half the platform
            // maximum.
            var rate = Visualizer.getMaxCaptureRate() / 2
            // A visualizer is built only when none exists, so a stop or release must clear it
            // before a new one is created.
            if (mVisualizer == null){
                mVisualizer = Visualizer(mPlayer.audioSessionId)
            }
            if (mVisualizer == null){
                return
            }
            // The capture size may only change while the visualizer is disabled. The largest
            // supported size is used, and capture is enabled again only after the listener is set.
            mVisualizer!!.enabled = false
            mVisualizer!!.captureSize = Visualizer.getCaptureSizeRange()[1]
            // Only waveform capture is requested and FFT capture is off, so onFftDataCapture never
            // receives data.
            mVisualizer!!.setDataCaptureListener(object :Visualizer.OnDataCaptureListener{
                override fun onWaveFormDataCapture(visualizer: Visualizer,
                                                   waveform: ByteArray,
                                                   samplingRate: Int) {
                    onVisualizerUpdate(waveform)
                }

                override fun onFftDataCapture(visualizer: Visualizer,
                                              fft: ByteArray,
                                              samplingRate: Int) {

                }

            },rate,true,false)
            Log.d("Visualizer","rate${Visualizer.getMaxCaptureRate()}")
            mVisualizer!!.enabled = true
        }

        fun isPlaying():Boolean{
            return mPlayer.isPlaying
        }

        fun stop(){
            try {
                if (mInit && isPlaying()){
                    mPlayer.stop()
                }
                // Clearing the reference lets the next play build a visualizer bound to the
                // player's current session.
                mVisualizer?.release()
                mVisualizer = null
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        fun reStart(){
            if(mInit){
                mPlayer.start()
            }
        }

        fun pause(){
            if (mInit && isPlaying()){
                mPlayer.pause()
            }
        }

        fun release(){
            try {
                if(mInit){
                    mPlayer.release()
                    // A released player can't play again, so the next play() gets a new one.
                    mPlayer = MediaPlayer()
                    mInit = false
                }
                mVisualizer?.release()
                mVisualizer = null
            }catch (e:Exception){
                e.printStackTrace()
            }
        }





    }
}
