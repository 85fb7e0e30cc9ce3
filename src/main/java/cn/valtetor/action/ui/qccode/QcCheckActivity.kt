package cn.valtetor.action.ui.qccode

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.utils.GlideLoader

import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_qc_check.*

/**
 * 二维码显示
 */
class QcCheckActivity: BaseToolbarActivity() {

    override fun getLayoutId(): Int = R.layout.activity_qc_check

    override fun initView() {
        showToolbarBack()
        val orderId = intent.extras.getString(IntentKey.ORDER_ID)
        // The app's server, C.QC_CODE_URL and the order id are joined as they are. Getting extras
        // throws if the activity was started without any.
        val imageUrl = C.BASE_URL + C.QC_CODE_URL + orderId
        Logger.i("imageUrl = $imageUrl")
        GlideLoader.loadQc(this, qcCode, imageUrl)
    }

    override fun bindView() {
    }
}
