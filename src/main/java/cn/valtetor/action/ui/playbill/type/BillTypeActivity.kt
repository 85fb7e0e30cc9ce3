/*
 * Shows the types as a single-choice ListView, marks the incoming type, and returns on the first
 * tap, so there is no separate confirm step. Leaving by back sets no result.
 */
package cn.valtetor.action.ui.playbill.type

import android.app.Activity
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey

/**
 * Picks a crew / work type from CommonList.sBillTypeList. In: BILL_TYPE_POSITION, the current type
 * (1-based, 0 = none). Out: RESULT_OK with BILL_TYPE, the picked type (1-based).
 */
class BillTypeActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_bill_type

    override fun needToolbar(): Boolean = true

    override fun needRightImageBtn(): Boolean = false

    override fun initView() {
        val list = findViewById<ListView>(R.id.lvBillType)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, CommonList.sBillTypeList)
        val current = intent.getIntExtra(IntentKey.BILL_TYPE_POSITION, 0)
        // Converts from 1-based to the 0-based row. For example, 3 checks row 2, while 0 or any
        // value above the list size marks nothing.
        if (current in 1..CommonList.sBillTypeList.size) list.setItemChecked(current - 1, true)
    }

    override fun bindView() {
        findViewById<ListView>(R.id.lvBillType).setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra(IntentKey.BILL_TYPE, position + 1))
            finish()
        }
    }
}
