/*
 * Builds Retrofit service proxies over one shared OkHttp client. The client applies a 15-second
 * connect, write and read timeout and adds four headers to each request. The interceptor runs per
 * call, so the timestamp and device id are read when each request is sent, not when the client is
 * built.
 */
package cn.valtetor.action.http.retrofit

import cn.valtetor.action.LikeCutApp
import cn.valtetor.action.constant.C
import cn.valtetor.action.utils.DeviceUtil
import cn.valtetor.action.utils.MD5Util

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private var DEFAULT_TIMEOUT = 15L

    private val mClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
        .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
        // Adds the signing headers to every request.
        .addInterceptor { chain ->
            val request = chain.request()
            val builder = request.newBuilder()
            builder.addHeader("key", "YOUR_API_KEY")
            builder.addHeader("sign", MD5Util.getMD5String("YOUR_SIGN_SECRET"))
            // DateFormat.format accepts the millisecond Long as a Number and yields 14 digits from
            // year to second in the device's default time zone.
            builder.addHeader("timestamp", SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()))
            builder.addHeader("deviceId", DeviceUtil.getInstance(LikeCutApp.getAppContext()).getmDeviceID())
            chain.proceed(builder.build())
        }
        .build()

    /**
     * Renaming the JVM getter prevents a clash with getApiService below, since both would
     * otherwise compile to getApiService().
     */
    @get:JvmName("apiService")
    val apiService: ApiService
        get() {
            // Each read of apiService builds a new Retrofit and proxy, but all of them share
            // mClient with its interceptor and timeouts.
            val retrofit = Retrofit.Builder()
                .baseUrl(C.BASE_URL)
                .client(mClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
            return retrofit.create(ApiService::class.java)
        }

    /**
     * This is the function form of the same getter, so each call also builds a fresh proxy.
     */
    fun getApiService(): ApiService = apiService

}
