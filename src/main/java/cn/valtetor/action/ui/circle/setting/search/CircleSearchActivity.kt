/*
 * Searches a circle's members by the text typed into the name field and, for the group owner,
 * offers actions on each result. Each edit calls searchKey, which queries the member list on an IO
 * thread and fills the adapter on the main thread. Tapping a row opens a dialog that can open the
 * tag screen, revoke the signal permission, make the member leader, remove them or blacklist them.
 * These calls go through CircleRepository or the presenter, and each success sets isChange.
 * Leaving with isChange set returns RESULT_OK. initView must run before bindView, because bindView
 * uses the adapter that initView creates.
 */
package cn.valtetor.action.ui.circle.setting.search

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
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.CircleRepository
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.member.CircleMemberAdapter
import cn.valtetor.action.ui.circle.member.CircleMemberContract
import cn.valtetor.action.ui.circle.member.CircleMemberPresenter
import cn.valtetor.action.ui.circle.member.UserList
import cn.valtetor.action.ui.circle.member.UserListModel
import cn.valtetor.action.ui.circle.more.AgentLevel
import cn.valtetor.action.ui.circle.setting.signal.CircleSignalActivity
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.widget.CircleMemberDialog
import cn.valtetor.action.widget.DeleteConfirmDialog

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_circle_search_member.*

import org.jetbrains.anko.toast

class CircleSearchActivity : BaseMvpActivity<CircleMemberContract.View, CircleMemberPresenter>(), CircleMemberContract.View {

    /**
     * Read from the intent and passed unchanged to CircleMemberDialog.Builder.
     */
    var isShow: Int = 0
    var isOwner: Boolean = false
    lateinit var mAdapter: CircleMemberAdapter
    lateinit var mGroupInfo: GroupInfo
    var mConfirmDialog: DeleteConfirmDialog? = null
    lateinit var mCircleDialog: CircleMemberDialog
    private lateinit var mSp: SPUtils
    /**
     * The current user's number from shared preferences, sent with every search request.
     */
    private var mUserNo = 0
    /**
     * Set after a blacklist, a removal, an identity change or a tag succeeds. Leaving the screen then returns
     * RESULT_OK, so the caller knows the member list changed.
     */
    private var isChange = false //是否做了修改的标志

    override fun getLayoutId(): Int {
        return R.layout.activity_circle_search_member
    }

    override fun initView() {
        showToolbarBack()

        // The !! throws if SPUtils.getInstance returns null for this preference file.
        mSp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)
        val bundle = intent.extras
        // The extras are used without a null check, so the caller must supply GROUP_INFO with a
        // non-null groupId, or the !! calls below throw.
        isOwner = bundle.getBoolean(IntentKey.GROUP_OWNER, false)
        mGroupInfo = intent.extras.getParcelable<GroupInfo>(IntentKey.GROUP_INFO)
        isShow = bundle.getInt(IntentKey.IS_SHOW)
        mPresenter?.initId(mGroupInfo.groupId!!)

