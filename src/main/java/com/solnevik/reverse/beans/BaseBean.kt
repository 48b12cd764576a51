/*
 * Generic response wrapper that holds an optional payload, a status code and a message. A status
 * of 200 counts as success and any other value as failure.
 */
package com.solnevik.reverse.beans

open class BaseBean<T> constructor(data: T? = null, status: Int = -1, msg: String = "") {
    var msg: String = ""
    var status: Int = -1
    var data: T? = null

    init {
        data?.let {
            this.data = data
        }
        this.status = status
        this.msg = msg
    }

    fun successful(): Boolean = status == 200
    fun defeated(): Boolean = status != 200
    fun isEmpty() = data == null
    fun haveData() = data != null
}
