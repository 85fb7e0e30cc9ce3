/*
 * Reads the stored city once in initView and shows it above the list of served cities. A tap on
 * the header and a tap on a list row both end in pick, which sets the result and closes the
 * screen. Leaving by back never calls setResult, so the caller gets RESULT_CANCELED and no city.
 */
package cn.valtetor.action.ui.myplaybill.location

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.utils.SPUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.find

/**
 * 选择拍摄地 / 所在地：the city the app last located (C.SP_USER_LOCTION_CITY, stored by the home
 * screen) and the cities the app serves (CommonList.sCityList). The pick goes back with RESULT_OK
 * under IntentKey.LOCATION_CITY (AddPlayBillActivity, BillEditActivity, the profile forms).
 */
class LocationActivity : BaseActivity() {

    /**
     * Stays empty when no city was stored, and then the header tap does nothing.
     */
    private var mLocatedCity = ""

    override fun needRightImageBtn(): Boolean = false

    override fun needToolbar(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_location

    override fun initView() {
        // The !! throws if getInstance returns null for this preferences name.
        mLocatedCity = SPUtils.getInstance(this, C.USERINFO_SP)!!.getString(C.SP_USER_LOCTION_CITY, "")
        if (mLocatedCity.isNotEmpty()) {
            // With no stored city, the header keeps the text from its layout.
            find<TextView>(R.id.tvLocateCity).text = mLocatedCity
        }
        val rvCity = find<RecyclerView>(R.id.rvCity)
        rvCity.layoutManager = LinearLayoutManager(this)
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bill_text, CommonList.sCityList) {
            override fun convert(helper: BaseViewHolder?, item: String?) {
                helper!!.setText(R.id.tvBillText, item ?: "")
            }
        }
        // The position indexes sCityList directly, the same list the adapter shows. For example,
        // tapping the third row returns sCityList[2].
        adapter.setOnItemClickListener { _, _, position -> pick(CommonList.sCityList[position]) }
        rvCity.adapter = adapter
    }

    override fun bindView() {
        find<TextView>(R.id.tvLocateCity).setOnClickListener {
            if (mLocatedCity.isNotEmpty()) pick(mLocatedCity)
        }
    }

    /**
     * Shared by both tap paths, so the header city and a listed city go back under the same key
     * and code.
     */
    private fun pick(city: String) {
        val intent = Intent()
        intent.putExtra(IntentKey.LOCATION_CITY, city)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
