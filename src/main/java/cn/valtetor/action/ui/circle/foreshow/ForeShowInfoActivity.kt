/*
 * Lets the user write a new preview for the group passed in the intent and publish it. initView
 * fills the avatar, nickname and group from shared preferences and the intent, and the publish
 * click later reads that lateinit group. Publishing goes through the presenter, and when it
 * reports success the screen returns RESULT_OK, which makes the list screen reload.
 */
package cn.valtetor.action.ui.circle.foreshow

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.home.ThemeInfo
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_circle_foreshow_info.*

import java.util.ArrayList

import org.jetbrains.anko.toast

class ForeShowInfoActivity : BaseMvpActivity<ForeShowContract.View, ForeShowPresenter>(), ForeShowContract.View{

    override fun getLayoutId(): Int = R.layout.activity_circle_foreshow_info

    override fun initView() {
        showToolbarBack()
        toolbar_title_tv.text = "发布预告"

        sp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        userType = sp.getInt(C.SP_USER_TYPE)
        // Missing values fall back to empty strings, so these lateinit fields are set once
        // initView runs.
        ivAvatar = sp.getString(C.SP_USER_HEADERIMG,"")
        nickName = sp.getString(C.SP_USER_NICKNAME,"")
        mGroupInfo = intent.extras.getParcelable(IntentKey.GROUP_INFO)
        GlideLoader.loadAvatar(this,ivImage,ivAvatar)
        tvName.text = nickName

    }

    override fun bindView() {
        etCrewAbout.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // The counter is recomputed from the whole field after every edit, e.g. 12 characters
            // show "12/1000(含标点符号)".
            override fun afterTextChanged(s: Editable) {
                if(etCrewAbout.text.isNotEmpty()){
                    mNumber = etCrewAbout.text.length
                }else{
                    mNumber = 0
                }

                tvNumber.text = "$mNumber/1000(含标点符号)"
            }
        })
        publishBillTv.setOnClickListener {
            // groupId must be non-null here; the text is sent as typed, even when empty, with
            // theme type 4.
            mPresenter?.publish(mGroupInfo.groupId!!,etCrewAbout.text.toString(),4)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> = this

    /**
     * RESULT_OK reaches ForeShowActivity's onActivityResult under the FORESHOW code, which reloads
     * the list there.
     */
    override fun publishSecceed() {
       val i = Intent()
       setResult(Activity.RESULT_OK,i)
        toast("您已发布成功")
      finish()
    }

    /**
     * No list is shown on this screen, so loaded themes are ignored.
     */
    override fun refreshTheme(model: ArrayList<ThemeInfo>) {

    }

    private lateinit var sp: SPUtils
    private var userType: Int = -1
    private lateinit var mGroupInfo: GroupInfo
    /**
     * Character count shown by tvNumber, updated by the text watcher.
     */
    private var mNumber: Int = 0
    private lateinit var ivAvatar: String
    private lateinit var nickName: String


}
