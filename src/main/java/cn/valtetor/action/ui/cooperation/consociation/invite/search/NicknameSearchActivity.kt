/*
 * Searches for actors by nickname for one recruitment requirement, lets the user pick some and
 * sends them invitations. initView reads the sex filter and requirement ID from the intent extras
 * and attaches the list adapter. bindView wires the search text, the row taps and the bottom
 * buttons to the presenter and the adapter's selection. The presenter reports back through
 * showMessage with results, enterInfo with a detail bundle and inviteSucceed. The invite button
 * stays enabled only while the adapter holds at least one selected row.
 */
package cn.valtetor.action.ui.cooperation.consociation.invite.search

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.consociation.invite.leader.ActorInviteAdapter
import cn.valtetor.action.ui.cooperation.consociation.invite.leader.ActorInvitedContract
import cn.valtetor.action.ui.cooperation.consociation.invite.leader.ActorInvitedPresenter
import cn.valtetor.action.ui.cooperation.consociation.invite.leader.GroupUser
import cn.valtetor.action.ui.user.check.PeopleCheckActivity
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.widget.SquareView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_invite_search_member.*

/**
 * desc: 邀请演员-昵称 搜索界面
 */
class NicknameSearchActivity
    :BaseMvpActivity<ActorInvitedContract.View,ActorInvitedPresenter>(),
        ActorInvitedContract.View{
    // Built when the activity is constructed, so the list, the selection handlers and the invite
    // button all share this one adapter and its selection state.
    private var mAdapter = ActorInviteAdapter(this)
    private var mSp: SPUtils? = null
    private var mUserNo = 0//自己的userNo
    private var mSex:String? = null

    /**
     * 招募需求Id
     */
    private lateinit var mRequireId: String

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_search_member
    }

    override fun initView() {
        showToolbarBack()
        mSp = SPUtils.getInstance(this, C.USERINFO_SP)
        //自己的userNo
        mUserNo = mSp!!.getInt(C.SP_USERNO)

        // The launching intent must carry extras holding "sex" and the requirement ID, because the
        // !! operators throw if either is missing.
        val bundle = intent.extras
        mSex = bundle!!.getString("sex")

        mRequireId = bundle.getString(IntentKey.ACTOR_REQUIRE_ID)!!

        //演员列表
        rlvList.layoutManager = LinearLayoutManager(this)
        rlvList.adapter = mAdapter
        // The invite button starts disabled; only the selection handlers below enable it.
        tvBottomComplete.text = "邀请"
        tvBottomComplete.isEnabled = false
    }

    override fun bindView() {
        etName.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                //按昵称搜索
                var name = etName.text.toString()
                // Every text change sends the whole current text, with the sex filter, as a new
                // search. An emptied field sends no request.
                if (!TextUtils.isEmpty(name) || name != ""){
                    mPresenter?.getInviteList(mSex!!,name)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

        //item点击
        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener{
            override fun itemClick(position: Int, v: View) {
                when(v.id){
                    // Tapping the select icon toggles that row. The bottom select-all icon is then
                    // lit only when every row is selected: 3 of 3 selected lights it, 2 of 3
                    // clears it.
                    R.id.ivSelect ->{
                        //选择点击
                        //更新选择集合
                        mAdapter.selectItem(position)
                        //更新全选状态
                        ivBottomSelect.isSelected = mAdapter.getSelectItem().size == mAdapter.size

                        //更新下一步状态
                        tvBottomComplete.isEnabled = !mAdapter.getSelectItem().isEmpty()
                    }

                    // The presenter resolves the tapped position and answers through enterInfo
                    // with a bundle.
                    R.id.ivAvatar ->
                        mPresenter?.enterDetail(position)
                }
            }
        })

        // The icon and the text beside it run the same toggle.
        ivBottomSelect.setOnClickListener {
            //底部全选按钮
            selectAll()
        }
        tvBottomAll.setOnClickListener {
            //底部全选
            selectAll()
        }

        tvBottomComplete.setOnClickListener {
            //邀请
            val invitedGroupUser = mAdapter.getSelectItem()
            // Backs up the disabled state, so an empty selection never reaches the presenter.
            if (invitedGroupUser.isEmpty()){
                showToast("请选择邀请的演员")
                return@setOnClickListener
            }
            mPresenter?.invite(mRequireId,invitedGroupUser)
        }
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    // Search results from the presenter are passed straight to the adapter.
    override fun showMessage(model: MutableList<GroupUser>) {
        mAdapter.addDataAndTag(model)
    }

    /**
     * 进入演员信息详情
     */
    override fun enterInfo(b: Bundle) {
        enterNext(PeopleCheckActivity::class.java, b)
    }

    // After success the list and its selection stay as they are, and the screen stays open.
    override fun inviteSucceed() {
        //发送邀请成功后
        showToast("发送邀请成功")
    }

    /**
     * 全选
     */
    private fun selectAll(){
        // The icon is flipped first and its new state is used as the target, so a second tap
        // deselects every row.
        ivBottomSelect.isSelected = !ivBottomSelect.isSelected
        //更新适配器数据
        mAdapter.selectAll(ivBottomSelect.isSelected)
        //更新底部下一步状态
        tvBottomComplete.isEnabled = !mAdapter.getSelectItem().isEmpty()
    }
}
