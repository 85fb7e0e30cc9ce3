/*
 * Turns an RxJava error into a user-facing message and stores it in error, where subclasses or
 * callers read it after accept has run.
 */
package cn.valtetor.action.http.retrofit

import android.content.Context
import android.util.Log

import cn.valtetor.action.LikeCutApp
import cn.valtetor.action.R
import cn.valtetor.action.utils.NetworkUtil

import com.google.gson.JsonSyntaxException

import io.reactivex.functions.Consumer

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

open class CurConsumer : Consumer<Throwable> {

    var error: String? = null

    override fun accept(e: Throwable?) {
        // Timeouts and refused connections share one timeout text.
        error = if (e is TimeoutException || e is SocketTimeoutException || e is ConnectException) {
            LikeCutApp.getInstance().getString(R.string.error_timeout)
        } else if (e is JsonSyntaxException) {
            Log.i("SilianConsumerTag", "accept: $e")
            LikeCutApp.getInstance().getString(R.string.error_json)
        } else if (e is UnknownHostException) {
            // An unknown host is split by checking connectivity: offline gives the no-network
            // text, while online means the server itself could not be reached.
            if (!NetworkUtil.getConnectivityStatus(LikeCutApp.getInstance() as Context)) {
                LikeCutApp.getInstance().getString(R.string.error_networknotwork)
            } else {
                LikeCutApp.getInstance().getString(R.string.error_servicenotwork)
            }
        } else {
            // Any other error falls back to its own message, or to toString when that message is
            // null.
            e!!.message ?: e.toString()
        }
    }
}
