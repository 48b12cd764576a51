/*
 * Retrofit endpoints, both suspending GETs whose relative paths resolve against the base URL and
 * whose responses Gson parses into a BaseBean wrapper.
 */
package com.solnevik.reverse.net

import com.solnevik.reverse.beans.BaseBean
import com.solnevik.reverse.beans.RunAdBean
import com.solnevik.reverse.beans.VersionBean

import retrofit2.http.GET

interface Api {

    @GET("Main/GetBackRunVersion")
    suspend fun checkUpdate(
    ): BaseBean<VersionBean>

    @GET("Main/GetBackRunAd")
    suspend fun getBackRunAd(
    ): BaseBean<RunAdBean>

}
