/*
 * Builds one BillLabelSection per entry of the theme array and pre-checks the ones named in the
 * incoming text. It then hands them to BillLabelAdapter in a four-column staggered grid. The save
 * button reads the adapter's checkedItems and refuses to finish while none are checked.
 */
package cn.valtetor.action.ui.playbill.theme

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.myplaybill.adapter.BillLabelAdapter
import cn.valtetor.action.ui.myplaybill.adapter.BillLabelSection

/**
 * Picks a playbill's themes (R.array.billThemeItem), as AddBillThemeActivity does for a new one, for a
 * playbill being edited (BillEditActivity). In: BILL_THEME_TXT, the current themes joined by ","
 * (checked at start). Out: RESULT_OK with BILL_THEME, the checked themes joined by ",".
 */
class BillThemeActivity : BaseActivity() {

    private lateinit var mAdapter: BillLabelAdapter

    override fun getLayoutId(): Int = R.layout.add_bill_theme_layout

    override fun needToolbar(): Boolean = true

    override fun needRightImageBtn(): Boolean = false

    override fun initView() {
        findViewById<TextView>(R.id.pageTitleTv).text = getString(R.string.bill_theme)
        findViewById<TextView>(R.id.bottomGreenTv).text = getString(R.string.save)
        // Trimming lets "A, B" match the names A and B. An absent extra is read as empty text.
        val current = (intent.getStringExtra(IntentKey.BILL_THEME_TXT) ?: "").split(",").map { it.trim() }
        val themes = ArrayList<BillLabelSection>()
        resources.getStringArray(R.array.billThemeItem).forEachIndexed { i, name ->
            val theme = BillLabelSection()
            theme.position = i
            theme.labelname = name
            // Matching is exact after trimming. Names in the text that are not in the array are
            // dropped, because only array entries become items.
            theme.isChecked = name in current
            themes.add(theme)
        }
        val rv = findViewById<RecyclerView>(R.id.addBillThemeRv)
        rv.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
        mAdapter = BillLabelAdapter(R.layout.label_item, themes)
        rv.adapter = mAdapter
    }

    override fun bindView() {
        findViewById<TextView>(R.id.bottomGreenTv).setOnClickListener {
            // checkedItems is built again on each read, so this check and the joined result below
            // each filter the list once.
            if (mAdapter.checkedItems.isEmpty()) {
                showToast("请至少选择一个题材")
            } else {
                // The output follows array order, not the order of the incoming text, and has no
                // spaces. For example, an input of "B, A" comes back as "A,B" if A comes first in
                // the array.
                setResult(Activity.RESULT_OK, Intent().putExtra(IntentKey.BILL_THEME, mAdapter.checkedItems.joinToString(",")))
                finish()
            }
        }
    }
}
