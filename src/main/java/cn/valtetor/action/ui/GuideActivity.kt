/*
 * Lets the user pick one of two follow-up screens and closes itself when a saved login is
 * reported. initView registers with the default EventBus, sets a flag in the current user's
 * preferences file, and wires both layouts to start their screens with this activity's extras
 * passed on. onDestroy unregisters, so the subscription lasts exactly as long as the activity.
 */
package cn.valtetor.action.ui

import android.content.Intent

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.main.LoginModel
import cn.valtetor.action.ui.user.edit.PersonalInformationActivity
import cn.valtetor.action.ui.verified.director.DirectorAuditActivity
import cn.valtetor.action.utils.SPUtils

import kotlinx.android.synthetic.main.activity_guide.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GuideActivity : BaseActivity() {

    override fun needRightImageBtn(): Boolean = true

    override fun needToolbar(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun bindView() {

    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // 标识已输入完信息
        val spPublic = SPUtils.getInstance(this, C.USERINFO_SP)!!
        // The stored phone number names the per-user preferences file, so the flag goes into that
        // user's file and not into the shared one.
        var phone = spPublic.getString(C.SP_USER_PHONE, "")
        var spPerson = SPUtils.getInstance(this, phone)!!
        spPerson.put(C.SP_REGISTER_INFO, 1)

        professionalActorLayout.setOnClickListener{
            var b = intent.extras
            // Info type 2 goes along with the incoming extras to the personal information screen.
            b.putInt(IntentKey.INFO_TYPE, 2)
            val intent = Intent(this, PersonalInformationActivity::class.java)
            intent.putExtras(b)
            startActivity(intent)
        }

        deputyDirectorLayout.setOnClickListener{
            val dirIntent = Intent(this, DirectorAuditActivity::class.java)
            dirIntent.putExtras(intent.extras)
            startActivity(dirIntent)
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun saveInfo(model: LoginModel) {
        if (model.isSave) {
            finish()
        }
    }
}
