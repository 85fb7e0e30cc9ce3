/*
 * Lists the user's own circles in a two-column grid, loaded through getCircles with the user
 * number from preferences. initView reads the city, user and adapter and starts the first load,
 * and bindView then attaches listeners to that adapter, so the lateinit adapter must exist before
 * bindView. Tapping a circle opens its home screen with its group id. The create tile opens circle
 * creation with request code 6666, and an OK result for that code reloads the list. The incoming
 * city is passed on to every screen opened from here.
 */
package cn.valtetor.action.ui.circle.localcircle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.circle.Circle
import cn.valtetor.action.ui.circle.CircleModel
import cn.valtetor.action.ui.circle.create.CircleCreateActivity
import cn.valtetor.action.ui.circle.home.CircleHomeActivity
import cn.valtetor.action.utils.SPUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_mine_circle.*
import org.greenrobot.eventbus.EventBus

class MineCircleActivity : BaseActivity() {

    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_circle
    }

    var localCity: String = ""

    private var sp: SPUtils? = null
    private val apiService: ApiService = RetrofitClient.getApiService()
    private var mDataList = ArrayList<Circle>()
    private lateinit var mAdapter: MineCircleAdapter
    private var userNo: Int? = 0
    /**
     * Holds the in-flight request so that a reload or onDestroy can cancel it.
     */
    private var circlesDisposable: Disposable? = null

    override fun initView() {
        toolbar_back_iv.setOnClickListener {
            finish()
        }
        val intent = getIntent()
        var extras = intent.getExtras()
        localCity = extras.getString("city")


        sp = SPUtils.getInstance(this@MineCircleActivity, C.USERINFO_SP)
        userNo = sp!!.getInt(C.SP_USERNO)

        rvMineCircle.layoutManager = GridLayoutManager(this, 2)
        mAdapter = MineCircleAdapter(this@MineCircleActivity)
        rvMineCircle.adapter = mAdapter

        getCoopList()

    }

    /**
     * 更新Recyclerview
     */
    private fun getCoopList() {
        // Cancelling the previous request keeps an older response from overwriting a newer one.
        circlesDisposable?.dispose()
        // Work subscribes on the io scheduler for the network call and observes on the main thread
        // because the callback updates the adapter.
        circlesDisposable = apiService.getCircles(null, userNo, 100)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ it: CircleModel ->
                    if (it.status == StateValue.RESPONSE_OK) {
                        // Clearing before adding replaces the list instead of appending. A non-OK
                        // status keeps the old list and only shows the message.
                        mDataList.clear()
                        mDataList.addAll(it.context)
                        refreshData()
                    } else {
                        showToast(it.message)
                    }
                }, {
                    // Request failures are only logged, and the grid keeps its current data.
                    Log.e("getCircles", "CircleListPresenter __getCircles \n" + it)
                })
    }

    private fun refreshData() {
        mAdapter.refreshData(mDataList)
    }

    override fun bindView() {

        tvGoLocal.setOnClickListener {
            var intent = Intent(this@MineCircleActivity, LocalCircleActivity::class.java)
            intent.putExtra("city", localCity)
            startActivity(intent)
            finish()
        }

        searchCir.setOnClickListener {
            var intent = Intent(this@MineCircleActivity, FindCircleActivity::class.java)
            intent.putExtra("city",localCity)
            startActivity(intent)
        }

        // mAdapter was set in initView; this listener setup would fail if bindView ran first.
        mAdapter.addItemClickListener(object : MineCircleAdapter.OnItemClickListener {
            override fun itemClick(position: Int) {
                val intent = Intent(this@MineCircleActivity, CircleHomeActivity::class.java)
                val b = Bundle()
                b.putString("city", localCity)
                // The group id comes from the adapter's data at the tapped position, which is the
                // list set by refreshData.
                b.putString(IntentKey.GROUP_ID, mAdapter.getDataInPosition(position).group_id)
                intent!!.putExtras(b)
                startActivity(intent)
            }
        })

        mAdapter.addViewClickListener(object : MineCircleAdapter.OnViewClickListener {
            override fun viewClickListener(position: Int, v: View) {
                when (v.id) {
                    R.id.ll_create_circle -> {
                        val b = Bundle()
                        b.putInt(IntentKey.GROUP_INFO_EDIT, 0)
                        b.putInt(IntentKey.CREAT_CIRCLE, 1)
                        b.putString("city", localCity)
                        val intent = Intent(this@MineCircleActivity, CircleCreateActivity::class.java)
                        intent!!.putExtras(b)
                        // Request code 6666 must match the branch in onActivityResult that reloads
                        // the list.
                        startActivityForResult(intent, 6666)
                    }
                }
            }

        })
    }

    override fun onDestroy() {
        // The pending request is cancelled before teardown so its callback does not touch a
        // destroyed screen.
        circlesDisposable?.dispose()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     *接收返回的数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the list unchanged, and only code 6666 triggers a
        // reload.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                6666 -> {
                    getCoopList()
                }
            }
        }
    }
}
