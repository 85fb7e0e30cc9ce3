/*
 * Lets the user search a group's members by keyword and update a chosen member through
 * CircleRepository.updateGroupUser, then tells the calling screen whether any update succeeded.
 * initView must run first: it reads the user number from the user-info preferences and the crew
 * and group ids from the intent extras, and installs the ConnectAdapter on the list. Every edit of
 * the search box calls searchKey, and the server's result replaces the adapter's data. A
 * successful update sets isChange and re-runs the search, and isChange makes both back paths
 * return RESULT_OK.
 */
package cn.valtetor.action.ui.circle.news

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CircleRepository
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.circle.member.CircleMemberContract
import cn.valtetor.action.ui.circle.member.CircleMemberPresenter
import cn.valtetor.action.ui.circle.member.UserList
import cn.valtetor.action.ui.circle.more.AgentLevel
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_circle_search_leader.*

import org.jetbrains.anko.toast

class LeaderSearchActivity : BaseMvpActivity<CircleMemberContract.View, CircleMemberPresenter>() ,CircleMemberContract.View{
    override fun getLayoutId(): Int {
        return R.layout.activity_circle_search_leader
    }

     /**
      * Holds 0 until initView loads the stored user number; searchKey sends it with every query.
      */
     private var mUserNo = 0

    override fun initView() {
        showToolbarBack()
        mSp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)
        val b = intent.extras
        // getString is called on extras without a null check, so the starting intent must carry
        // extras; the group id must also be present, because searches and updates force-unwrap it.
        crewId = b.getString(IntentKey.CREW_ID)
        groupId = b.getString(IntentKey.GROUP_ID)

        mAdapter = ConnectAdapter(this)
        rlvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rlvList.adapter = mAdapter
    }




    override fun bindView() {
        etName.addTextChangedListener(object :TextWatcher{
            // Runs after every edit, so each keystroke sends a new search with the full current
            // text; an empty box only shows a prompt toast and leaves the list as it was.
            override fun afterTextChanged(s: Editable?) {
                val key = etName.text.toString()
                if (TextUtils.isEmpty(key)&&key=="")
                    toast("请输入关键字")
                else
                    searchKey(key)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                val model = mAdapter?.getDataInPosition(position)
                when (v.id) {
                    // Only taps on a row's llConnect view start an update; taps on other views in
                    // the row do nothing.
                    R.id.llConnect -> connectLeader(position)
                }

            }
        })
    }


    /**
     * Set once a member update succeeds and never reset; onBackPressed and onBack read it to
     * decide whether to return RESULT_OK.
     */
    private var isChange = false
    private fun connectLeader(position: Int){
        // Sends the group id, the literal 0, the crew id and the tapped row's user_no. On success,
        // the list is reloaded with the current search text so the row shows the change; failures
        // are only logged.
        CircleRepository.updateGroupUser(null,groupId!!,0,crewId,mAdapter.getDataInPosition(position)!!.user_no,
                object : Callback<ResponseModel>{
                    override fun onSucceed(model: ResponseModel) {
                        isChange = true
                            searchKey(etName.text.toString())
                    }
                    override fun onFailure(message: String) {
                        Log.e("updateGroupUser",message)
                    }
                })
    }

    private fun searchKey(key:String){
        // Queries this group's and crew's user list with the keyword. The call runs on the io
        // scheduler and its result arrives on the main thread. An OK status replaces the adapter's
        // data with it.context, any other status shows its message, and errors are only logged.
        RetrofitClient.apiService.getUserList(groupId!!,mUserNo,0,0,2,crewId,key).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(Consumer {
            if(it.status== StateValue.RESPONSE_OK){
                mAdapter?.refreshData(it.context)
            }else
                toast(it.message)
        }, Consumer {
            Log.e("getUserList","CircleMemberPresenter __ getUserList \n$it")
        })
    }



    private var groupId:String?= null
    private var crewId:String?= null

    private lateinit var mAdapter: ConnectAdapter
    private lateinit var mSp: SPUtils

    override fun getProvide(): LifecycleProvider<ActivityEvent> = this


    override fun showMember(model: List<UserList>) {
    }

    override fun showLevel(model: List<AgentLevel>) {

    }

    override fun personalInfo(b: Bundle) {
    }

    override fun loadMore(model: ArrayList<UserList>) {

    }

    /**
     * Presenter callback that drops the row at the given position from the adapter.
     */
    override fun removeMember(position:Int) {
        mAdapter.removeData(position)
    }

    /**
     * After a successful update, returns RESULT_OK with an empty extras bundle so the opener can
     * tell that something changed; otherwise it finishes without setting a result.
     */
    override fun onBackPressed() {
        if(isChange){
            val intent = Intent()
            val b = Bundle()
            intent.putExtras(b)
            setResult(Activity.RESULT_OK,intent)
        }
        finish()
    }

    /**
     * Gives the toolbar back action the same result handling, then defers to the base onBack.
     */
    override fun onBack() {
        if(isChange){
            val intent = Intent()
            val b = Bundle()
            intent.putExtras(b)
            setResult(Activity.RESULT_OK,intent)
        }
        super.onBack()
    }
}
