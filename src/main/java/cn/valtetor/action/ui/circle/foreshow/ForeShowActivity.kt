/*
 * Lists the preview themes of one group and lets the viewer act on each, with one role for the
 * group owner and another for everyone else. The group arrives in the intent and the current
 * user's number comes from shared preferences. Comparing the group's owner with that user decides
 * whether the publish button shows and how the adapter labels each row. Every list load goes
 * through the presenter, which hands themes back through refreshTheme, and any change made here or
 * in a child screen sets isChange so leaving returns RESULT_OK to the caller.
 */
package cn.valtetor.action.ui.circle.foreshow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CircleRepository
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.home.ThemeInfo
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_circle_foreshow.*

import java.util.ArrayList

class ForeShowActivity : BaseMvpActivity<ForeShowContract.View, ForeShowPresenter>(), ForeShowContract.View {

    override fun getLayoutId(): Int = R.layout.activity_circle_foreshow

    private var mAdapter: ForeShowAdapter? = null
    private lateinit var sp: SPUtils
    private var userType: Int = -1
    private var mUserNo = -1
    private lateinit var mGroupInfo: GroupInfo

    /**
     * Set after a successful sign-up toggle or an OK result from a child screen; on leaving it
     * decides whether the caller receives RESULT_OK.
     */
    private var isChange = false

    /**
     * One request code is shared by the member screen and the publish screen, so onActivityResult
     * reloads after either of them.
     */
    private var FORESHOW = 8888

    override fun initView() {
        showToolbarBack()
        toolbar_title_tv.text = "预告"
        toolbar_right_tv.text = "发布"
        toolbar_right_tv.setTextColor(ContextCompat.getColor(this, R.color.color_333333))

        sp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        userType = sp.getInt(C.SP_USER_TYPE)
        mUserNo = sp.getInt(C.SP_USERNO)

        // The intent must carry the group under GROUP_INFO; mGroupInfo is lateinit and every later
        // step reads it.
        mGroupInfo = intent.extras.getParcelable(IntentKey.GROUP_INFO)

        // Only the group owner, whose userNo equals the stored user number, keeps the publish
        // button.
        if (mGroupInfo.userNo != mUserNo){
            toolbar_right_tv.visibility = View.GONE
        }

        // The flag is true for non-owners, which makes the adapter show a sign-up toggle instead
        // of a sign-up count.
        mAdapter = ForeShowAdapter(this, mGroupInfo.userNo != mUserNo)

        rvForeShow.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL,false)
        rvForeShow.adapter = mAdapter

        // First load of the list; the themes arrive through refreshTheme.
        mPresenter?.refresh(mGroupInfo)

    }

    override fun bindView() {
        mAdapter?.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener{
            override fun itemClick(position: Int, v: View) {
                val data: ThemeInfo? = mAdapter?.getDataInPosition(position)
                when(v.id){
                    R.id.tvPoreShow->{
                        // Non-owners toggle their own sign-up for this theme; the owner instead
                        // opens the list of people who signed up for it.
                        if (mGroupInfo.userNo != mUserNo){
                            // 点赞
                            dianZan(data!!)

                        }else{
                            // 跳转到愿意的人
                            val i = Intent(this@ForeShowActivity,ForeShowMemberActivity::class.java)
                            val b = Bundle()
                            b.putParcelable(IntentKey.CREAT_CIRCLE,data)
                            i.putExtras(b)
                            startActivityForResult(i,FORESHOW)
                        }
                    }
                }
            }
        })
    }

    /**
     * 预告点赞
     */
    private fun dianZan(theme: ThemeInfo) {
        // The fourth argument flips the current state: is_apply 1 sends 0 and any other value
        // sends 1, so a row that is not yet signed up sends 1.
        CircleRepository.themeMember(mUserNo, theme.theme_id, null, if (theme.is_apply == 1) {
            0
        }else {
            1
        },object :Callback<ResponseModel>{
            override fun onSucceed(model: ResponseModel) {
               // The whole list is reloaded rather than patching one row, so the new label and
               // count come from the server.
               mPresenter?.refresh(mGroupInfo)
                isChange = true
            }

            override fun onFailure(message: String) {
                Log.e("updateGroupUser",message)
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the share SDK before the request code is checked here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        // Only an OK result from one of the child screens started with FORESHOW triggers a reload
        // and marks the list as changed.
        if (resultCode == Activity.RESULT_OK && requestCode == FORESHOW){
            mPresenter?.refresh(mGroupInfo)
            isChange = true
        }

    }

    override fun refreshTheme(model: ArrayList<ThemeInfo>) {
        mAdapter?.refreshData(model)
    }

    /**
     * Hands this activity out as the lifecycle provider that the shared contract asks for.
     */
    override fun getProvide(): LifecycleProvider<ActivityEvent> = this

    /**
     * Part of the shared contract; reports success to the caller with RESULT_OK and closes.
     */
    override fun publishSecceed() {
       val i = Intent()
        setResult(Activity.RESULT_OK,i)
        finish()
    }

    /**
     * 跳转发布预告
     */
    override fun onMenuClick() {
        super.onMenuClick()
        // Opens the publish screen for the same group; its RESULT_OK comes back through
        // onActivityResult under FORESHOW.
        val i = Intent(this,ForeShowInfoActivity::class.java)
        val b = Bundle()
        b.putParcelable(IntentKey.GROUP_INFO,mGroupInfo)
        i.putExtras(b)
        startActivityForResult(i, FORESHOW)
    }

    override fun onBack() {
        // The result intent carries no data; RESULT_OK alone tells the caller that something
        // changed.
        if (isChange){
            val i = Intent()
            setResult(Activity.RESULT_OK,i)
        }
        finish()
    }


    /**
     * System back follows the same rule as the toolbar back, returning RESULT_OK only when
     * isChange is set.
     */
    override fun onBackPressed() {
        if (isChange){
            val i = Intent()
            setResult(Activity.RESULT_OK,i)
        }
        finish()
    }

}
