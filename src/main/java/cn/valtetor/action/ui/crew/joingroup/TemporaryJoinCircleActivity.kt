/*
 * Screen that lists the recruitment circles for an actor requirement and lets the user join one.
 * initView reads the requirement id from the intent and the user number from preferences. It then
 * sets up the list with a hint header and asks the presenter for the circles, which come back
 * through showCircleInfo. Tapping the join button of a circle not yet joined sends the join
 * request straight through the API service. On success the screen closes.
 */
package cn.valtetor.action.ui.crew.joingroup

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.toast

class TemporaryJoinCircleActivity : BaseMvpActivity<TemporaryJoinCircleContract.View, TemporaryJoinCirclePresenter>(), TemporaryJoinCircleContract.View {

    private lateinit var mAdapter: TemporaryJoinCircleAdapter
    var sp: SPUtils? = null
    var userNo = 0

    override fun getLayoutId(): Int = R.layout.activity_join_circle_recruit

    override fun initView() {
        showToolbarBack()
        val intent = intent
        // The extras are asserted non-null, so opening this screen without extras throws. A
        // missing id becomes an empty string.
        val requireId = intent.extras!!.getString(IntentKey.ACTOR_REQUIRE_ID, "")
        sp = SPUtils.getInstance(this, C.USERINFO_SP)
        userNo = sp!!.getInt(C.SP_USERNO)
        Logger.i("requireId: $requireId")
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        mAdapter = TemporaryJoinCircleAdapter(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = mAdapter

        // The header is inflated against the list for its layout params but not attached, so the
        // adapter places it itself.
        val headView = LayoutInflater.from(this).inflate(R.layout.item_header_normal, findViewById<RecyclerView>(R.id.rvList), false)
        val tvHint = headView.findViewById<TextView>(R.id.tvHint)
        tvHint.text = "提示：加入招募圈后可以申请角色"
        mAdapter.addHead(headView)

        mPresenter?.getCircleInfo(requireId)
    }

    override fun bindView() {
        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                val item = mAdapter.getDataInPosition(position) as LeadGroupInfo
                when (v.id) {
                    R.id.tvJoin -> {
                        // An is_join of 1 means already joined, so only a toast is shown. Any
                        // other value sends a join request.
                        if (item.is_join == 1) {
                            toast("已加入圈子")
                        } else {
                            joinCircle(item.group_id)
                        }
                    }
                }
            }
        })
    }

    private fun joinCircle(groupId: String) {
        // The request runs on an IO thread and its result arrives on the main thread. The
        // subscription is dropped when the activity is destroyed.
        RetrofitClient.apiService.insertGroupUser(groupId, userNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindUntilEvent<ResponseModel>(ActivityEvent.DESTROY))
            .subscribe(
                {
                    if (it.status == StateValue.RESPONSE_OK) {
                        toast("成功加入圈子")
                        // The screen closes only when the status equals StateValue.RESPONSE_OK.
                        // Any other status shows the server message and leaves the screen open.
                        finish()
                    } else {
                        showToast(it.message)
                    }
                },
                {
                    // Network errors are only logged, so the user sees nothing.
                    Log.e("joinCircle", "GroupJoinPresenter ___ getThemeList \n$it")
                })
    }


    override fun showCircleInfo(list: List<LeadGroupInfo>) {
        // An empty list shows a waiting notice and leaves only the header in the list.
        if (list.isEmpty()) toast("暂无演员协拍接单。请耐心等待，稍后再试") else mAdapter.addData(list)
    }
}
