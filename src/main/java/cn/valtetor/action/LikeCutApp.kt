/*
 * Sets up the application process. On creation it stores itself and its application context in the
 * companion object, then starts crash reporting, QR scanning, logging, the WeChat API, push
 * messaging, image loading and usage statistics. When a push notification with a custom action is
 * tapped, its JSON payload is parsed into a CustomModel. The model is then packed into a Bundle
 * according to its page value and sent as an explicit broadcast to a receiver in the notification
 * package. Other code reaches the application through getInstance or getAppContext, and
 * getAppContext returns null until onCreate has stored the context.
 */
package cn.valtetor.action

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.util.Log

import cn.valtetor.action.constant.AppKey
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.ui.notification.CustomModel
import cn.valtetor.action.widget.RedPacketDialog

import com.baidu.mobstat.StatService
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.google.gson.Gson
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.tencent.bugly.Bugly
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.umeng.socialize.Config
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.uuzuche.lib_zxing.activity.ZXingLibrary

import java.util.ArrayList

import okhttp3.OkHttpClient

class LikeCutApp : MultiDexApplication() {
    companion object {
        /**
         * Starts as an object built directly, not by the system, and onCreate replaces it with the
         * real application object.
         */
        var instance: Application = LikeCutApp()
        private var context: Context? = null
        fun getAppContext(): Context? {
            return context
        }

        /**
         * Returns whatever onCreate stored in instance, cast to LikeCutApp.
         */
        fun getInstance(): LikeCutApp {
            if (instance == null) {
                instance = LikeCutApp()
            }
            return instance as LikeCutApp
        }
    }

    /**
     * Assigned in initWechat during onCreate, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var api: IWXAPI
    private var myApp: Application? = null
    private var mRedPacketDialog: RedPacketDialog? = null
    /**
     * These three fields are written only by the page "2" branch of the notification handler, so
     * they hold the data from the most recent such tap.
     */
    private lateinit var mInfo: IdentityInfo
    private var mDataList = ArrayList<ActorListByStatus>()
    private var mAllNum: Int = 0

    override fun onCreate() {
        super.onCreate()
        instance = this
        myApp = this
        UMShareAPI.get(this)
        Config.DEBUG = true
        // From this point on, getAppContext returns a non-null value.
        context = applicationContext
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
        ZXingLibrary.initDisplayOpinion(this)

        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // Whether to show thread info or not
                .methodCount(0)         // How many method lines to show
                .methodOffset(7)        // Hides internal method calls up to offset
                .tag("My custom tag") // Global tag for every log
                .build()
        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
        MultiDex.install(this)
        C.init("release")
        initWechat()
        initPush()
        initFresco()
        initBaidu()
        // On Android N and later, this installs a VmPolicy built with no options, replacing the
        // default policy, so sharing file URIs with other apps does not throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
    }

    private fun initBaidu() {
        StatService.setDebugOn(true)
        StatService.autoTrace(this, true, false)
    }

    private fun initFresco() {
        // Image requests go through a new OkHttpClient, and Fresco must be initialized before any
        // Drawee view is inflated.
        val config = OkHttpImagePipelineConfigFactory.newBuilder(this, OkHttpClient())
                .build()

        Fresco.initialize(this, config)
    }

    private fun initPush() {
        val mPushAgent = PushAgent.getInstance(this)
        val notificationClickHandler = object : UmengNotificationClickHandler() {
            // Runs when the user taps a notification whose action is custom, and msg.custom holds
            // the JSON payload.
            override fun dealWithCustomAction(context: Context, msg: UMessage) {
                Log.i("---dealAction---", "-----------" + msg.custom)
                val gson = Gson()
                var customModel: CustomModel? = null
                // A parse failure is only logged and leaves customModel null, so no broadcast is
                // sent for that tap.
                try {
                    customModel = gson.fromJson(msg.custom.toString(), CustomModel::class.java)
                } catch (e: Exception) {
                    Log.i("---dealAction---", "error: $e")
                }

                if (customModel != null) {
                    val page = customModel.page
                    val intent = Intent("com.example.administrator.brdemo.CONNECTIVITY_CHANGE")
                    val b = Bundle()
                    b.putString(IntentKey.PAGE, page)
                    // Every page except "6" and "7" also carries actor_require_id. For example, a
                    // page "4" payload produces a Bundle with PAGE, ACTOR_REQUIRE_ID and CREW_ID.
                    if (page != "6" && page != "7") {
                        val actor_require_id = customModel.actor_require_id
                        b.putString(IntentKey.ACTOR_REQUIRE_ID, actor_require_id)
                    }
                    // Setting an explicit component means that only this receiver class in this
                    // package gets the broadcast, whatever the action string is.
                    intent.component = ComponentName(packageName, "cn.valtetor.action.ui.notification.YygActionReceiver")
                    // Extra data depends on the page the notification points to
                    when (page) {
                        "1" -> {
                            val isMy = customModel.is_my
                            // is_my must be present in the payload, and it is converted to Int
                            // before it is stored.
                            b.putInt(IntentKey.IS_MY, isMy!!.toInt())
                        }
                        "2" -> {
                            // identity_info_list and lead_apply_list must be non-null, all_num
                            // must be present, and only the first identity entry is forwarded.
                            mInfo = customModel.identity_info_list!![0]
                            mDataList = customModel.lead_apply_list!!
                            mAllNum = customModel.all_num!!.toInt()
                            b.putInt(IntentKey.ALL_NUM, mAllNum)
                            b.putParcelable(IntentKey.IDENTITY_INFO, mInfo)
                            b.putParcelableArrayList(IntentKey.LEAD_APPLY_LIST, mDataList)
                            Log.i("---dealAction---","mInfo:$mInfo,mDataList:$mDataList")
                        }
                        "4" -> {
                            val crew_id = customModel.crew_id
                            b.putString(IntentKey.CREW_ID, crew_id)
                        }
                        "5" -> {
                            val order_id = customModel.order_id
                            b.putString(IntentKey.ORDER_ID, order_id)
                        }
                        "6" -> {
                            val isMy = customModel.is_my
                            b.putInt(IntentKey.IS_MY, isMy!!.toInt())
                            val crew_id = customModel.crew_id
                            b.putString(IntentKey.CREW_ID, crew_id)
                        }
                        "8" -> {
                            // rmb and type are put into the Bundle directly, with no null
                            // assertion.
                            val rmb = customModel.rmb
                            b.putDouble(IntentKey.RMB, rmb)
                            val ii = customModel.type
                            b.putInt(IntentKey.INFO_TYPE, ii)
                        }
                    }

                    intent.putExtras(b)
                    sendBroadcast(intent)

                }
            }
        }
        mPushAgent.notificationClickHandler = notificationClickHandler
        // Limits how many of this app's notifications the push SDK shows in the notification bar
        // at once, here 8.
        mPushAgent.displayNotificationNumber = 8
        // Registration completes asynchronously: on success the device token is logged, and on
        // failure the two error strings are logged.
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                //注册成功会返回device token
                Log.d("myToken", deviceToken)
            }

            override fun onFailure(s: String, s1: String) {
                Log.d("mToken", "s=$s,s1=$s1")
            }
        })
        // Sets the keys that the sharing SDK uses for the WeChat, Weibo and QQ Zone platforms.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")

    }

    private fun initWechat() {
        // The third argument turns on signature checking, and registerApp must run before this api
        // object is used for other WeChat calls.
        api = WXAPIFactory.createWXAPI(this, AppKey.WECHAT_APP_KEY, true)
        api.registerApp(AppKey.WECHAT_APP_KEY)
    }
}
