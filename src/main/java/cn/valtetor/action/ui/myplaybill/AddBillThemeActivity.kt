/*
 * Lets the user choose one or more bill themes from the billThemeItem string array and returns
 * them to the caller. bindView turns each array entry into an unchecked BillLabelSection and gives
 * the list to BillLabelAdapter, whose checkedItems holds the current picks. The save button joins
 * those picks with commas. An empty result shows a toast and keeps the screen open. Otherwise the
 * string is returned under IntentKey.BILL_THEME with IntentKey.RESULT_CODE, and the screen closes.
 * The back icon closes without setting a result.
 */
package cn.valtetor.action.ui.myplaybill

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.myplaybill.adapter.BillLabelAdapter
import cn.valtetor.action.ui.myplaybill.adapter.BillLabelSection
import org.jetbrains.anko.find

class AddBillThemeActivity : BaseActivity() {
    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.add_bill_theme_layout
    }

    override fun initView() {
        backUpView!!.setImageResource(R.drawable.backup_black_bg)
        backUpView!!.setOnClickListener {
            finish()
        }
        find<TextView>(R.id.bottomGreenTv).text = getString(R.string.save)
        find<TextView>(R.id.pageTitleTv).text = getString(R.string.bill_theme)
        // Lays out the labels as four vertical columns in a staggered grid.
        find<RecyclerView>(R.id.addBillThemeRv).layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun bindView() {
        val themes = resources.getStringArray(R.array.billThemeItem)
        // The range 0..size - 1 is empty for an empty array, so no items are built and the adapter
        // receives an empty list.
        for (i in 0..themes.size - 1) {
            val theme = BillLabelSection()
            theme.position = i
            theme.labelname = themes[i]
            theme.isChecked = false
            themeItems.add(theme)
        }
        themeAdapter = BillLabelAdapter(R.layout.label_item, themeItems)
        find<RecyclerView>(R.id.addBillThemeRv).adapter = themeAdapter

        find<TextView>(R.id.bottomGreenTv).setOnClickListener {
            var checkedStr = getCheckedLabel()
            // getCheckedLabel returns "" when nothing is checked, and TextUtils.isEmpty treats
            // that the same as null.
            if (TextUtils.isEmpty(checkedStr)) {
                showToast("请至少选择一个题材")
            } else {
                val intent = Intent()
                intent.putExtra(IntentKey.BILL_THEME, checkedStr)
                setResult(IntentKey.RESULT_CODE, intent)
                Log.i("--theme--", checkedStr)
                finish()
            }
        }
    }

    var themeAdapter: BillLabelAdapter? = null
    var checkedThemes: ArrayList<String> = ArrayList()
    val themeItems: ArrayList<BillLabelSection> = ArrayList()

    /**
     * Joins the labels in checkedItems order, with a comma before every label after the first. For
     * checked items [A, B, C], the loop builds A, then A,B, then A,B,C. When no label is checked,
     * it returns "".
     */
    fun getCheckedLabel(): String? {
        var checkedStr = ""
        if (themeAdapter!!.checkedItems.isEmpty()) {
            showToast("请至少选择一个题材")
        } else {
            for (i in 0..themeAdapter!!.checkedItems.size - 1) {
                if (checkedStr == "") {
                    checkedStr += themeAdapter!!.checkedItems[i]
                } else {
                    checkedStr += ",${themeAdapter!!.checkedItems[i]}"
                }
            }
        }
        return checkedStr
    }

    override fun onStop() {
        super.onStop()

    }
}
