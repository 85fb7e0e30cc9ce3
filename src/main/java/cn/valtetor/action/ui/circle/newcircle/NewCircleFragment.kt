/*
 * Shows a list of circles for one city and lets the user open or join them. onCreate reads the
 * type and city from the arguments and the user number from preferences. onCreateView calls
 * getLocalCircle, which fetches circles off the main thread, optionally filters them by keyword
 * into dataList, and posts a message whose handler calls loadData to build the adapter and its
 * click handlers. Address-pick events replace localCity, which the next pull-to-refresh uses. View
 * teardown drops pending fetches and queued messages.
 */
package cn.valtetor.action.ui.circle.newcircle

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.circle.Circle
import cn.valtetor.action.ui.circle.groupjoin.GroupJoinActivity
import cn.valtetor.action.ui.circle.home.CircleHomeActivity
import cn.valtetor.action.ui.main.address.AddressPickActivity
import cn.valtetor.action.utils.SPUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.content.Intent

class NewCircleFragment : Fragment() {
    private var recyclerView: RecyclerView? = null
    private var refresh: SwipeRefreshLayout? = null
    private var mAdapter: NewCircleAdapter? = null
    private var sp: SPUtils? = null
    private val apiService: ApiService = RetrofitClient.getApiService()
    private val disposables = CompositeDisposable()
    /**
     * A value of 0 requests isOpen 2 and any other value requests isOpen 1; it is also handed to
     * the adapter.
     */
    private var mType: Int? = 0
    private var dataList: ArrayList<Circle> = ArrayList()
    private var userNo: Int? = 0
    /**
     * Default city, used until the arguments or an address-pick event replace it.
     */
    var localCity: String = "杭州"
    /**
     * Both message codes lead to loadData; only COOP_CODE is ever sent here.
     */
    private val COOP_CODE = 110
    private val COOP_NOCODE = 120

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        arguments?.let {
            mType = it.getInt(ARG_PARAM1)
            localCity = it.getString(ARG_PARAM2)!!
        }
        // userNo must be set here, before onCreateView, because initRv passes userNo!! to the
        // first fetch.
        sp = SPUtils.getInstance(requireContext(), C.USERINFO_SP)
        userNo = sp!!.getInt(C.SP_USERNO)
        Log.i("---userNo--", "" + userNo)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_new_circle, container, false)
        recyclerView = view.findViewById(R.id.myCoopRv)
        refresh = view.findViewById(R.id.srlRefresh)
        initRv()
        return view
    }

    private fun initRv() {
        recyclerView!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        getLocalCircle(localCity, userNo!!)
        refresh!!.setOnRefreshListener {
            getLocalCircle(localCity, userNo!!)
            // The spinner is hidden as soon as the request is started, not when its result
            // arrives.
            view!!.findViewById<SwipeRefreshLayout>(R.id.srlRefresh).isRefreshing = false
        }
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the fragment.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg != null) {
                if (msg.what == COOP_CODE) {
                    loadData()
                } else if (msg.what == COOP_NOCODE) {
                    loadData()
                }
            }
        }
    }

    fun getLocalCircle(city: String, userNo: Int, keyword: String? = null) {

        var isOpen = 1
        // For example, mType 0 sends isOpen 2, and mType 1 sends isOpen 1.
        if (mType == 0) isOpen = 2
        disposables.add(apiService.getLocalCircles(city, userNo, isOpen, 50, keyword)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK) {
                    // Clearing first makes each response replace the list rather than append to
                    // it.
                    dataList.clear()
                    if (TextUtils.isEmpty(keyword)) {
                        dataList.addAll(it.context)
                    } else {
                        // with a keyword, only circles visible to outside members are listed
                        val temp: ArrayList<Int> = arrayListOf()
                        // Example: flags [1, 0, 1] give temp [0, 2], so only items 0 and 2 are
                        // added.
                        for (i in 0 until it.context.size) {
                            if (it.context[i].is_outmember_look == 1) {
                                temp.add(i)
                            }
                        }
                        for (i in temp) {
                            dataList.add(it.context[i])
                        }
                    }
                    // The adapter is rebuilt through the handler, so removing its messages in
                    // onDestroyView stops a late rebuild.
                    mHandler.sendEmptyMessage(COOP_CODE)
                } else {
                    showToast(it.message)
                }
            }, {
                Log.e("getCircles", "CircleListPresenter __getCircles \n$it")
            }))
    }

    private fun loadData() {
        // Every load creates a new adapter and registers new listeners, so no state carries over
        // from the previous list.
        mAdapter = NewCircleAdapter(requireActivity(), mType!!)
        recyclerView!!.adapter = mAdapter
        mAdapter!!.refreshData(dataList)
        recyclerView!!.setHasFixedSize(true)
        mAdapter!!.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val intent = Intent(activity, GroupJoinActivity::class.java)
                val b = Bundle()
                b.putString("city", localCity)
                b.putString(IntentKey.GROUP_ID, (mAdapter!!.data[position] as Circle).group_id)
                intent.putExtras(b)
                startActivity(intent)
                // The host activity is finished after GroupJoinActivity starts, so going back does
                // not return to this list.
                requireActivity().finish()
            }
        })
        mAdapter!!.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when (v.id) {
                    R.id.join -> {
                        // position indexes dataList, which holds the same items that were passed
                        // to refreshData.
                        joinCircle(dataList[position].group_id)
                    }
                }
            }
        })
    }

    private fun joinCircle(groupId: String) {
        // On an OK status, CircleHomeActivity opens with the group id and city. Otherwise, the
        // server message is shown as a toast.
        apiService.insertGroupUser(groupId, userNo!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == StateValue.RESPONSE_OK) {
                    val b = Bundle()
                    b.putString(IntentKey.GROUP_ID, groupId)
                    b.putString("city", localCity)
                    val intent = Intent(activity, CircleHomeActivity::class.java)
                    intent.putExtras(b)
                    startActivity(intent)
                } else {
                    showToast(it.message)
                }
            }, {
                Log.e("joinCircle", "GroupJoinPresenter ___ getThemeList \n$it")
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressPick(event: AddressPickActivity.AddressPickEvent) {
        // The city changes only when isRefresh is set. No fetch starts here; the new city is used
        // on the next refresh.
        if (event.isRefresh) {
            localCity = event.city
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels in-flight fetches and queued handler messages so that loadData cannot touch a
        // destroyed view.
        disposables.clear()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so events keep arriving while the view is
        // destroyed and recreated.
        EventBus.getDefault().unregister(this)
    }

    fun showToast(string: String) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show()
    }
    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Stores mType and city under the keys that onCreate reads back.
         */
        fun newInstance(mType: Int, city: String) =
            NewCircleFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, mType)
                    putString(ARG_PARAM2, city)
                }
            }
    }
}
