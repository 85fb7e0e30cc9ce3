/*
 * Shows one type's list of cooperation crews. onCreate reads the type from the arguments and the
 * user number from SPUtils, and onCreateView then asks CrewRepository for that user's crews of
 * that type. On success the crews are appended to dataList and COOP_CODE is posted to mHandler,
 * whose handleMessage runs loadData. loadData binds a new CoopInfoAdapter to the list, and tapping
 * a row opens ConsociationActivity with that crew's id and the type.
 */
package cn.valtetor.action.ui.cooperation

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import cn.valtetor.action.R
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CrewRepository
import cn.valtetor.action.ui.cooperation.consociation.ConsociationActivity
import cn.valtetor.action.utils.SPUtils

/**
 *  describe：
 *  我的合作 fragment
 */
class MyCoopFragment : Fragment() {
    private var recyclerView: RecyclerView? = null
    private var sp: SPUtils? = null
    /**
     * Page type from newInstance: 0, 1 or 2 in MyCooperationActivity. It is sent to the repository
     * and passed on as INFO_TYPE.
     */
    private var mType: Int? = 0
    private var coopAdapter: CoopInfoAdapter? = null
    /**
     * The adapter receives this same list, so a clicked row's position indexes straight into it.
     */
    private var dataList = ArrayList<CooperationCrew>()
    private var userNo: Int? = 0
    private val COOP_CODE = 110
    private val COOP_NOCODE = 120

    /**
     * A Handler built without a Looper uses the creating thread's Looper, so loadData runs there,
     * not inside the network callback.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg != null) {
                // Both codes lead to the same reload.
                when (msg.what) {
                    COOP_CODE -> {
                        loadData()
                    }
                    COOP_NOCODE -> {
                        loadData()
                    }
                }
            }

        }
    }

    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        fun newInstance(mType: Int) =
            MyCoopFragment().apply {
                // Only ARG_PARAM1 is written, so onCreate reads the type from that key alone.
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, mType)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, mType keeps its default of 0.
        arguments?.let {
            mType = it.getInt(ARG_PARAM1)
        }
        sp = SPUtils.getInstance(context, C.USERINFO_SP)
        userNo = sp!!.getInt(C.SP_USERNO)
        Log.i("---userNo--",""+userNo)
    }

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater!!.inflate(R.layout.fragment_my_coop, container, false)
        recyclerView = view.findViewById(R.id.myCoopRv)
        initRv()
        return view
    }

    private fun initRv() {
        recyclerView!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The layout manager is set before the fetch, so the adapter attached in loadData has a
        // layout to use.
        getCoopList()
    }

    private fun getCoopList(){
        val repo = CrewRepository
        repo.getCooperateCrewList(userNo!!,mType!!,object : Callback<CrewCoopResponse>{
            override fun onSucceed(model: CrewCoopResponse) {
                // Crews are appended rather than replacing earlier entries, so a second fetch adds
                // to the list.
                dataList.addAll(model.context)

                Log.i("---coop---$mType",""+model.context)

                mHandler.sendEmptyMessage(COOP_CODE)
            }

            override fun onFailure(message: String) {
                // Toast only while attached, because context is null once the fragment is
                // detached.
                if (isAdded) showToast(message)
            }
        })
    }

    private fun loadData() {
        // A new adapter is built on every load over the shared dataList.
        coopAdapter = CoopInfoAdapter(R.layout.coop_crew_item, dataList)
        recyclerView!!.adapter = coopAdapter
        coopAdapter!!.notifyDataSetChanged()
        coopAdapter!!.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(context, ConsociationActivity::class.java)
            val b = Bundle()
            // For example, a tap on position 2 sends dataList[2].crew_id.
            b.putString(IntentKey.CREW_ID, dataList[position].crew_id)
            b.putInt(IntentKey.INFO_TYPE, mType!!)
            intent.putExtras(b)
            startActivity(intent)
        }
    }
    fun showToast(string:String){
        Toast.makeText(context,string,Toast.LENGTH_SHORT).show()
    }
}
