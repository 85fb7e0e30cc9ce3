/*
 * Shows the salary passed in the launching intent and closes the screen when tvOutput is tapped.
 */
package cn.valtetor.action.ui.crew.settle.success

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.constant.IntentKey
import kotlinx.android.synthetic.main.activity_pay_success.*

class PaySuccessActivity : BaseToolbarActivity() {

    private var mCrewId: String? = null
    override fun getLayoutId(): Int = R.layout.activity_pay_success

    override fun initView() {
        showToolbarBack()
        // A missing SALARY extra shows 0, but the intent must carry extras, or getInt is called on
        // null and throws.
        val salary = intent.extras.getInt(IntentKey.SALARY, 0)
        mCrewId = intent.extras.getString(IntentKey.CREW_ID)
        tvPaySalary.text = salary.toString()
    }

    override fun bindView() {
        tvOutput.setOnClickListener {
            finish()
        }
    }

}
