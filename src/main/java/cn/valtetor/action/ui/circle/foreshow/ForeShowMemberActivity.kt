/*
 * Shows the people who pre-registered for a circle theme and lets the user send them a notice.
 * initView reads the ThemeInfo passed under IntentKey.CREAT_CIRCLE. It titles the screen with that
 * theme's apply_num and gives its advanceList to a ForeShowMemberAdapter in a vertical list. The
 * publish button joins every member's user_no into one comma-separated string. It then starts
 * ForeShowNoticeActivity with that string under IntentKey.USER_NO, where the notice is written and
 * sent.
 */
package cn.valtetor.action.ui.circle.foreshow

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.home.ThemeInfo
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_circle_member_info.*

import org.jetbrains.anko.toast

class ForeShowMemberActivity : BaseMvpActivity<ForeShowContract.View, ForeShowPresenter>(), ForeShowContract.View {


    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_circle_member_info
    }

    override fun publishSecceed() {
    }

    override fun refreshTheme(model: ArrayList<ThemeInfo>) {
    }

    private var mAdapter: ForeShowMemberAdapter? = null
    private var userType: Int = -1
    /**
     * Set only in initView from the launching intent; the click handler in bindView reads it, so
     * it must already be assigned when a click arrives.
     */
    private lateinit var mThemeInfo: ThemeInfo
    private lateinit var sp: SPUtils
    private lateinit var userList: String

    override fun initView() {
        showToolbarBack()
        sp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        userType = sp.getInt(C.SP_USER_TYPE, 0)
        mAdapter = ForeShowMemberAdapter(this)

        rvRecycler.layoutManager = LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)
        rvRecycler.adapter = mAdapter

        var bundle = intent.extras
        mThemeInfo = bundle.getParcelable<ThemeInfo>(IntentKey.CREAT_CIRCLE)
        toolbar_title_tv.text = mThemeInfo.apply_num.toString() + "人预报名"
        // A null advanceList becomes an empty list, so the adapter always receives a list to show.
        mAdapter?.refreshData(mThemeInfo.advanceList ?: arrayListOf())

    }

    override fun bindView() {
        publishBillTv.setOnClickListener {
            // Only a known count of zero shows the toast; a null apply_num still goes on, and with
            // an empty advanceList that yields an empty user string.
            if (mThemeInfo.apply_num == null || mThemeInfo.apply_num != 0) {
                var sb = StringBuffer()
                var size = mThemeInfo.advanceList?.size ?: 0
                // Commas go only between entries, so user_no values 5, 8 and 12 give 5,8,12 and a
                // single member gives no comma at all.
                for (i in 0 until size) {
                    if (i != 0) {
                        sb.append(",")
                    }
                    sb.append(mThemeInfo.advanceList!!.get(i).user_no)
                }
                userList = sb.toString()
                val intent = Intent(this, ForeShowNoticeActivity::class.java)
                val bundle = Bundle()
                bundle.putString(IntentKey.USER_NO,userList)
                intent.putExtras(bundle)
                startActivity(intent)
            } else {
                toast("无人预报名")
            }

        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
