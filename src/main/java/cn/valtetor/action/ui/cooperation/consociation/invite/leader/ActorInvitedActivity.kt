/*
 * Lets a leader pick actors to invite for a requirement. initView reads "sex" and the requirement
 * id from the extras and asks the presenter for candidates with an empty name. Lists delivered to
 * showMessage go into the adapter, and every flag starts false. Each selection change keeps the
 * bottom select-all icon and the invite button in step with the adapter's flags. The invite button
 * sends the requirement id and the chosen users to the presenter. Avatar clicks go to the
 * presenter's enterDetail, enterInfo opens PeopleCheckActivity, and the search icon opens
 * NicknameSearchActivity with sex and requirement id.
 */
package cn.valtetor.action.ui.cooperation.consociation.invite.leader

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.consociation.invite.search.NicknameSearchActivity
import cn.valtetor.action.ui.user.check.PeopleCheckActivity
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_actor_invited.*

/**
 * 描述：群演员邀请
 */
class ActorInvitedActivity : BaseMvpActivity<ActorInvitedContract.View,ActorInvitedPresenter>(),ActorInvitedContract.View {

    private lateinit var mRequireId :String
    private var mAdapter = ActorInviteAdapter(this)
    private var mSex : String? = null
    override fun getLayoutId ():Int { return R.layout.activity_actor_invited}

    override fun initView() {
        //初始化Toolbar
        showToolbarBack()

        val intent = intent
        mSex = intent.extras.getString("sex")
        Log.e("mSexmSexmSex",mSex)

        rcRecycler.layoutManager = LinearLayoutManager(this)
        rcRecycler.adapter = mAdapter
        rcRecycler.isNestedScrollingEnabled = false

        // If the extras have no "sex", the !! throws here.
        mPresenter?.getInviteList(mSex!!,"")

        mRequireId= intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)

        tvBottomComplete.text = "邀请"
        // Nothing is selected yet, so inviting starts out disabled.
        tvBottomComplete.isEnabled = false
    }



    override fun bindView() {
        mAdapter.addItemViewClickListener(object :BaseAdapterWrapper.OnItemViewClickListener{
            override fun itemClick(position: Int, v: View) {
                when(v.id){
                    //Item选择
                    R.id.ivSelect ->{
                        mAdapter.selectItem(position)
                        // The icon shows selected only when every row is selected, for example 3
                        // of 3.
                        ivBottomSelect.isSelected = mAdapter.getSelectItem().size == mAdapter.size
                        tvBottomComplete.isEnabled = mAdapter.getSelectItem().isNotEmpty()
                    }
                    //跳转演员详情
                    R.id.ivAvatar -> mPresenter?.enterDetail(position)

                }
            }

        })
        ivBottomSelect.setOnClickListener {
            selectAll()
        }
        //全选
        tvBottomAll.setOnClickListener {
            selectAll()
        }
        //邀请
        tvBottomComplete.setOnClickListener {
            val selectList = mAdapter.getSelectItem()
            // The button is disabled while nothing is selected, so this toast is only a guard.
            if (selectList.isEmpty()) showToast("请选择邀请的演员")
            else mPresenter?.invite(mRequireId,selectList)
        }

        //跳转昵称搜索
        ivInvite.setOnClickListener {
            val intent = Intent(this, NicknameSearchActivity::class.java)
            val b  =Bundle()
            // The same sex filter and requirement id are passed on, so the search screen works on
            // the same requirement.
            b.putString("sex",mSex)
            b.putString(IntentKey.ACTOR_REQUIRE_ID,mRequireId)
            intent.putExtras(b)
            startActivity(intent)
        }
    }

    private fun selectAll() {
        // The icon's state is flipped first and then applied to all rows. With 2 of 3 rows
        // selected and the icon off, it turns on and all 3 become selected. With the icon on,
        // every row is cleared.
        ivBottomSelect.isSelected = !ivBottomSelect.isSelected
        mAdapter.selectAll(ivBottomSelect.isSelected)
        tvBottomComplete.isEnabled = mAdapter.getSelectItem().isNotEmpty()
    }

    override fun showMessage(model: MutableList<GroupUser>) {
        mAdapter.addDataAndTag(model)
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> =this

    override fun enterInfo(b: Bundle) {
        // enterNext opens PeopleCheckActivity with the bundle built for the tapped row.
        enterNext(PeopleCheckActivity::class.java,b)
    }

    override fun inviteSucceed() {
        showToast("发送邀请成功")
    }
}
