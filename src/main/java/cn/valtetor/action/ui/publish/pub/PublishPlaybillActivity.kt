/*
 * Lets the user publish recruitment entries for one crew, where each entry is a gathering time and
 * address plus its actor requirements. bindView builds a one-entry list and hands it to an
 * AddressAdapter. The adapter's clicks start ActorReqActivity (request 110) or HistoryActivity
 * (request 111), and onActivityResult writes their answers back into the same list. Publishing
 * stamps the crew id on every entry and sends the list to saveRecruitInfo as URL-encoded JSON. On
 * success it saves up to 10 recent addresses in a per-user preferences file and opens
 * FilmDetailActivity.
 */
package cn.valtetor.action.ui.publish.pub

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.base.BaseStringResponse
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.CurConsumer
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.crew.FilmDetailActivity
import cn.valtetor.action.ui.main.IndexBill
import cn.valtetor.action.ui.publish.actor.ActorReqActivity
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.widget.DeleteConfirmDialog

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_publish_playbill.*

import org.jetbrains.anko.toast

/**
 * The adapter, the crew fields and the history list are shared between the click listeners, the
 * network callback and onActivityResult.
 */
class PublishPlaybillActivity : BaseActivity() {

    var adapter: AddressAdapter? = null
    /**
     * Raw comma-joined history string as read from preferences; it is only split once, in
     * initView.
     */
    private lateinit var mHistory: String
    /**
     * Preferences file named after the logged-in user's phone, so each user has a separate address
     * history.
     */
    private lateinit var mSp: SPUtils
    lateinit var currCrew: IndexBill

    var currCrewId: String = ""

