/*
 * Shows a circle's QR code: it reads the group id from the launching intent, puts it into a server
 * URL, and loads that URL's image into the layout's code view.
 */
package cn.valtetor.action.ui.circle.share

import android.util.Log
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.utils.GlideLoader

/**
 *  圈子二维码分享
 */
class CircleShareActivity : BaseToolbarActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_qc_check
    }

    override fun initView() {
        showToolbarBack()
        findViewById<TextView>(R.id.tvTitle).text = "二维码"

        val groupId = intent.extras.getString(IntentKey.GROUP_ID)
        intent.extras.getInt(IntentKey.GROUP_TYPE, 0)

        // For group id 15, this gives BASE_URL followed by
        // api/group/dimensional?type=2&group_id=15.
        val codeUrl = C.BASE_URL + "api/group/dimensional?type=2&group_id=$groupId"

        Log.e("codeUrl", codeUrl)

        GlideLoader.loadQc(this, findViewById(R.id.qcCode), codeUrl)
    }

    override fun bindView() {
    }

}
