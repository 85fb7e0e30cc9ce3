/*
 * Lets the user write a notice and push it to the pre-registered members chosen on the previous
 * screen. initView reads the current user's avatar and nickname from the user preferences for the
 * header. It also takes the comma-separated user numbers from IntentKey.USER_NO. bindView keeps a
 * live character counter under the text box and sends the text through
 * CircleRepository.pushToUsers when publish is pressed. Success closes the screen, and failure is
 * only logged.
 */
package cn.valtetor.action.ui.circle.foreshow

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CircleRepository
import cn.valtetor.action.ui.circle.home.ThemeInfo
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_circle_notice_info.*

import org.jetbrains.anko.toast

class ForeShowNoticeActivity : BaseMvpActivity<ForeShowContract.View, ForeShowPresenter>(), ForeShowContract.View {



    private var userType: Int = -1
    private lateinit var sp: SPUtils
    private var mNumber = 0
    private lateinit var ivAvatar: String
    private lateinit var nickName: String
    /**
     * Comma-separated user_no list built by ForeShowMemberActivity; it is passed unchanged to
     * pushToUsers.
     */
    private lateinit var mUserList: String

    override fun getLayoutId(): Int {
        return R.layout.activity_circle_notice_info
    }

    override fun publishSecceed() {
    }

    override fun refreshTheme(model: ArrayList<ThemeInfo>) {
    }

    override fun initView() {
        showToolbarBack()
        toolbar_title_tv.text = "发布通知"
        sp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        userType = sp.getInt(C.SP_USER_TYPE, 0)
        // Both header values fall back to an empty string when the preference has not been saved.
        ivAvatar = sp.getString(C.SP_USER_HEADERIMG, "")
        nickName = sp.getString(C.SP_USER_NICKNAME, "")
        var bundle = intent.extras
        mUserList = bundle.getString(IntentKey.USER_NO)
        GlideLoader.loadAvatar(this, playBillImage, ivAvatar)
        tvName.text = nickName

    }

    override fun bindView() {
        etCrewAbout.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }

            // Both branches leave mNumber equal to the current length, so 12 typed characters show
            // as 12/1000 followed by the punctuation note; the 1000 is only displayed here.
            override fun afterTextChanged(s: Editable) {
                if (etCrewAbout.text.length > 0) {
                    mNumber = etCrewAbout.text.length
                } else {
                    mNumber = 0
                }
                tvNumber.text = "$mNumber/1000(含标点符号)"
            }
        })

        publishBillTv.setOnClickListener {
            notice()
        }


    }

    /**
     * Sends whatever is in the text box at that moment, including an empty string, with no length
     * check before the request.
     */
    private fun notice() {

        CircleRepository.pushToUsers(mUserList, etCrewAbout.text.toString(), object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                toast("通知成功")
                finish()
            }

            // The activity stays open and nothing is shown to the user, so publish can be pressed
            // again.
            override fun onFailure(message: String) {
                Log.e("updateGroupUser", message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Returning the activity itself lets the presenter tie its requests to this activity's
     * lifecycle events.
     */
    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }
}
