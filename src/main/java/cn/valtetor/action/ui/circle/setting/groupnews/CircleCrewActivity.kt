/*
 * Shows the crews of a circle group as a vertical list and opens a different screen depending on
 * whether the viewer owns the group. initView reads the logged-in user from preferences and reads
 * the owner id, GroupInfo and owner flag from the launching intent. It then builds the adapter and
 * asks the presenter for the owner's crew list. The presenter answers through showCrewList, which
 * replaces the adapter data. bindView calls the adapter through safe calls, so its listeners
 * attach only if initView has already created the adapter.
 */
package cn.valtetor.action.ui.circle.setting.groupnews

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.news.ConnectActivity
import cn.valtetor.action.ui.cooperation.CooperationCrew
import cn.valtetor.action.ui.cooperation.consociation.ConsociationActivity
import cn.valtetor.action.ui.crew.FilmDetailActivity
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class CircleCrewActivity : BaseMvpActivity<CircleCrewContract.View, CircleCrewPresenter>(), CircleCrewContract.View {

    private lateinit var sp: SPUtils

    /**
     * 当前登录用户的类型
     */
    private var userType = -1

    /**
     * 当前登录用户ID
     */
    private var mUserNo = -1

    /**
     * 本群组群主ID
     */
    private var userNo = -1
    /**
     * Set in initView from the intent; the click handlers read groupId and userNo from it, so they
     * rely on initView having run.
     */
    private lateinit var mGroupInfo: GroupInfo
    /**
     * Decides both whether the connect icon is shown and which screen a row click opens.
     */
    private var isOwner = false

    private var mAdapter: CircleCrewAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.circle_movie_list
    }

    override fun initView() {
        showToolbarBack()
        findViewById<TextView>(R.id.toolbar_title_tv).text = "组讯"
        // The !! throws if SPUtils returns no instance for the user-info preference file.
        sp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        userType = sp.getInt(C.SP_USER_TYPE)
        mUserNo = sp.getInt(C.SP_USERNO)

        // intent.extras is null when the activity is started without extras, so each of these
        // reads would throw.
        userNo = intent.extras.getInt(IntentKey.USER_NO)
        mGroupInfo = intent.extras.getParcelable(IntentKey.GROUP_INFO)
        isOwner = intent.extras.getBoolean(IntentKey.GROUP_OWNER, false)

        // The adapter gets the owner flag once at construction and does not see later changes to
        // isOwner.
        mAdapter = CircleCrewAdapter(this, isOwner)
        findViewById<RecyclerView>(R.id.rvCrewList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvCrewList).adapter = mAdapter

        // Requests crews for the owner id taken from the intent, not for mUserNo read from
        // preferences.
        mPresenter?.getCrewList(userNo)
    }

    override fun bindView() {
        mAdapter?.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                val data = mAdapter?.getDataInPosition(position)
                // Only ivConnect is registered for view clicks by the adapter, so this is the only
                // view id handled; data!! throws if the position holds no item.
                when (v.id) {
                    R.id.ivConnect -> {
                        val bundle = Bundle()
                        bundle.putString(IntentKey.CREW_ID, data!!.crew_id)
                        bundle.putString(IntentKey.GROUP_ID, mGroupInfo.groupId)
                        enterNext(ConnectActivity::class.java, bundle)
                    }
                }
            }
        })

        mAdapter?.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val item = mAdapter?.getDataInPosition(position)
                // Owners open ConsociationActivity with INFO_TYPE 4; other users open
                // FilmDetailActivity with the group owner's number passed as a String.
                if (isOwner) {
                    val bundle = Bundle()
                    bundle.putString(IntentKey.CREW_ID, item!!.crew_id)
                    bundle.putInt(IntentKey.IS_MY, 0)
                    bundle.putInt(IntentKey.INFO_TYPE, 4)
                    enterNext(ConsociationActivity::class.java, bundle)
                }else{
                    val bundle = Bundle()
                    bundle.putInt(IntentKey.IS_MY, 0)
                    bundle.putString(IntentKey.CREW_ID, item!!.crew_id)
                    bundle.putString(IntentKey.USER_NO, mGroupInfo.userNo.toString())
                    enterNext(FilmDetailActivity::class.java, bundle)
                }
            }
        })
    }

    /**
     * Hands the whole list to the adapter's refreshData.
     */
    override fun showCrewList(list: MutableList<CooperationCrew>) {
        mAdapter?.refreshData(list)
    }

    /**
     * The activity is its own lifecycle provider; the presenter fetches it in attachView.
     */
    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

}
