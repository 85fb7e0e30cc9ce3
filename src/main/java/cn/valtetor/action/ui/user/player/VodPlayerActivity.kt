/*
 * Plays one video: reads the video model from the intent, requests play authorization through the
 * presenter, and in startPlay hands the built credential to the player, which starts once
 * prepared. Player resume, pause and destroy follow the activity's own callbacks.
 */
package cn.valtetor.action.ui.user.player

import android.text.TextUtils

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.user.VideoModel

import com.aliyun.vodplayer.media.AliyunPlayAuth.AliyunPlayAuthBuilder
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_vod_player.*

class VodPlayerActivity : BaseMvpActivity<VodPlayerContract.View,VodPlayerPresenter>(),VodPlayerContract.View {

    // The activity is its own lifecycle provider, letting the presenter tie requests to its
    // events.
    override val provide: LifecycleProvider<ActivityEvent>
        get() = this


    private lateinit var mVideoMode: VideoModel
    private lateinit var mBuilder:AliyunPlayAuthBuilder

    override fun getLayoutId(): Int {
        return R.layout.activity_vod_player
    }

    override fun initView() {

        mVideoMode = intent.extras!!.getParcelable(IntentKey.VIDEO_MODE)

        // With an empty video id no request is sent, so nothing plays.
        if (!TextUtils.isEmpty(mVideoMode.videoId))
            mPresenter?.getAuthInfo(mVideoMode.videoId!!)

        // startPlay needs mBuilder, which is set below; the presenter's reply is delivered on the
        // main thread, after initView returns.
        mBuilder = AliyunPlayAuthBuilder()
        mBuilder.setVid(mVideoMode.videoId)
        //播放地址清晰度
        mBuilder.setQuality("OD")

    }

    override fun bindView() {

        avpPlayer.setOnPreparedListener(object :IAliyunVodPlayer.OnPreparedListener{
            override fun onPrepared() {
                avpPlayer.start()
            }
        })
        avpPlayer.setOnCompletionListener(object :IAliyunVodPlayer.OnCompletionListener{
            override fun onCompletion() {
            }
        })

    }

    override fun onResume() {
        super.onResume()
        avpPlayer.resume()
    }

    override fun onStop() {
        super.onStop()
        avpPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        avpPlayer.destroy()
    }

    // Runs only when the presenter gets an OK status; it completes the credential begun in
    // initView.
    override fun startPlay(model: AuthInfo) {
        //auth信息
        mBuilder.setPlayAuth(model.PlayAuth)
        avpPlayer.setAuthInfo(mBuilder.build())
    }
}
