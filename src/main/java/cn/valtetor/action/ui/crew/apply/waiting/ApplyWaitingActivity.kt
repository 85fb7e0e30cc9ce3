/*
 * Shows a waiting screen after an application, posting a DitailFreshModel(true) event on the
 * default EventBus when it opens; the acknowledge text just closes the screen.
 */
package cn.valtetor.action.ui.crew.apply.waiting

import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.ui.crew.DitailFreshModel

import org.greenrobot.eventbus.EventBus

class ApplyWaitingActivity : BaseToolbarActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_waiting
    }

    override fun initView() {
        EventBus.getDefault().post(DitailFreshModel(true))
        showToolbarBack()
    }

    override fun bindView() {
        findViewById<TextView>(R.id.waiting_know_tv).setOnClickListener {
            finish()
        }

    }
}
