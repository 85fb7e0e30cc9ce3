/*
 * Shows a titled list screen on the activity_circle_signal layout, the same layout
 * CircleSignalActivity uses. The title comes from the TITLE extra, and the list uses
 * CircleSignalDetailAdapter, which reports ten rows and binds no data. On start it posts
 * FreshModel(true) to EventBus like the tag screen. Results are forwarded to UMShareAPI before the
 * request code is checked.
 */
package cn.valtetor.action.ui.circle.setting.signal

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.FreshModel
import cn.valtetor.action.ui.circle.member.UserList
import cn.valtetor.action.ui.circle.setting.CircleSettingContract
import cn.valtetor.action.ui.circle.setting.CircleSettingPresenter

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_circle_signal.*

import org.greenrobot.eventbus.EventBus

/**
 * project: yyg
 *
 * des:类功能 : 标签明细
 */

class CircleSignalDetailActivity : BaseMvpActivity<CircleSettingContract.View, CircleSettingPresenter>(), CircleSettingContract.View {
    private var mAdapter: CircleSignalDetailAdapter? = null

    /**
     * Kept from the TITLE extra and shown as the toolbar title; if the extra is absent, the title
     * shows as empty.
     */
    private var mTitle: String? = null
    /**
     * Request code compared against in onActivityResult.
     */
    private val SIGNAL: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_circle_signal
    }

    override fun initView() {
        showToolbarBack()
        mTitle = intent.extras.getString(IntentKey.TITLE)     //标题
        val titleTextView = findViewById<TextView>(R.id.toolbar_title_tv)
        titleTextView.text = mTitle
        // Sets the add icon in the toolbar; clicks on it reach onMenuClick.
        setMenuRes(R.drawable.addmore)

        mAdapter = CircleSignalDetailAdapter(this)
        rlvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rlvList.adapter = mAdapter
    }

    override fun bindView() {
    }

    override fun showMember(model: ArrayList<UserList>) {

    }

    override fun showButton(CanAdd : Boolean) {

    }

    override fun changeButtonState(isSee: Boolean) {
    }

    override fun quit() {
    }

    override fun onStart() {
        // Posts FreshModel(true) before the base onStart runs, each time the screen becomes
        // visible.
        EventBus.getDefault().post(FreshModel(true))
        super.onStart()

    }

    override fun onMenuClick() {
    }

    override fun getCircleCard(card : String) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to UMShareAPI, whatever the request code or result code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SIGNAL -> {
                    // The !! makes a RESULT_OK reply without a TITLE string throw
                    // NullPointerException.
                    val data = data?.extras?.getString(IntentKey.TITLE)!!
                }
                else -> {
                }
            }
        }
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        // The activity itself serves as the RxLifecycle provider for ActivityEvent.
        return this
    }

    override fun isOwner(isOwner: Boolean) {

    }
}