    /**
     * Row that was sent to ActorReqActivity; onActivityResult replaces the entry at this index
     * with the returned bean.
     */
    var currBillItem = 0
    /**
     * Most-recent-first list of past gathering addresses, capped at 10 when a publish succeeds.
     */
    internal var mHistoryList = ArrayList<String>()
    internal var mConfirmDialog: DeleteConfirmDialog? = null
    /**
     * Number of crews passed in by the caller; zero blocks publishing.
     */
    internal var mCrewCount: Int = 0
    private var address: String? = null
    /**
     * Row that asked for a history address; its collective_address is overwritten when
     * HistoryActivity returns.
     */
    private var number: Int = 0

    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_playbill
    }

    override fun initView() {
        backUpView!!.setImageResource(R.drawable.backup_black_bg)
        backUpView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        hideInputBoard()

        // Reads the phone number from the shared user-info preferences, then opens the preferences
        // file named by that value.
        mSp = SPUtils.getInstance(this, C.USERINFO_SP)!!.getString(C.SP_USER_PHONE, "")
            .let { SPUtils.getInstance(this, it)!! }
        mHistory = mSp.getString(C.SP_HISTORY_SPACE, "")
        // An empty stored value leaves the list empty; splitting it would add one blank entry
        // instead.
        if (!TextUtils.isEmpty(mHistory)) {
            val splitList = mHistory.split(",")
            mHistoryList.addAll(splitList)
        }
    }

    override fun bindView() {
        initRvData()
        // Throws if the starting intent has no extras or no serialized IndexBill under
        // CURRENT_CREW.
        currCrew = intent.extras!!.getSerializable(IntentKey.CURRENT_CREW) as IndexBill
        currCrewId = currCrew.crew_id
        mCrewCount = intent.extras!!.getInt(IntentKey.CREW_COUNT, 0)

        recruitInfoRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        adapter = AddressAdapter(dataList, R.layout.bill_publish_item, this)
        recruitInfoRecyclerView.adapter = adapter

        publishAddAddressTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (dataList != null)
                    dataList?.add(RecruitBean())

                adapter!!.notifyDataSetChanged()
            }
        })

        //点击条目跳转到演员要求页面
        adapter!!.setOnItemClick(object : AddressAdapter.OnActorReqItemClick {
            override fun onClick(bean: RecruitBean, position: Int) {
                // An entry needs both a gathering time and an address before its actor
                // requirements can be edited.
                if (TextUtils.isEmpty(bean.set_time)) {
                    showToast("集合时间不能为空")
                } else if (TextUtils.isEmpty(bean.collective_address)) {
                    showToast("集合地址不能为空")
                } else {
                    currBillItem = position
                    var intent = Intent(applicationContext, ActorReqActivity::class.java)
                    intent.putExtra("bean", bean)
                    intent.putExtra(IntentKey.CURRENT_CREW, currCrewId)
                    startActivityForResult(intent, 110)
                }
            }
        })

        adapter?.setOnViewClickListener(object : AddressAdapter.OnViewClickListener {
            override fun onViewClick(position: Int, v: View) {
                hideBorad()
                when (v.id) {
                    R.id.cvHistory -> {
                        // HistoryActivity is not opened when there is nothing to pick from.
                        if (mHistoryList.isEmpty()) {
                            toast("暂无历史地址")
                        } else {
                            number = position
                            var intent = Intent(applicationContext, HistoryActivity::class.java)
                            startActivityForResult(intent, 111)
                        }
                    }
                }
            }
        })


        adapter?.setOnItemDelListener(object : AddressAdapter.OnItemDelListener {
            override fun onItemDel(position: Int) {
                var s = dataList?.size
                // At least one entry must always remain, so deletion is refused while the list
                // holds fewer than two entries.
                if (s!! < 2) {
                    showToast("不能删除最后一个地址")
                } else {
                    mConfirmDialog = DeleteConfirmDialog.build {
                        setContext(this@PublishPlaybillActivity)
                        positive = "确认"
                        negative = "取消"
                        setPositiveListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // Removes by the position captured when the delete was requested;
                                // the list is only changed after the user confirms.
                                dataList?.removeAt(position)
                                adapter?.notifyDataSetChanged()
                                mConfirmDialog?.dismiss()
                            }
                        })
                    }
                    mConfirmDialog?.show()
                }
            }
        })

        publishBillTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Fails if any entry's actorRequireList is null, because of the !!, and asks for
                // more input if any entry's list is empty.
                if (mCrewCount == 0) {
                    showToast("没有剧目\n请创建剧目")
                } else if (dataList!!.any { it.actorRequireList!!.isEmpty() }) {
                    showToast("请至少添加一个招募")
                } else {
                    // Every entry is sent with the current crew id, so entries created on this
                    // screen never need to set it themselves.
                    for (i in 0 until dataList!!.size) {
                        dataList!![i].crew_id = currCrewId
                    }
                    val dataJson = Gson().toJson(dataList)
                    // The JSON is URL-encoded as UTF-8 before it is passed to the request.
                    val json = URLEncoder.encode(dataJson, "UTF-8")
                    Log.i("--dataJson---", dataJson)
                    RetrofitClient.getApiService().saveRecruitInfo(json)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<BaseStringResponse> {
                            @Throws(Exception::class)
                            override fun accept(t: BaseStringResponse?) {
                                // Each address is moved to the front, so the last entry ends up
                                // first. For example, history [A, B] and addresses [B, C] give [B,
                                // A] and then [C, B, A]. Blank addresses are removed but not
                                // re-added.
                                if (t?.status == C.API_SUCCESS) {
                                    // 把本次地址移到历史记录最前面，最多保留 10 条
                                    adapter!!.data.indices
                                        .map { adapter!!.data[it].collective_address ?: "" }

                                        .forEach { s ->
                                            if (mHistoryList.contains(s)) {
                                                mHistoryList.remove(s)
                                            }

                                            if (!TextUtils.isEmpty(s))
                                                mHistoryList.add(0, s)

                                            // At most one address is added per step, so the size
                                            // never goes above 11 and removing index 10 keeps
                                            // exactly 10.
                                            if (mHistoryList.size > 10) {
                                                mHistoryList.removeAt(10)
                                            }
                                        }

                                    // Joins the history with commas, the same separator initView
                                    // splits on.
                                    val sb = StringBuffer("")
                                    for (i in mHistoryList.indices) {
                                        if (i != 0) {
                                            sb.append(",")
                                        }
                                        sb.append(mHistoryList[i])
                                    }

                                    mSp.put(C.SP_HISTORY_SPACE, sb.toString())

                                    adapter?.data?.forEach {
                                        if (mHistoryList.contains(it.collective_address ?: "")) {
                                            mHistoryList.remove(it.collective_address ?: "")
                                        }
                                    }

                                    showToast("发布招募成功")
                                    val intent = Intent(applicationContext, FilmDetailActivity::class.java)
                                    intent.putExtra(IntentKey.CREW_ID, currCrewId)
                                    startActivity(intent)
                                    finish()
                                } else {
                                    showToast(t!!.message)
                                }
                            }
                        }, object : CurConsumer() {
                            @Throws(Exception::class)
                            override fun accept(e: Throwable?) {
                                // The parent consumer runs first. The toast then reads its error
                                // field, and the !! throws if that field is still null.
                                super.accept(e)
                                showToast(error!!)
                            }

                        })
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_CODE is required, so backing out of ActorReqActivity leaves the entry unchanged.
        if (requestCode == 110 && resultCode == IntentKey.RESULT_CODE) {
            val bundle = data?.extras?.getBundle(IntentKey.BUNDLE_EXTRA)
            if (bundle != null) {
                val actorBean = bundle.getSerializable(IntentKey.RECRUIT) as RecruitBean
                // Replaces the whole entry with the returned bean, which is expected to carry the
                // actor requirements added there.
                dataList?.set(currBillItem, actorBean)

                adapter?.notifyDataSetChanged()
                Log.i("---datapub---", dataList?.toString())
            }
        }

        if (requestCode == 111 && resultCode == IntentKey.RESULT_CODE) {
            address = data?.getStringExtra(IntentKey.HISTORY_ADDRESS)
            // A missing HISTORY_ADDRESS extra sets the row's address to null.
            adapter?.data!![number].collective_address = address
            adapter?.notifyDataSetChanged()
        }
    }

    var dataList: MutableList<RecruitBean>? = null
    private fun initRvData() {
        // Starts with one blank entry, so the form always shows at least one address row.
        dataList = listOf(RecruitBean()).toMutableList()
    }

}
