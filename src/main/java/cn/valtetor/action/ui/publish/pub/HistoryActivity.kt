/*
 * Reads the stored addresses once in initView, from a preferences file named after the logged-in
 * phone. bindView then lists them unchanged, and a tap hands back the tapped text and closes. The
 * adapter wraps mHistoryList itself, so whatever the list holds when bindView runs is what it
 * shows.
 */
package cn.valtetor.action.ui.publish.pub

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.utils.SPUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.find

/**
 * 历史地址：the gathering places of earlier recruitments, kept comma-joined (newest first) in the
 * logged-in phone's own preferences under C.SP_HISTORY_SPACE by PublishPlaybillActivity. A tap
 * returns the place with IntentKey.RESULT_CODE under IntentKey.HISTORY_ADDRESS.
 */
class HistoryActivity : BaseActivity() {

    override fun needRightImageBtn(): Boolean = false

    override fun needToolbar(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_history_address

    private val mHistoryList = ArrayList<String>()

    override fun initView() {
        val phone = SPUtils.getInstance(this, C.USERINFO_SP)!!.getString(C.SP_USER_PHONE, "")
        // The file name is the stored phone number, so each account reads its own history.
        val history = SPUtils.getInstance(this, phone)!!.getString(C.SP_HISTORY_SPACE, "")
        if (!TextUtils.isEmpty(history)) {
            // Empty pieces are dropped, so "A,,B," yields A and B.
            mHistoryList.addAll(history.split(",").filter { it.isNotEmpty() })
        }
    }

    override fun bindView() {
        val rv = find<RecyclerView>(R.id.rvHistory)
        rv.layoutManager = LinearLayoutManager(this)
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bill_text, mHistoryList) {
            override fun convert(helper: BaseViewHolder?, item: String?) {
                helper!!.setText(R.id.tvBillText, item ?: "")
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            // The position indexes mHistoryList directly, the list the adapter wraps.
            intent.putExtra(IntentKey.HISTORY_ADDRESS, mHistoryList[position])
            // The result code is IntentKey.RESULT_CODE, not RESULT_OK. Leaving by back returns
            // nothing.
            setResult(IntentKey.RESULT_CODE, intent)
            finish()
        }
        rv.adapter = adapter
    }
}
