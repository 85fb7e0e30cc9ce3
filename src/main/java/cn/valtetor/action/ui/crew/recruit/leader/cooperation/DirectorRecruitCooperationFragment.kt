/*
 * initView reads the arguments, sets up the list and then calls onRefresh. onRefresh fetches the
 * leaders with status 1 through RecruitRepository and fills the adapter. Only one fetch is kept
 * alive, because onRefresh and onDestroyView both dispose the previous Disposable. A row click
 * picks the next screen by whether the requirement has a role name. It passes the requirement id
 * and the leader's user number, plus salary and head count for RecommendActivity.
 */
package cn.valtetor.action.ui.crew.recruit.leader.cooperation

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.BaseFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RecruitRepository
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.CooperationLeaderModel
import cn.valtetor.action.ui.crew.recommend.professional.LeadRecommendActivity
import cn.valtetor.action.ui.crew.recommend.temporary.RecommendActivity
import cn.valtetor.action.ui.crew.recruit.pro.CompleteLeadAdapter

import io.reactivex.disposables.Disposable

/**
 * 总导团队：已确认合作的演员协拍（报名状态 1）。点一位协拍查看他推荐的演员：临时角色进 RecommendActivity，
 * 角色演员进 LeadRecommendActivity。参数 ACTOR_REQUIRE_ID、ACTOR_REQUIRE_INFO。
 */
class DirectorRecruitCooperationFragment : BaseFragment() {

    private lateinit var mAdapter: CompleteLeadAdapter
    private lateinit var mRequireId: String
    private var mInfo: ActorRequireInfo? = null
    private var mRequest: Disposable? = null

    override fun getLayout(): Int = R.layout.fragment_list_leader

    override fun initView() {
        // Falls back to an empty string when the key is absent. The arguments themselves must be
        // set, or the !! throws.
        mRequireId = arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID, "")
        mInfo = arguments!!.getParcelable(IntentKey.ACTOR_REQUIRE_INFO)
        val rvList = view!!.findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(activity)
        mAdapter = CompleteLeadAdapter(activity!!)
        rvList.adapter = mAdapter
        mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                enterRecommend(position)
            }
        })
        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                // The view with id header opens the leader's profile, and any other reported view
                // enters the recommendation screen. toInt throws on a non-numeric user_no.
                if (v.id == R.id.header) goPersonal(mAdapter.getDataInPosition(position).user_no.toInt()) else enterRecommend(position)
            }
        })
        onRefresh()
    }

    /** 重新加载已合作的协拍（报名列表里确认了一位之后由宿主调用） */
    fun onRefresh() {
        mRequest?.dispose()
        mRequest = RecruitRepository.getCooperationLeaderList(mRequireId, 1, object : Callback<CooperationLeaderModel> {
            override fun onSucceed(model: CooperationLeaderModel) {
                // A callback after the view is gone returns early, so the view!! lookups below are
                // never reached without a view.
                if (view == null) return
                // Every leader starts unselected, with one false tag per row.
                mAdapter.addDataTag(model.context, model.context.map { false }.toMutableList())
                view!!.findViewById<TextView>(R.id.tvType).text = "已合作演员协拍"
                // The top bar shows only when at least one leader came back.
                view!!.findViewById<FrameLayout>(R.id.llTop).visibility = if (model.context.isEmpty()) View.GONE else View.VISIBLE
            }

            override fun onFailure(message: String) {
                showToast(message)
            }
        })
    }

    private fun enterRecommend(position: Int) {
        val leader = mAdapter.getDataInPosition(position)
        val b = Bundle()
        b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
        b.putString(IntentKey.USER_NO, leader.user_no)
        // No role name, or no mInfo at all, counts as temporary roles. In that case salary falls
        // back to 0.0 when mInfo is missing.
        if (TextUtils.isEmpty(mInfo?.role_name)) {
            b.putDouble(IntentKey.SALARY, mInfo?.salary ?: 0.0)
            b.putInt(IntentKey.ALL_NUM, leader.people_num)
            goNext(RecommendActivity::class.java, b)
        } else {
            goNext(LeadRecommendActivity::class.java, b)
        }
    }

    override fun onDestroyView() {
        mRequest?.dispose()
        super.onDestroyView()
    }
}
