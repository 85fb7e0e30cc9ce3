/*
 * Lets the user edit their circle card or create a group tag, chosen by the TITLE intent extra,
 * and saves the text through CircleRepository when the toolbar action fires. initView must run
 * first, since it fills the lateinit group and preferences fields and the user number. onMenuClick
 * checks the text and calls updataUserCard or saveAgentLevel; both callbacks toast and finish, and
 * only success sets RESULT_OK.
 */
package cn.valtetor.action.ui.circle.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.CircleRepository
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.ui.circle.FreshModel
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.member.UserList
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_circle_card.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast
import java.util.ArrayList

class CircleCardActivity : BaseMvpActivity<CircleSettingContract.View, CircleSettingPresenter>(),
    CircleSettingContract.View {
    private var mUserNo: Int = 0
    private var mTitle: String? = null
    private lateinit var mGroupInfo: GroupInfo
    override fun getLayoutId(): Int {
        return R.layout.activity_circle_card
    }

    private lateinit var mSp: SPUtils

    override fun initView() {
        showToolbarBack()
        mSp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)
        // Both extras are asserted non-null, so a missing GROUP_INFO throws. A missing TITLE only
        // leaves mTitle null, and null equals neither "1" nor "2", so it falls into the tag
        // branches.
        mTitle = intent.extras!!.getString(IntentKey.TITLE)
        mGroupInfo = intent.extras!!.getParcelable(IntentKey.GROUP_INFO)!!
        // Only the exact value "1" selects card mode; any other value, null included, sets up the
        // screen for tag creation.
        if (mTitle.equals("1")) {
            toolbar_title_tv.setText("我的圈名片")
            cardNameEt.setHint("请填写名片")
        } else {
            toolbar_title_tv.setText("创建标签")
            cardNameEt.setHint("请填写标签")
        }
        toolbar_right_tv.setText("保存")
        toolbar_right_tv.setTextColor(ContextCompat.getColor(this, R.color.circle_foreshow_button))
    }

    override fun bindView() {
        ivDelete.setOnClickListener {
            cardNameEt.setText("")
        }
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    /**
     * This and the other empty View callbacks do nothing here, so presenter calls to them leave
     * the screen unchanged.
     */
    override fun showButton(isCheck: Boolean) {
    }

    override fun quit() {
    }

    override fun changeButtonState(isCheck: Boolean) {
    }

    override fun isOwner(isOwner: Boolean) {
    }

    override fun onMenuClick() {
        // The empty-text prompt tests for "2" while the save branch below tests for "1". So a null
        // TITLE gets the card prompt here, yet follows the tag path once text is entered.
        if (TextUtils.isEmpty(cardNameEt.text)) {
            if (mTitle.equals("2")) {
                toast("请填写标签")
            } else {
                toast("请填写名片")
            }
        } else {
            if (mTitle.equals("1")) {
                updataUserCard()
            } else {
                // The limit counts UTF-16 characters of the raw text: an 8-character tag only
                // shows a toast and sends no request, while 7 characters pass.
                if (cardNameEt.text.length > 7) {
                    toast("标签不能超过7个字")
                } else {
                    saveAgentLevel()
                }
            }
        }
    }

    override fun onStart() {
        // Posts FreshModel(true) to the default EventBus every time the activity starts, before
        // the superclass onStart runs.
        EventBus.getDefault().post(FreshModel(true))
        super.onStart()
    }

    /**
     * 创建标签
     */
    private fun saveAgentLevel() {
        val groupId = mGroupInfo.groupId!!
        CircleRepository.saveAgentLevel(groupId, cardNameEt.text.toString(), null, object : Callback<ResponseModel> {
            // On failure the activity still finishes but sets no result, so the caller gets
            // Android's default RESULT_CANCELED.
            override fun onFailure(message: String) {
                this@CircleCardActivity.toast(message)
                this@CircleCardActivity.finish()
            }

            override fun onSucceed(model: ResponseModel) {
                this@CircleCardActivity.toast("添加成功")
                val resultIntent = Intent()
                this@CircleCardActivity.setResult(Activity.RESULT_OK, resultIntent)
                this@CircleCardActivity.finish()
            }
        })
    }

    override fun showMember(model: ArrayList<UserList>) {
    }

    override fun getCircleCard(card: String) {
    }

    /**
     * 修改名片
     */
    private fun updataUserCard() {
        val groupId = mGroupInfo.groupId!!
        CircleRepository.updateGroupUser(cardNameEt.text.toString(), groupId, null, null, mUserNo, object : Callback<ResponseModel> {
            override fun onFailure(message: String) {
                Log.e("updateGroupUser", message)
                this@CircleCardActivity.toast(message)
                this@CircleCardActivity.finish()
            }

            override fun onSucceed(model: ResponseModel) {
                this@CircleCardActivity.toast("修改名片成功")
                val resultIntent = Intent()
                val bundle = Bundle()
                // The saved card text goes back under IntentKey.TITLE, the same key that carried
                // the mode flag in, so the caller receives the new card text.
                bundle.putString(IntentKey.TITLE, cardNameEt.text.toString())
                resultIntent.putExtras(bundle)
                this@CircleCardActivity.setResult(Activity.RESULT_OK, resultIntent)
                this@CircleCardActivity.finish()
            }
        })
    }
}