        // The adapter gets the owner flag and the group's userNo.
        mAdapter = CircleMemberAdapter(this, isOwner, mGroupInfo.userNo)
        rlvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rlvList.adapter = mAdapter
    }

    override fun bindView() {

        etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Every edit sends a request. An empty field returns early, so clearing the text
            // leaves the last results on screen. TextUtils.isEmpty already covers the empty-string
            // check.
            override fun afterTextChanged(s: Editable?) {
                val key = etName.text.toString()
                if (TextUtils.isEmpty(key) || key == "")
                    return
                searchKey(key)
            }
        })

        mAdapter.addItemClickListener(object : CircleMemberAdapter.OnItemClickListener {
            override fun itemClick(position: Int, isClick: Boolean) {
                val data: UserList = mAdapter.getDataInPosition(position)
                // Only the owner gets the action dialog. For other users a row tap does nothing.
                if (isOwner) {
                    mCircleDialog = CircleMemberDialog.Builder(this@CircleSearchActivity, isShow)
                            .addSignalListener(View.OnClickListener { v ->
                                val intent = Intent(this@CircleSearchActivity, CircleSignalActivity::class.java)
                                val bundle = Bundle()
                                bundle.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
                                bundle.putBoolean(IntentKey.IS_SHOW, false)
                                bundle.putInt(IntentKey.USER_NO, data.user_no)
                                intent.putExtras(bundle)
                                // The row position is used as the request code, so
                                // onActivityResult can rename the level on that same row.
                                startActivityForResult(intent, position)
                                mCircleDialog.dismiss()
                            })
                            .addDeleteSignalListener(View.OnClickListener { _ ->
                                updataUser(data.user_no, 4)
                                mCircleDialog.dismiss()
                            })
                            .addDeleteListener(View.OnClickListener { _ ->
                                mPresenter?.delete(position, mAdapter.mDataList[position].user_no)
                                mCircleDialog.dismiss()
                            })
                            .addBlackListener(View.OnClickListener { _ ->
                                updataBlack(position)
                                mCircleDialog.dismiss()
                            })
                            .addLeaderListener(View.OnClickListener { _ ->
                                updataUser(data.user_no, 2)
                                mCircleDialog.dismiss()
                            })
                            .build()

                    mCircleDialog.show()
                }
            }
        })
    }

    // 操作确认框
    private fun showTwoDialog(userNo: Int, position: Int) {
        val mTitle: String = if (userNo == -1) {
            "是否拉黑该成员?"
        } else {
            "是否移除该成员?"
        }

        mConfirmDialog = DeleteConfirmDialog.build {
            setContext(this@CircleSearchActivity)
            setTitle(mTitle)
            setPositive("确定")
            setNegative("取消")
            setPositiveListener(View.OnClickListener { _ ->
                if (userNo == -1) {
                    updataBlack(position)
                } else {
                    mPresenter?.delete(position, userNo)
                }
                mConfirmDialog?.dismiss()
            })
        }
        mConfirmDialog?.show()

    }

    /**
     * Sends the group id, a null argument, the type and the member's number. Failures are logged
     * and shown as a toast, and the list stays as it was.
     */
    fun updataUser(user_no: Int, type: Int) { //type :2设为领队  4取消信号权限
        CircleRepository.setUserSignal(mGroupInfo.groupId!!, null, type, user_no, object : cn.valtetor.action.http.retrofit.Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                // On success the search is run again, so the rows show the new identity; isChange
                // is set so the member list reloads too.
                isChange = true
                // This repeats the search with whatever text is in the field now. Unlike
                // afterTextChanged, it does not skip an empty key.
                searchKey(etName.text.toString())
            }

            override fun onFailure(message: String) {
                Log.e("updateGroupUser", message)
                toast(message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is the row whose member got a tag (CircleSignalActivity).
        if (resultCode == Activity.RESULT_OK) {
            // The level name changes only when the result carries a LEADER_NICKNAME extra.
            // isChange is set on any RESULT_OK.
            data?.extras?.getString(IntentKey.LEADER_NICKNAME)?.let { mAdapter.changeLevelName(requestCode, it) }
            isChange = true
        }
    }

    override fun loadMore(model: ArrayList<UserList>) {

    }

    private fun searchKey(key: String) {
        // Emissions are observed on the main thread and the work runs on the IO scheduler. Binding
        // to DESTROY disposes the request when the activity is destroyed, so a late reply cannot
        // reach the views.
        RetrofitClient.apiService.getUserList(mGroupInfo.groupId!!, mUserNo, 0, 0, null, null, key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent<UserListModel>(ActivityEvent.DESTROY))
                .subscribe(Consumer { model: UserListModel ->
                    if (key != etName.text.toString()) return@Consumer
                    if (model.status == StateValue.RESPONSE_OK) {
                        // Replaces the adapter's rows with the returned list.
                        mAdapter?.refreshData(model.context)
                    } else {
                        toast(model.message)
                    }
                }, Consumer { throwable -> Log.e("getUserList", "CircleMemberPresenter __ getUserList \n" + throwable) })
    }

    fun updataBlack(position: Int) {
        // The user number is read from the row at call time. On success the row holding that user
        // number is removed and isChange is set.
        val userNo = mAdapter.getDataInPosition(position).user_no
        CircleRepository.updateGroupUser(null, mGroupInfo.groupId!!, 1, null, userNo, object : cn.valtetor.action.http.retrofit.Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                // The row is found again by user_no rather than by position, because a new search
                // may reorder or replace the list while the request is in flight. If the member is
                // no longer shown, indexOfFirst gives -1 and nothing is removed.
                val index = mAdapter.mDataList.indexOfFirst { it.user_no == userNo }
                if (index >= 0) mAdapter.removeData(index)
                isChange = true
            }

            override fun onFailure(message: String) {
                Log.e("updateGroupUser", message)
                toast(message)
            }
        })
    }

    /**
     * Like blacklisting, removal here sets isChange.
     */
    override fun removeMember(position: Int) {
        // Called back by the presenter after delete succeeds, with the position that was passed to
        // delete.
        mAdapter?.removeData(position)
        isChange = true
    }


    override fun showMember(model: List<UserList>) {
    }

    override fun showLevel(model: List<AgentLevel>) {
    }

    override fun personalInfo(b: Bundle) {
    }

    /**
     * Gives the presenter this activity as its lifecycle provider, so its requests can be bound to
     * the activity's lifecycle.
     */
    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    /**
     * Toolbar back and the system back button behave the same way. An empty bundle with RESULT_OK
     * is set only when isChange is true. Otherwise no result is set before finish.
     */
    override fun onBack() {
        if (isChange) {
            val intent = Intent()
            val b = Bundle()
            intent.putExtras(b)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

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
