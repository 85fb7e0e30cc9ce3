/*
 * Shows a group's agent levels (tags) in a list, in one of two modes set by the IS_SHOW extra. In
 * management mode (isShow true), a menu icon opens CircleCardActivity to add a level, and tapping
 * a row's llDetail area asks for confirmation before deleting that level. In pick mode, USER_NO
 * names a member, and tapping a row assigns that level to the member through
 * CircleRepository.setUserSignal, then returns the level name as the result. Each successful
 * delete, and each RESULT_OK from CircleCardActivity, reloads the whole list through
 * getAgentLevel. bindView needs mAdapter from initView; if it ran first, its ?. calls would attach
 * no listeners.
 */
package cn.valtetor.action.ui.circle.setting.signal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CircleRepository
import cn.valtetor.action.ui.circle.FreshModel
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.member.UserList
import cn.valtetor.action.ui.circle.more.AgentLevelModel
import cn.valtetor.action.ui.circle.setting.CircleCardActivity
import cn.valtetor.action.ui.circle.setting.CircleSettingContract
import cn.valtetor.action.ui.circle.setting.CircleSettingPresenter
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.widget.DeleteConfirmDialog

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_circle_signal.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

/**
 * project: yyg
 *
 * des:类功能 :圈子标签设置
 */

class CircleSignalActivity : BaseMvpActivity<CircleSettingContract.View, CircleSettingPresenter>(), CircleSettingContract.View {

    /**
     * Request code for CircleCardActivity; onActivityResult matches on it to decide whether to
     * reload the list.
     */
    private val SIGNAL: Int = 1

    private var mAdapter : CircleSignalAdapter? = null
    private var mConfirmDialog: DeleteConfirmDialog? = null
    private lateinit var mSp: SPUtils
    private lateinit var mGroupInfo: GroupInfo
    private var mUserNo: Int = 0
    /**
     * True means management mode. It is also passed to the adapter, which hides each row's
     * llDetail area when it is false.
     */
    private var isShow : Boolean = false
    /**
     * Read only in pick mode. It stays 0 in management mode, where itemClick never calls
     * setSignal.
     */
    private var userNo : Int = 0            //被设置标签的成员编号

    override fun getLayoutId(): Int {
        return R.layout.activity_circle_signal
    }

    override fun initView() {
        showToolbarBack()
        val titleTextView = findViewById<TextView>(R.id.toolbar_title_tv)
        titleTextView.text = "标签设置"
        // The !! makes a null preferences instance throw here instead of at first use.
        mSp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO) //用户编号
        // Expects GROUP_INFO and IS_SHOW extras; the cast fails if GROUP_INFO holds a different
        // type.
        mGroupInfo = intent.extras.getParcelable(IntentKey.GROUP_INFO) as GroupInfo     //群信息
        isShow = intent.extras.getBoolean(IntentKey.IS_SHOW)
        if(!isShow){
            userNo = intent.extras.getInt(IntentKey.USER_NO)
        }else{
            setMenuRes(R.drawable.addmore)
        }
        mAdapter = CircleSignalAdapter(this,isShow)
        rlvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rlvList.adapter = mAdapter

