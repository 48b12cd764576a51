/*
 * OkHttp interceptor that appends a fixed set of device and client parameters to outgoing requests
 * as query parameters. GET requests get them, and so do POST requests whose body is neither form
 * nor multipart. Form and multipart POSTs, other methods, and hosts matched by excludeUrls pass
 * through unchanged. Any exception while rewriting is printed, and the original request is sent
 * instead.
 */
package com.solnevik.reverse.net

import com.blankj.utilcode.util.DeviceUtils
import com.solnevik.reverse.Config

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response

class RequestInterceptor : Interceptor {


    companion object {
        /**
         * The values are computed once, when the companion object is first used, and every request
         * shares them.
         */
        val params = hashMapOf(
            "Lang" to "zh",
            "Cid" to "Sample_Android",
            "Av" to "1.0.2",
            "Oudid" to DeviceUtils.getUniqueDeviceId(),
            "Mac" to DeviceUtils.getMacAddress(),
            "Did" to DeviceUtils.getUniqueDeviceId(),
            "Cc" to "CN",
            "Lang" to "cn",
            "Chn" to Config.getChannel(),
            "T" to (System.currentTimeMillis() / 1000).toString()
        )

        val excludeUrls = arrayListOf<String>()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val original = chain.request()
            if (excludeUrls.any {
                    it.contains(original.url().host())
                }) {
                //排除掉不对应的 URL
                return chain.proceed(original)
            }
            var newRequest: Request? = null
            val method = original.method()
            val body = original.body()
            when (method.lowercase()) {
                "get" -> {
                    val httpUrl = original.url().newBuilder()
                    params.forEach {
                        httpUrl.addQueryParameter(it.key, it.value)
                    }
                    newRequest = original.newBuilder()
                        .url(httpUrl.build())
                        .build()

                }
                "post" -> {
                    // The body is reused as is, and only the URL gains the parameters.
                    if (body !is FormBody && body !is MultipartBody) {
                        //FormBody:put参数
                        //MultipartBody：上传文件
                        val httpUrl = original.url().newBuilder()
                        params.forEach {
                            httpUrl.addQueryParameter(it.key, it.value)
                        }
                        newRequest = original.newBuilder()
                            .post(body!!)
                            .url(httpUrl.build())
                            .build()
                    }
                }
            }
            return chain.proceed(newRequest ?: original)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return chain.proceed(chain.request())

    }

}
