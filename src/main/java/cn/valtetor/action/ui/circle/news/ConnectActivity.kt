/*
 * Lists users of one group and crew, from getUserList, and lets the current user link to one of
 * them. initView reads the stored user number and the GROUP_ID and CREW_ID extras, attaches
 * ConnectAdapter and loads the list. bindView sends row clicks either to updateGroupUser, which
 * reloads the list on success, or to the presenter's lookPersonalInfo for the avatar. personalInfo
 * then opens PeopleCheckActivity. The search button opens LeaderSearchActivity for a result, and
 * any RESULT_OK triggers another reload.
 */
package cn.valtetor.action.ui.circle.news

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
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
import cn.valtetor.action.ui.user.check.PeopleCheckActivity
import cn.valtetor.action.utils.SPUtils
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_circle_connect.*
import org.jetbrains.anko.toast
import android.content.Intent

class ConnectActivity : BaseMvpActivity<CircleMemberContract.View, CircleMemberPresenter>(), CircleMemberContract.View {

    /**
     * Decremented once for each successful updateGroupUser call in connectLeader.
     */
    private var mNum:Int = 0 //申请总数
    private lateinit var mSp: SPUtils
    private var mUserNo:Int = 0

    private var mAdapter: ConnectAdapter? = null

    private var groupId: String? = null
    private var crewId:String? = null
    /**
     * Set to true after each successful link in connectLeader.
     */
    private var isChange :Boolean = false //列表是否有变化

    override fun getLayoutId(): Int {
        return R.layout.activity_circle_connect
    }

    override fun loadMore(model: java.util.ArrayList<UserList>) {

    }


    override fun initView() {
        showToolbarBack()

        // The !! makes initView throw if SPUtils.getInstance returns null. mUserNo is sent with
        // every list request.
        mSp = SPUtils.getInstance(this,C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)

        // groupId must arrive in these extras, since getLeaderList and connectLeader dereference
        // it with !!.
        val b = intent.extras
        crewId = b.getString(IntentKey.CREW_ID)
        groupId = b.getString(IntentKey.GROUP_ID)
        // The adapter must exist before bindView runs, or its mAdapter?. call would skip adding
        // the click listener without any error.
        mAdapter = ConnectAdapter(this)
        rvConnectRecycler.layoutManager= LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        rvConnectRecycler.adapter = mAdapter

        getLeaderList()
    }

    /**
     * 获取链接领导
     */
    private fun getLeaderList(){
        // The request runs on the IO scheduler and the reply is handled on the main thread. On
        // RESPONSE_OK, model.context goes to refreshData. Otherwise the server message is shown as
        // a toast, and transport errors are only logged.
        RetrofitClient.apiService.getUserList(groupId!!, mUserNo, 0,0, 2, crewId)
                 .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ model ->
                    if(model.status== StateValue.RESPONSE_OK){
                        mAdapter?.refreshData(model.context)
                    }else{
                        toast(model.message)
                    }
                }, { e -> Log.e("getUserList", "CircleMemberPresenter __ getUserList \n" + e)})
    }

    override fun bindView() {
        mAdapter?.addItemViewClickListener( object :BaseAdapterWrapper.OnItemViewClickListener{
            override fun itemClick(position: Int, v: View) {
                // This can be null for a missing row. Only the avatar branch dereferences it, with
                // !!.
                var data = mAdapter?.getDataInPosition(position)
                when(v.id){
                    R.id.llConnect ->{  //申请链接领导
                        connectLeader(position)
                    }

                    R.id.ivBlackAvatar ->       //链接者头像
                        mPresenter?.lookPersonalInfo( data!!.user_no)
                }
            }
        })

        searchLeader.setOnClickListener {
            val intent = Intent(this,LeaderSearchActivity::class.java)
            var b = Bundle()
            b.putString(IntentKey.CREW_ID,crewId)
            b.putString(IntentKey.GROUP_ID,groupId)
            intent.putExtras(b)
            // onActivityResult ignores this request code, so it reacts to any RESULT_OK.
            startActivityForResult(intent,8888)
        }
    }

    /**
     * 点击链接领导
     */
    private fun connectLeader(position: Int){
        // The selected row's user_no is sent with groupId and crewId. On success the whole list is
        // fetched again rather than edited locally, so each row's is_connect comes fresh from the
        // server. On failure the message is only logged and the user sees nothing.
        CircleRepository.updateGroupUser(null,groupId!!, 0, crewId,mAdapter?.getDataInPosition(position)!!.user_no,
                object : Callback<ResponseModel> {
                    override fun onSucceed(model: ResponseModel) {
                        mNum--
                        isChange = true
                        getLeaderList()
                    }

                    override fun onFailure(message: String) {
                        Log.e("updateGroupUser", message)
                    }
                })
    }

    override fun showMember(model: List<UserList>) {
    }

    override fun showLevel(model: List<AgentLevel>) {
    }

    override fun personalInfo(b: Bundle) {
        val intent = Intent(this, PeopleCheckActivity::class.java)
        intent.putExtras(b)
        startActivity(intent)
    }

    override fun removeMember(position: Int) {
        // Removes only the adapter row at that position. No new request is made.
        mAdapter?.removeData(position)
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the result is RESULT_OK. A cancelled search leaves the list as it was.
        if(Activity.RESULT_OK == resultCode)
            getLeaderList()
    }
}
