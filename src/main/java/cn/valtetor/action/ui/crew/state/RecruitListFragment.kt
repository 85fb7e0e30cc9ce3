/*
 * Shows a swipe-refreshable list of recruit entries with a check box on each row, and opens other
 * screens when rows are tapped. Arguments supply the list, two salary values, an IS_MY flag and a
 * user number. mAdapter is lateinit and only userType assigns it, so userType has to run during
 * mPresenter.init, before initView attaches its click listeners. Row taps and apply taps go to the
 * presenter, and the contract View methods here start activities with the bundles they receive.
 * Selection changes and pull-to-refresh are reported to the host through OnDataChangeListener, and
 * the host pushes new data back with refresh.
 */
package cn.valtetor.action.ui.crew.state

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.RecruitDetail
import cn.valtetor.action.ui.crew.apply.leader.LeaderApplyActivity
import cn.valtetor.action.ui.crew.apply.pro.ProfessionalApplyActivity
import cn.valtetor.action.ui.crew.apply.tem.TemporaryApplyActivity
import cn.valtetor.action.ui.crew.belong.DirectorNotOwnerActivity
import cn.valtetor.action.ui.crew.hassettled.pro.DirectorSettledProfessionalActivity
import cn.valtetor.action.ui.crew.hassettled.tem.DirectorSettledTemporaryActivity
import cn.valtetor.action.ui.crew.joingroup.TemporaryJoinCircleActivity
import cn.valtetor.action.ui.crew.recruit.professional.DirectorRecruitProfessionalActivity
import cn.valtetor.action.ui.crew.recruit.tem.DirectorRecruitTemporaryActivity
import cn.valtetor.action.ui.crew.sign.pro.DirectorSignProfessionalActivity
import cn.valtetor.action.ui.crew.sign.tem.DirectorSignTemporaryActivity

class RecruitListFragment : BaseMvpFragment<RecruitContract.View,RecruitListPresenter>(),RecruitContract.View{

    /**
     * Assigned only in userType; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter : RecruitAdapter
    private var mRecruitList = arrayListOf<RecruitDetail>()
    private val mTag = mutableListOf<Boolean>()
    /**
     * Salary values read from arguments, defaulting to 0, and copied into the bundles for
     * temporary recruit, both sign screens and temporary apply.
     */
    private var mLeaderSalary = 0
    private var mTemSalary = 0
    /**
     * 1 shows the interval view and is also passed to the adapter; any other value hides the view.
     */
    private var mIsMy = 0
    /**
     * Set in onAttach from the host context; null until then.
     */
    private var mDataChangeListener : OnDataChangeListener? = null
    /**
     * Stays null when USER_NO is missing or empty, so temporaryApply then puts a null string
     * extra.
     */
    private var leadUserNo: String? = null


    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initView() {
        // Requires arguments; arguments!! throws if the fragment was created without them.
        mRecruitList = arguments!!.getParcelableArrayList(IntentKey.RECRUIT_LIST)
        mLeaderSalary = arguments!!.getInt(IntentKey.SALARY_LEADER,0)
        mTemSalary = arguments!!.getInt(IntentKey.SALARY_TEMPORARY,0)
        mIsMy = arguments!!.getInt(IntentKey.IS_MY,0)
        val userNo = arguments!!.getString(IntentKey.USER_NO) ?: ""
        if (userNo!=""){
            leadUserNo = userNo
        }
        for (s in mRecruitList.indices) {
            mTag.add(false)
        }
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_fragment)
        recyclerView.layoutManager = LinearLayoutManager(activity!!)
        view!!.findViewById<RecyclerView>(R.id.recycler_fragment).setHasFixedSize(true)
        // The adapter calls below need mAdapter to have been assigned by userType within this
        // call.
        mPresenter?.init(mRecruitList)
        view!!.findViewById<View>(R.id.viewInterval).visibility = if (mIsMy == 1) View.VISIBLE else View.GONE
                //添加各类点击事件
        mAdapter.addItemViewClickListener(object :BaseAdapterWrapper.OnItemViewClickListener{
            override fun itemClick(position: Int, v: View) {
                when(v.id){
                    R.id.item_recruit_select_iv ->{ //点中复选框
                        // Rows whose schedule_type is "6" cannot be selected, but the all-selected
                        // state is still recomputed after the tap.
                        if ((mAdapter.getDataInPosition(position) as RecruitDetail).schedule_type != "6")
                            mAdapter.selectItem(position)
                        isSelectAll()
                    }
                    R.id.tv_apply_for ->{
                        mPresenter?.applyFor(position)
                    }
                }
            }
        }
        )

