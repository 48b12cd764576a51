/*
 * Builds the single Retrofit Api instance on first access, taking the base URL from a system
 * property override or from the debug or release setting.
 */
package com.solnevik.reverse.net

import com.readystatesoftware.chuck.ChuckInterceptor
import com.solnevik.reverse.App
import com.solnevik.reverse.Config

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Rest {
    private const val DEBUG_BASE_URL = "https://api-test.example/api/"
    private const val RELEASE_BASE_URL = "https://api.example/api/"

    /**
     * Retrofit requires the returned URL to end in "/". Both constants do, and a property value
     * must as well.
     */
    fun getBaseUrl(): String {
        // A server on this machine, when the setting names one.
        System.getProperty(Config.API_URL_PROPERTY)?.let { return it }
        return if (Config.isDebug()) {
            DEBUG_BASE_URL
        } else {
            RELEASE_BASE_URL
        }
    }


    /**
     * getBaseUrl is read only here, so a later property change does not affect the built instance.
     * RequestInterceptor is added before Chuck, so Chuck records requests with the added
     * parameters.
     */
    val api: Api by lazy {
        val clientBuilder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(RequestInterceptor())
            .addInterceptor(ChuckInterceptor(App.getInstance()))

        val retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getBaseUrl())
            .client(clientBuilder.build())
            .build()
        retrofit.create(Api::class.java)
    }


}
