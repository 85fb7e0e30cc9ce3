/*
 * Shows the members of one circle in two lists, ordinary members and leaders, and lets the circle
 * owner open per-member actions that call the server or open follow-up screens. initView reads the
 * circle and the owner and visibility flags from the launch intent, builds both adapters, then
 * asks the presenter to load data. The presenter's callbacks (showMember, loadMore, removeMember,
 * personalInfo) fill or trim the adapters, splitting every batch by member_identity. Scrolling the
 * outer NestedScrollView to its end requests the next page. Results from the search, blacklist and
 * signal screens either reload everything or patch one row.
 */
package cn.valtetor.action.ui.circle.member

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CircleRepository
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.more.AgentLevel
import cn.valtetor.action.ui.circle.setting.black.CircleBlackActivity
import cn.valtetor.action.ui.circle.setting.search.CircleSearchActivity
import cn.valtetor.action.ui.circle.setting.signal.CircleSignalActivity
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.user.check.PeopleCheckActivity
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.widget.CircleMemberDialog
import cn.valtetor.action.widget.DeleteConfirmDialog
import cn.valtetor.action.widget.ProgressDialog
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_circle_member.*
import org.jetbrains.anko.toast

class CircleMemberActivity : BaseMvpActivity<CircleMemberContract.View, CircleMemberPresenter>(),
        CircleMemberContract.View {
    override fun getLayoutId(): Int = R.layout.activity_circle_member

    private var isOwner = false//是否是圈主
    private var mProgressDialog: ProgressDialog? = null

    /**
     * Fed only with member_identity 3 or 4 entries; mLeaderAdapter gets only identity 2 entries,
     * so the two lists never share a row.
     */
    private lateinit var mLeaderAdapter: CircleLeaderAdapter
    private lateinit var mAdapter: CircleMemberAdapter
    private var mLevelAdapter: CircleLevelAdapter? = null

    /**
     * Hold the current full load; showMember clears and refills both before handing them to the
     * adapters, while loadMore adds pages straight to the adapters.
     */
    var mDataList = arrayListOf<UserList>()
    var mLeaderList = arrayListOf<UserList>()

    private var mConfirmDialog: DeleteConfirmDialog? = null

    private var mLayoutManager: LinearLayoutManager? = null

    private lateinit var mGroupInfo: GroupInfo
    private var isShow = 0 //为0时隐藏领队列表
    private lateinit var mCircleDialog: CircleMemberDialog
    private var mType = 0//3:成员，2:圈主层

    /**
     * Total count taken from the first entry of the last full load; onBackPressed returns it to
     * the caller.
     */
    private var mAllNum = 0

    /**
     * Request code for the blacklist screen. Codes other than this and SEARCH are treated as
     * member row positions in onActivityResult.
     */
    private val BLACK = 8888//黑名单

    private val SEARCH = 6666//搜索

    /**
     * Requires launch extras holding GROUP_INFO; mGroupInfo is lateinit and every server call
     * below reads its groupId.
     */
    override fun initView() {
        showToolbarBack()
        isOwner = this.intent.extras.getBoolean(IntentKey.GROUP_OWNER, false)
        isShow = this.intent.extras.getInt(IntentKey.IS_SHOW)
        mGroupInfo = this.intent.extras.getParcelable(IntentKey.GROUP_INFO)
        mLayoutManager = LinearLayoutManager(this)
        with(mLayoutManager) {
            this!!.isSmoothScrollbarEnabled = true
            this.isAutoMeasureEnabled = true
            this.orientation = LinearLayoutManager.VERTICAL
        }
        // Nested scrolling is turned off on both lists so the outer NestedScrollView scrolls them
        // as one page, which is why paging is driven from that scroll view's listener.
        rvMemberRecycler.isNestedScrollingEnabled = false
        rvLeaderRecycler.isNestedScrollingEnabled = false
        rvMemberRecycler.layoutManager = mLayoutManager
        rvMemberRecycler.setHasFixedSize(true)
        rvMemberRecycler.itemAnimator = DefaultItemAnimator()
        rvLeaderRecycler.layoutManager = LinearLayoutManager(this)
        mAdapter = CircleMemberAdapter(this, isOwner, -1)
        rvMemberRecycler.adapter = mAdapter
        mLeaderAdapter = CircleLeaderAdapter(this, isOwner, -1)
        rvLeaderRecycler.adapter = mLeaderAdapter
        // With isShow at 0 both the leader header and its list are hidden, but leader entries are
        // still loaded into mLeaderAdapter.
        if (isShow == 0) {
            tvLeader.visibility = View.GONE
            rvLeaderRecycler.visibility = View.GONE
        }

        // Called last so both adapters exist before any presenter callback tries to fill them.
        refreshData()
    }

    override fun bindView() {

        tvNestScrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
            ) {
                v.run {
                    // The single child is the whole content, so the bottom is hit when scrollY
                    // equals content height minus viewport height, e.g. content 3000 px in a 1200
                    // px view triggers loadMore only at scrollY 1800.
                    val childAt = getChildAt(0)
                    // reached the bottom of the scroll content
                    if (scrollY == childAt.measuredHeight - measuredHeight) {
                        run {
                            mPresenter?.loadMore()
                        }
                    }

                }
            }
        })

        // Taps on a member row's avatar or delete frame act only for the owner; delete asks for
        // confirmation with type 3, so a later removal targets mAdapter.
        mAdapter.addViewClickListener(object :
                CircleMemberAdapter.OnViewClickListener {
            override fun viewClickListener(position: Int, v: View) {
                with(mAdapter.getDataInPosition(position)) {
                    if (isOwner) {
                        when (v.id) {
                            R.id.ivMemberAvatar -> {
                                mPresenter?.lookPersonalInfo(this.user_no)
                            }
                            R.id.flMemberDelete -> {
                                showTwoDialog(this.user_no, position, 3)
                            }
                        }

                    }
                }

            }
        })

        // For the owner, a row tap opens the action dialog, which receives isShow, and each action
        // closes it after starting its work.
        mAdapter.addItemClickListener(object : CircleMemberAdapter.OnItemClickListener {
            override fun itemClick(position: Int, isClick: Boolean) {
                if (isClick) {
                    with(mAdapter.getDataInPosition(position)) {
                        if (isOwner) {
                            mCircleDialog = CircleMemberDialog.Builder(this@CircleMemberActivity, isShow)
                                    .addSignalListener(View.OnClickListener {
                                        val intent = Intent(this@CircleMemberActivity, CircleSignalActivity::class.java)
                                        val b = Bundle()
                                        b.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
                                        b.putBoolean(IntentKey.IS_SHOW, false)
                                        b.putInt(IntentKey.USER_NO, this.user_no)
                                        intent.putExtras(b)
                                        // The row position is the request code, so
                                        // onActivityResult can write the returned leader nickname
                                        // into that same row.
                                        startActivityForResult(intent, position)
                                        mCircleDialog.dismiss()
                                    })
                                    .addDeleteSignalListener(View.OnClickListener {
                                        // Type 4 and type 2 below are sent unchanged to
                                        // setUserSignal; both paths end in a full reload on
                                        // success.
                                        updataUser(this.user_no, 4)
                                        mCircleDialog.dismiss()
                                    })
                                    .addDeleteListener(View.OnClickListener {
                                        showTwoDialog(this.user_no, position, 3)
                                        mCircleDialog.dismiss()
                                    })
                                    .addBlackListener(View.OnClickListener {
                                        // Passing -1 as userNo makes showTwoDialog blacklist the
                                        // row instead of removing it.
                                        showTwoDialog(-1, position, 3)
                                        mCircleDialog.dismiss()
                                    })
                                    .addLeaderListener(View.OnClickListener {
                                        updataUser(this.user_no, 2)
                                        mCircleDialog.dismiss()
                                    }).build()
                            mCircleDialog.show()
                        }

                    }

                }

            }
        })

        // Same as the member row handler, but confirmations use type 2 so removals and
        // blacklisting target mLeaderAdapter.
        mLeaderAdapter.addViewClickListener(object :
                CircleLeaderAdapter.OnViewClickListener {
            override fun viewClickListener(position: Int, v: View) {
                with(mLeaderAdapter.getDataInPosition(position)) {
                    if (isOwner) {
                        when (v.id) {
                            R.id.ivMemberAvatar -> {
                                mPresenter?.lookPersonalInfo(this.user_no)
                            }
                            R.id.flMemberDelete -> {

                                showTwoDialog(this.user_no, position, 2)
                            }
                        }

                    }
                }
            }
        })

        mLeaderAdapter.addItemClickListener(object : CircleLeaderAdapter.OnItemClickListener {
            override fun itemClick(position: Int, isClick: Boolean) {
                if (isClick) {
                    with(mLeaderAdapter.getDataInPosition(position)) {
                        if (isOwner) {
                            mCircleDialog = CircleMemberDialog.Builder(this@CircleMemberActivity, isShow)
                                    .addSignalListener(View.OnClickListener {
                                        val intent = Intent(this@CircleMemberActivity, CircleSignalActivity::class.java)
                                        val b = Bundle()
                                        b.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
                                        b.putBoolean(IntentKey.IS_SHOW, false)
                                        b.putInt(IntentKey.USER_NO, this.user_no)
                                        intent.putExtras(b)
                                        // Uses the BLACK request code, so a successful result
                                        // reloads the whole list instead of patching a row.
                                        startActivityForResult(intent, BLACK)
                                        mCircleDialog.dismiss()
                                    })
                                    .addDeleteSignalListener(View.OnClickListener {
                                        updataUser(this.user_no, 4)
                                        mCircleDialog.dismiss()
                                    })
                                    .addDeleteListener(View.OnClickListener {
                                        showTwoDialog(this.user_no, position, 2)
                                        mCircleDialog.dismiss()
                                    })
                                    .addBlackListener(View.OnClickListener {
                                        showTwoDialog(-1, position, 2)
                                        mCircleDialog.dismiss()
                                    })
                                    .addLeaderListener(View.OnClickListener {
                                        updataUser(this.user_no, 2)
                                        mCircleDialog.dismiss()
                                    }).build()
                            mCircleDialog.show()
                        }

                    }

                }

            }
        })
        // Only the owner can open the blacklist; a RESULT_OK return reloads the members, since
        // users may have been restored there.
        llBlack.setOnClickListener {
            if (isOwner) {
                val intent = Intent(this@CircleMemberActivity, CircleBlackActivity::class.java)
                val b = Bundle()
                b.putString(IntentKey.GROUP_ID, mGroupInfo.groupId)
                b.putBoolean(IntentKey.GROUP_OWNER, isOwner)
                intent.putExtras(b)
                startActivityForResult(intent, BLACK)
            }
        }
        // Open to every viewer; owner and isShow flags are forwarded so the search screen can
        // apply the same rules.
        llSearch.setOnClickListener {

            val intent = Intent(this@CircleMemberActivity, CircleSearchActivity::class.java)
            val b = Bundle()
            b.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
            b.putBoolean(IntentKey.GROUP_OWNER, isOwner)
            b.putInt(IntentKey.IS_SHOW, isShow)
            intent.putExtras(b)
            startActivityForResult(intent, SEARCH)
        }
    }

    /**
     * Builds a yes/no dialog; confirming either blacklists the row through updataBlack or asks the
     * presenter to delete userNo at that position.
     */
    fun showTwoDialog(userNo: Int, position: Int, type: Int) {
        // userNo == -1 means blacklisting instead of removing
        val mTitle = if (userNo == -1) {
            "是否拉黑该成员?"
        } else {
            "是否移除该成员?"
        }
        // Stored on the activity because removeMember, called back after the presenter's delete,
        // has no other way to know which adapter the position belongs to.
        mType = type
        mConfirmDialog = DeleteConfirmDialog.build {
            context = this@CircleMemberActivity

            title = mTitle

            positive = "确定"

            negative = "取消"

            positiveListener = View.OnClickListener {
                if (userNo == -1) {
                    updataBlack(position, type)
                } else {
                    mPresenter?.delete(position, userNo)
                }
                mConfirmDialog?.dismiss()
            }
        }
        mConfirmDialog?.show()
    }

    /**
     * Changes a user's role or signal on the server for this circle; on success the whole list is
     * reloaded, on failure the message is logged and shown as a toast and nothing changes locally.
     */
    fun updataUser(user_no: Int, type: Int) {
        // groupId!! throws if the circle has no id, before any request is made.
        CircleRepository.setUserSignal(mGroupInfo.groupId!!, null, type, user_no
                , object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                refreshData()
            }

            override fun onFailure(message: String) {
                Log.e("updateGroupUser", message)
                toast(message)

            }

        })
    }

    /**
     * Blacklists the user at a row: type 3 reads the user from mAdapter, any other type from
     * mLeaderAdapter, and on success that same row is removed without reloading.
     */
    fun updataBlack(position: Int, type: Int) {
        // The user is read when the owner confirms, so the position must still point at the same
        // row at that moment.
        var user_no: Int = if (type == 3) {
            mAdapter.getDataInPosition(position).user_no
        } else {
            mLeaderAdapter.getDataInPosition(position).user_no
        }
        CircleRepository.updateGroupUser(null, mGroupInfo.groupId!!, 1
                , null, user_no
                , object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                if (type == 3) {
                    mAdapter.removeData(position)
                } else {
                    mLeaderAdapter.removeData(position)
                }
            }

            override fun onFailure(message: String) {
                Log.e("updateGroupUser", message)
                toast(message)
            }

        })
    }


    /**
     * Appends one page: identity 3 or 4 goes to the member list and identity 2 to the leader list,
     * and entries with any other identity are not shown here. An empty page calls addItem with
     * null and false instead.
     */
    override fun loadMore(model: ArrayList<UserList>) {
        if (model.size > 0) {
            mAdapter.addItem(model.filter { it.member_identity == 3 || it.member_identity == 4 }, true)
            mLeaderAdapter.addData(model.filter { it.member_identity == 2 })
        } else {
            mAdapter.addItem(null, false)
        }

    }

    /**
     * Creates a new progress dialog on every call; it can be dismissed by touching outside it.
     */
    private fun showProgress() {
        mProgressDialog = ProgressDialog.build {
            this.context = this@CircleMemberActivity
        }
        mProgressDialog?.show()
        mProgressDialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Drops the row from whichever list the last confirmation named: mType 3 means mAdapter, any
     * other value means mLeaderAdapter.
     */
    override fun removeMember(position: Int) {
        if (mType == 3) {
            mAdapter.removeData(position)
        } else {
            mLeaderAdapter.removeData(position)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showMember(model: List<UserList>) {
        mDataList.clear()
        mLeaderList.clear()
        val count = model[0].user_count
        mAllNum = count
        toolbar_title_tv.text = "圈子成员($count)"
        tvHostName.text = model.get(0).nickname
        // A missing photo URL is passed on as an empty string.
        GlideLoader.loadAvatar(this@CircleMemberActivity, ivHost, model.get(0).photo_url
                ?: "")
        mDataList.addAll(model.filter { it.member_identity == 3 || it.member_identity == 4 })
        mLeaderList.addAll(model.filter { it.member_identity == 2 })
        mAdapter.refreshData(mDataList!!)
        mLeaderAdapter.refreshData(mLeaderList)
    }

    override fun showLevel(model: List<AgentLevel>) {

    }

    /**
     * The activity itself is the lifecycle provider, so the presenter's requests can be bound to
     * this screen's lifecycle events.
     */
    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }


    /**
     * Always reports RESULT_OK, even if nothing changed, and finishes directly without calling the
     * superclass.
     */
    override fun onBackPressed() {
        val intent = Intent()
        // The circle's member count, as the title shows it.
        intent.putExtra(IntentKey.MEMBER_NUMBER, mAllNum)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Contract callback, routed through onBackPressed so the member count is returned the same
     * way.
     */
    override fun onBack() {
        onBackPressed()
    }

    /**
     * The bundle is passed unchanged to the personal info screen.
     */
    override fun personalInfo(b: Bundle) {
        val intent = Intent(this, PeopleCheckActivity::class.java)
        intent.putExtras(b)
        startActivity(intent)
    }

    /**
     * Any result other than RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if(requestCode == SEARCH) {
                refreshData()
            } else if(requestCode == BLACK) {
                refreshData()
            } else {
                // other request codes are the member positions
                with(data?.extras!!) {
                    val levelName = this.getString(IntentKey.LEADER_NICKNAME)
                    mAdapter.changeLevelName(requestCode, levelName)
                }
            }


        }
    }

    /**
     * Asks the presenter to load this circle from scratch; groupId must not be null.
     */
    private fun refreshData() {
        mPresenter?.init(mGroupInfo.groupId!!)
    }

    var mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            msg?.run {
                if(this.what == 0) {

                }
            }

        }
    }

}