        // A tap elsewhere on the row; the presenter picks what follows from the position.
        mAdapter.addItemClickListener(object :BaseAdapterWrapper.OnItemClickListener{
            override fun itemClick(position: Int) {
                mPresenter?.itemClick(position)
            }
        })
        // Only asks the host to reload; the spinner keeps turning until refresh is called.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srlRefresh).setOnRefreshListener {
            mDataChangeListener?.let {
                it.onDataFresh()
            }
        }
    }

    override fun enterEmpty(bundle :Bundle) {
        goNext(DirectorNotOwnerActivity::class.java,bundle)
    }

    /**刷新数据*/
    fun refresh(model: MutableList<RecruitDetail>){
        // The spinner is cleared through safe calls, so nothing happens to it when the view is
        // gone; mAdapter must still be assigned.
        mAdapter.refreshDataAndTag(model)
        view?.findViewById<SwipeRefreshLayout>(R.id.srlRefresh)?.isRefreshing = false
    }

    /**点击全选图标 全选或全不选*/
    fun selectAll(isSelect: Boolean){
        mAdapter.selectAll(isSelect)
    }

    /**选择一个项 改变选中个数 设置是否全选*/
    fun isSelectAll(){
        // True only when at least one row is selected and the selected count equals the adapter
        // size. For example, 3 of 3 gives true, 2 of 3 gives false, and 0 of 0 gives false.
        var isAll = false
        mAdapter.getSelectItem().size.run {
            if (this!= 0 && this == mAdapter.size){
                isAll = true
            }
        }
        mDataChangeListener?.let {
            it.showSelectAll(isAll)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement OnDataChangeListener, otherwise this cast throws
        // ClassCastException.
        mDataChangeListener = context as OnDataChangeListener
    }

    /**
     * Returns a new list, so changing it leaves the adapter's selection untouched.
     */
    fun getSelectItems(): MutableList<RecruitDetail> {
        return mAdapter.getSelectItem().toMutableList()
    }
    /**
     * Unlike the temporary and sign screens, this one gets the bundle without the salary extras;
     * leaderApply and professionalApply work the same way.
     */
    override fun recruitPro(bundle: Bundle) {
        val intent = Intent(activity!!,DirectorRecruitProfessionalActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun recruitTemp(bundle: Bundle) {
        bundle.putInt(IntentKey.SALARY_LEADER,mLeaderSalary)
        bundle.putInt(IntentKey.SALARY_TEMPORARY,mTemSalary)
        val intent = Intent(activity!!,DirectorRecruitTemporaryActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun signPro(bundle: Bundle) {
        bundle.putInt(IntentKey.SALARY_LEADER,mLeaderSalary)
        bundle.putInt(IntentKey.SALARY_TEMPORARY,mTemSalary)
        val intent = Intent(activity!!,DirectorSignProfessionalActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun signTemp(bundle: Bundle) {
        bundle.putInt(IntentKey.SALARY_LEADER,mLeaderSalary)
        bundle.putInt(IntentKey.SALARY_TEMPORARY,mTemSalary)
        val intent = Intent(activity!!,DirectorSignTemporaryActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun leaderApply(bundle: Bundle) {
        val intent = Intent(activity!!,LeaderApplyActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun professionalApply(bundle: Bundle) {
        val intent = Intent(activity!!,ProfessionalApplyActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun temporaryApply(bundle: Bundle) {
        bundle.putInt(IntentKey.SALARY_LEADER,mLeaderSalary)
        bundle.putInt(IntentKey.SALARY_TEMPORARY,mTemSalary)
        // Passes the leader number taken from arguments, or null when none was given.
        bundle.putString(IntentKey.USER_NO,leadUserNo)
        val intent = Intent(activity!!,TemporaryApplyActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun enterCircleJoin(bundle :Bundle) {
        goNext(TemporaryJoinCircleActivity::class.java,bundle)
    }

    override fun settledPro(bundle: Bundle) {
        goNext(DirectorSettledProfessionalActivity::class.java,bundle)
    }

    override fun settledTem(bundle: Bundle) {
        goNext(DirectorSettledTemporaryActivity::class.java,bundle)
    }

    //实现自定义接口 添加显示全选与刷新数据监听
    interface OnDataChangeListener{
        fun showSelectAll(isAll : Boolean)

        fun onDataFresh()
    }

   /**
    * Builds the adapter for the given user type and IS_MY flag, attaches it and loads the list
    * from arguments. Calling it again replaces the adapter, and the click listeners initView added
    * stay on the previous one.
    */
   override fun userType(type:Int){
        mAdapter =  RecruitAdapter(activity!!,type,mIsMy)
       val recycler = view!!.findViewById<RecyclerView>(R.id.recycler_fragment)
       recycler.adapter = mAdapter
       mAdapter.refreshDataAndTag(mRecruitList)
       mAdapter.notifyDataSetChanged()
    }
}
