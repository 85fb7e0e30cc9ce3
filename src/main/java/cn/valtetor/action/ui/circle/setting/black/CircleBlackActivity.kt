/*
 * Shows a circle's blacklist and lets the circle owner act on each entry. initView reads the user
 * number from shared preferences and the group id and owner flag from the launching intent.
 * getBlackList then loads the list into CircleBlackAdapter and puts the count in the toolbar
 * title. Owner clicks on a row's avatar or detail area are handled in bindView and go to the
 * presenter or to removeBlack. Each successful change sets isChange and reloads the whole list,
 * and leaving the screen afterwards returns RESULT_OK to the caller.
 */
package cn.valtetor.action.ui.circle.setting.black

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import cn.valtetor.action.widget.CircleBlackDialog
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_circle_signal.*
import org.jetbrains.anko.toast

class CircleBlackActivity : BaseMvpActivity<CircleMemberContract.View, CircleMemberPresenter>(),
        CircleMemberContract.View {
    //圈子id
    private var groupId: String? = null
    //用户id
    private var mUserNo: Int = 0
    //获取用户缓存信息 sp
    private lateinit var mSp: SPUtils
    // 适配器
    internal var mAdapter: CircleBlackAdapter? = null
    //弹出框
    internal var mBlackDialog: CircleBlackDialog? = null
    //数量
    private var mNum: Int = 0
    //是否是圈主
    internal var isOwner: Boolean = false
    //是否改变更改状态
    private var isChange: Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_circle_signal

    override fun initView() {
        showToolbarBack()

        //获取用户信息
        mSp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)

        //获取圈子id和圈子状态,圈主或者群员
        val b = intent.extras
        // The extras bundle is used without a null check, so the activity expects to be started
        // with extras; isOwner falls back to false when the key is absent.
        isOwner = b.getBoolean(IntentKey.GROUP_OWNER, false)
        groupId = b.getString(IntentKey.GROUP_ID)

        //初始化适配器
        mAdapter = CircleBlackAdapter(this, isOwner)
        rlvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rlvList.adapter = mAdapter
        // groupId is force-unwrapped here and in getBlackList and removeBlack, so GROUP_ID must be
        // present in the launching intent.
        mPresenter?.initId(groupId!!)

        //获取圈子黑名单列表
        getBlackList()
    }


    private fun getBlackList() {
        // The request runs on an IO thread and its result arrives on the main thread;
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so the
        // adapter and title are not touched after that.
        RetrofitClient.getApiService()
                .getUserList(groupId!!, mUserNo, 0, 1)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .compose(getProvide().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(Consumer {
                    if (it.status == StateValue.RESPONSE_OK) {
                        // The adapter data is replaced with the full response, so after one
                        // removal a list of 5 comes back as 4 and the title reads 黑名单(4).
                        mAdapter?.refreshData(it.context)
                        mNum = it.context.size
                        toolbar_title_tv.text = "黑名单(${mNum})"
                    } else {
                        toast(it.message)
                    }
                }, Consumer {
                    // Network or parsing errors are only logged, and the list and title keep their
                    // previous contents.
                    Log.e("getUserList", "CircleMemberPresenter __ getUserList \n${it}")
                })
    }

    override fun bindView() {

        mAdapter?.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                //获取个人的详细的信息
                val data: UserList? = mAdapter?.getDataInPosition(position)
                // Non-owners get no reaction to any click, which matches the adapter hiding
                // llDetail for them.
                if (isOwner) {
                    when (v.id) {
                        R.id.ivBlackAvatar -> {//点击头像,查看个人信息
                            //查看各位圈子成员信息
                            mPresenter?.lookPersonalInfo(data!!.user_no)
                        }
                        R.id.llDetail -> {//点击切换状态
                            // A new dialog is built for each click and stored in mBlackDialog so
                            // that its button listeners can dismiss it. Both actions use the
                            // position and data captured when the row was clicked.
                            mBlackDialog = CircleBlackDialog.Builder(this@CircleBlackActivity)
                                    .addDeleteBlackListener(View.OnClickListener {
                                        //移除黑名单
                                        removeBlack(position)
                                        mBlackDialog?.dismiss()
                                    })
                                    .addDeleteListener(View.OnClickListener {
                                        // Deletion goes through the presenter rather than
                                        // removeBlack; removeMember below marks the change and
                                        // reloads the list.
                                        mPresenter?.delete(position, data!!.user_no)
                                        mBlackDialog?.dismiss()
                                    })
                                    .build()
                            mBlackDialog?.show()
                        }
                    }
                }
            }

        })

    }

    /**
     * 移除黑名单成员
     */
    internal fun removeBlack(adapterPosition: Int) {
        // The row's user_no is read when this call is made, so the position must still be valid in
        // the adapter. The call passes the group id and 0, with the other two arguments null.
        CircleRepository.updateGroupUser(null,
                groupId!!, 0, null,
                mAdapter?.getDataInPosition(adapterPosition)!!.user_no, object : Callback<ResponseModel> {
            // On success the list is fetched again instead of the row being removed locally, so
            // the count and positions come from the server.
            override fun onSucceed(model: ResponseModel) {
                //状态改变
                isChange = true
                //重新获取一次
                getBlackList()
            }

            // Failures are logged and shown as a toast, and isChange stays as it was.
            override fun onFailure(message: String) {
                Log.e("updateGroupUser", message)
                toast(message)
            }
        })
    }

    override fun showMember(model: List<UserList>) {
    }

    override fun showLevel(model: List<AgentLevel>) {

    }

    /**
     * Passes the bundle on unchanged as extras to PeopleCheckActivity.
     */
    override fun personalInfo(b: Bundle) {
        val intent = Intent(this, PeopleCheckActivity::class.java)
        intent.putExtras(b)
        startActivity(intent)
    }

    override fun loadMore(model: ArrayList<UserList>) {

    }

    /**
     * The position argument is ignored, and the whole list is reloaded instead.
     */
    override fun removeMember(position: Int) {
        isChange = true
        getBlackList()
    }

    /**
     * Supplies this activity as the lifecycle source that getBlackList binds its request to.
     */
    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this@CircleBlackActivity
    }


    /**
     * RESULT_OK, carrying an empty bundle, is set only when something changed; otherwise no result
     * is set here.
     */
    override fun onBack() {
        if (isChange) {
            val intent = Intent()
            val b = Bundle()
            intent.putExtras(b)
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBack()
    }

    /**
     * Follows the same result rule as onBack but ends with finish() instead of the superclass
     * handler.
     */
    override fun onBackPressed() {
        if (isChange) {
            val intent = Intent()
            val b = Bundle()
            intent.putExtras(b)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }


}