        // First load of the list; later reloads come from deleteAgentLevel and onActivityResult.
        getAgentLevel()
    }

    //获取代理等级
    private fun getAgentLevel() {
        // groupId!! throws if the group info has no id. On success, model.context replaces the
        // adapter's rows; on failure, the current rows stay and the message is toasted.
        CircleRepository.getAgentLevel(mGroupInfo.groupId!!, object : Callback<AgentLevelModel> {
            override fun onSucceed(model: AgentLevelModel) {
                mAdapter?.refreshData(model.context)
            }

            override fun onFailure(message: String) {
                toast(message)
            }
        })
    }

    override fun bindView() {
        mAdapter?.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                // Row taps do nothing in management mode, so a level is assigned only in pick
                // mode.
                if(!isShow){
                    val levelId = mAdapter?.getDataInPosition(position)!!.agentLevelId
                    val levelName = mAdapter?.getDataInPosition(position)!!.agentLevelName
                    // Both values go through !!, so a level missing its id or name throws instead
                    // of sending a partial request.
                    setSignal(levelId!!,levelName!!)
                }
            }
        })
        // llDetail is visible only in management mode, so deletion can only start there.
        mAdapter?.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, view: View) {
                // The item is captured at click time; the dialog's confirm handler deletes this
                // captured level even if the list reloads meanwhile.
                val signal = mAdapter?.getDataInPosition(position)
                when (view.id) {
                    R.id.llDetail -> {
                        // A new dialog is built on each click and kept in mConfirmDialog so the
                        // confirm handler can dismiss it.
                        mConfirmDialog = DeleteConfirmDialog.build {
                            setContext(this@CircleSignalActivity)
                            setTitle("是否删除该标签?")
                            setPositive("确认")
                            setNegative("取消")
                            setPositiveListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    deleteAgentLevel(signal!!.agentLevelId!!)
                                    mConfirmDialog?.dismiss()
                                }
                            })
                        }
                        mConfirmDialog?.show()
                    }
                }
            }
        })
    }

    //删除代理等级
    private fun deleteAgentLevel(id: String) {
        CircleRepository.deleteAgentLevel(id, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                toast("删除成功")
                // Reloads the full list from the server instead of removing the row locally, so
                // positions match the server data.
                getAgentLevel()
            }

            override fun onFailure(message: String) {
                toast(message)
            }
        })
    }

    private fun setSignal(agentLevelId: String,levelName : String) {
        // Sends the group id, the chosen level id, the fixed value 3 and the member number userNo.
        CircleRepository.setUserSignal(mGroupInfo.groupId!!, agentLevelId, 3,userNo,
                object : Callback<ResponseModel> {
                    override fun onSucceed(model: ResponseModel) {
                        // The level name goes back under LEADER_NICKNAME with RESULT_OK, and the
                        // screen closes. On failure it stays open so another level can be tried.
                        val intent = Intent().apply {
                            val b = Bundle().apply {
                                putString(IntentKey.LEADER_NICKNAME, levelName)
                            }
                            putExtras(b)
                        }
                        setResult(Activity.RESULT_OK,intent)
                        finish()
                    }
                    override fun onFailure(message: String) {
                        Log.e("updateGroupUser",message)
                        toast(message)
                    }
                })
    }


    /**
     * The contract callbacks below stay empty; this screen gets its data from CircleRepository
     * callbacks.
     */
    override fun showMember(model: ArrayList<UserList>) {

    }

    override fun showButton(CanAdd : Boolean) {

    }

    override fun changeButtonState(isSee: Boolean) {
    }

    override fun quit() {
    }

    override fun onStart() {
        // Posts FreshModel(true) on the default EventBus each time the screen starts, before the
        // base onStart runs.
        EventBus.getDefault().post(FreshModel(true))
        super.onStart()

    }

    override fun onMenuClick() {
        // Only management mode has the menu icon set, so the click does nothing in pick mode.
        if(isShow){
            val intent = Intent(this, CircleCardActivity::class.java).apply {
                val b = Bundle().apply {
                    // TITLE "2" and the group info are what CircleCardActivity receives; its
                    // result comes back under SIGNAL.
                    putString(IntentKey.TITLE,"2")
                    putParcelable(IntentKey.GROUP_INFO,mGroupInfo)
                }
                putExtras(b)
            }
            startActivityForResult(intent,SIGNAL)
        }
    }

    override fun getCircleCard(card : String) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to UMShareAPI first. Only RESULT_OK with SIGNAL reloads the
        // list, so a cancelled add keeps the current rows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SIGNAL ->
                   getAgentLevel()
                else -> {
                }
            }
        }
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        // The activity itself serves as the RxLifecycle provider for ActivityEvent.
        return this
    }

    override fun isOwner(isOwner: Boolean) {

    }
}
