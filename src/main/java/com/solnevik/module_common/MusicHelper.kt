/*
 * Reads every audio entry from the external MediaStore into a list of MusicBean objects, sorted by
 * title key. getLocalMusics walks the cursor row by row and copies the display name, artist, file
 * path, duration and size into a new bean. It turns the numeric values into strings before storing
 * them. MusicBean is a plain mutable holder whose toString prints all five fields.
 */
package com.solnevik.module_common

import android.content.Context
import android.provider.MediaStore

class MusicHelper{

    companion object{

        /**
         * 获取本地音乐
         */
        suspend fun getLocalMusics(context: Context): List<MusicBean> {
            val list =  ArrayList<MusicBean>()
            // A null projection asks for every column. A null cursor skips the loop, so an empty
            // list is returned.
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null,null,null,MediaStore.Audio.Media.TITLE_KEY
            )
            cursor?.run {
                while (cursor.moveToNext()){
                    val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME))
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID))
                    val singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST))
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))
                    val duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))
                    val size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE))
                    val album_id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID))
                    list.add(MusicBean().apply {
                        this.name = name
                        this.path = path
                        this.singer = singer
                        // The integer duration is stored as its decimal text, so 215000 becomes
                        // "215000". Size is handled the same way from a Long.
                        this.duration = duration.toString()
                        this.size = size.toString()
                    })
                }
                close()
            }
            return list
        }
    }

    class MusicBean{
        var name:String? = null
        var singer:String? = null
        var path:String? = null
        var duration:String? = null
        var size:String? = null

        override fun toString(): String {
            return "MusicBean(name=$name, singer=$singer, path=$path, duration=$duration, size=$size)"
        }


    }


}
