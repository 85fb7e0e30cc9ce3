/*
 * Shows a list of local industry standard options, built in getItemdata and displayed through
 * OtherRvAdapter over the same datalist. The selection is reported when the back icon is tapped.
 * If no item has isselect set, the screen just closes. Otherwise the text after the number prefix
 * is returned under IntentKey.OTHER_ABOUT with IntentKey.RESULT_CODE before the screen closes.
 */
package cn.valtetor.action.ui.myplaybill

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.myplaybill.adapter.OtherRvAdapter
import org.jetbrains.anko.find

class BillOtheraboutActivity : BaseActivity() {
    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.add_bill_otherabout_layout
    }

    override fun initView() {
        backUpView!!.setImageResource(R.drawable.backup_black_bg)
        find<TextView>(R.id.pageTitleTv).text = "当地行业标准"
        find<RecyclerView>(R.id.addBillOtherRv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        backUpView!!.setOnClickListener {
            if (getSelectedData().equals("")) {
                finish()
            } else {
                val intent = Intent()
                // item text is "<number>.<text>"; return the part after the number
                val data = getSelectedData().split(".")
                // For the entry " 1.超过8小时，补贴5元/小时", the split gives " 1" and the remaining text,
                // so index 1 is everything after the dot.
                intent.putExtra(IntentKey.OTHER_ABOUT, data[1])
                setResult(IntentKey.RESULT_CODE, intent)
                finish()
            }
        }
    }

    override fun bindView() {
        getItemdata()
    }

    /**
     * Checks every item and overwrites the result at each match, so if several items are selected,
     * the last one in list order wins. It returns "" when none is selected.
     */
    fun getSelectedData(): String {
        var position = ""
        for (i in 0..datalist.size - 1) {
            if (datalist[i].isselect) {
                position = datalist[i].text!!
            }
        }
        return position
    }

    private var datalist: ArrayList<OtherSelectBean> = ArrayList()
    private var adapter: OtherRvAdapter? = null
    /**
     * The adapter is given the same datalist instance that getSelectedData later scans, so
     * selection flags set on these items are seen there.
     */
    private fun getItemdata() {
        var item = OtherSelectBean()
        item.text = " 1.超过8小时，补贴5元/小时"
        item.isselect = false
        datalist.add(item)

        adapter = OtherRvAdapter(R.layout.add_bill_other_item, datalist)
        find<RecyclerView>(R.id.addBillOtherRv).adapter = adapter
    }
}
