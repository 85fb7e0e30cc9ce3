/*
 * Copies the incoming gathering's requirements into mList. The user grows, edits and shrinks that
 * list through the adapter, two pickers and ProActorReqActivity. Role edits round-trip through
 * onActivityResult, with mEditPosition remembering which row went out. mList is written back into
 * the bean and returned only when 确定 is pressed, so leaving by back returns nothing.
 */
package cn.valtetor.action.ui.publish.actor

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.publish.PubActorReqBean
import cn.valtetor.action.ui.publish.pub.RecruitBean
import cn.valtetor.action.utils.MulOptionsUtil
import cn.valtetor.action.utils.WheelUtils

import org.jetbrains.anko.find

/**
 * 演员要求：the requirements of one gathering of a recruitment (PublishPlaybillActivity, request 110,
 * extras "bean" = RecruitBean and IntentKey.CURRENT_CREW = crew id). Temporary actors are added by
 * sex and age, with their head count changed in the row (ActorReqAdapter); a role is defined in
 * ProActorReqActivity, which answers PRO_RESULT with "req". 确定 returns the gathering with its
 * requirements: IntentKey.RESULT_CODE, IntentKey.BUNDLE_EXTRA → Bundle{IntentKey.RECRUIT: RecruitBean}.
 */
class ActorReqActivity : BaseToolbarActivity() {

    override fun needToolbar(): Boolean = true

    companion object {
        /** ProActorReqActivity's result code when a role was defined */
        const val PRO_RESULT = 1301
    }

    /**
     * Request code for the role form. Only answers that also carry PRO_RESULT are applied.
     */
    private val PRO_REQUEST = 120

    private lateinit var mBean: RecruitBean
    /**
     * A separate list from mBean.actorRequireList. Rows can be added and removed freely until
     * confirm copies this list back.
     */
    private val mList = ArrayList<PubActorReqBean>()
    private lateinit var mAdapter: ActorReqAdapter
    /** the role being edited in ProActorReqActivity, -1 for a new one */
    private var mEditPosition = -1

    override fun getLayoutId(): Int = R.layout.activity_actor_req

    override fun initView() {
        showToolbarBack()
        // Throws if the caller omits "bean" or passes another type.
        mBean = intent.getSerializableExtra("bean") as RecruitBean
        // A null list in the bean is treated as empty.
        mList.addAll(mBean.actorRequireList ?: ArrayList())
        find<TextView>(R.id.tvActorReqInfo).text = "集合时间：${mBean.set_time}\n集合地址：${mBean.collective_address}"

        val rv = find<RecyclerView>(R.id.rvActorReq)
        rv.layoutManager = LinearLayoutManager(this)
        mAdapter = ActorReqAdapter(R.layout.item_actor_req, mList)
        // At a head count of 1, "−" removes the requirement.
        mAdapter.setOnDelClick(object : ActorReqAdapter.OnDelClickInOne {
            override fun click(position: Int) {
                mList.removeAt(position)
                mAdapter.notifyDataSetChanged()
            }
        })
        // Only role rows (type "2") open the role form. A tap on a temporary-actor row does
        // nothing here.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mList[position].type == "2") {
                // Remembered so the answer replaces this row instead of being appended.
                mEditPosition = position
                val intent = Intent(this, ProActorReqActivity::class.java)
                intent.putExtra("req", mList[position])
                startActivityForResult(intent, PRO_REQUEST)
            }
        }
        rv.adapter = mAdapter
    }

    override fun bindView() {
        find<TextView>(R.id.tvAddTemporary).setOnClickListener { addTemporary() }
        find<TextView>(R.id.tvAddProfessional).setOnClickListener {
            // Reset so the new role is appended rather than written over the last edited row.
            mEditPosition = -1
            startActivityForResult(Intent(this, ProActorReqActivity::class.java), PRO_REQUEST)
        }
        find<TextView>(R.id.tvActorReqSure).setOnClickListener {
            if (mList.isEmpty()) {
                showToast("请至少添加一个招募")
                return@setOnClickListener
            }
            // Stored as a new ArrayList, so the returned bean does not share this activity's list
            // object.
            mBean.actorRequireList = ArrayList(mList)
            val bundle = Bundle()
            bundle.putSerializable(IntentKey.RECRUIT, mBean)
            val intent = Intent()
            intent.putExtra(IntentKey.BUNDLE_EXTRA, bundle)
            // The result code is IntentKey.RESULT_CODE, not RESULT_OK.
            setResult(IntentKey.RESULT_CODE, intent)
            finish()
        }
    }

    /** 临时演员：先选性别，再选年龄段，人数从 1 起 */
    private fun addTemporary() {
        // The sex picker shows first, and the age wheel opens only after a sex is chosen.
        // Cancelling either picker adds nothing.
        MulOptionsUtil.showOptionsPicker(this, getString(R.string.choose_sex_tip_Text), CommonList.sSexList)
        MulOptionsUtil.setOptionsListener(object : MulOptionsUtil.OnOptionsSelectListener {
            override fun onSelect(position: Int, selectedStr: String) {
                WheelUtils.showAgePicker(this@ActorReqActivity, object : WheelUtils.OnAgeSelectListener {
                    override fun onSelect(index: Int, value: String) {
                        val req = PubActorReqBean()
                        req.type = "1"
                        // The sex is the picker index, so it follows the order of
                        // CommonList.sSexList. AddressAdapter shows "0" as 男 and any other value
                        // as 女.
                        req.sex = position.toString()
                        // Spaces are removed, so a wheel value of "18 - 25" is stored as "18-25".
                        req.age = value.replace(" ", "")
                        req.people_num = "1"
                        req.is_continu = "0"
                        mList.add(req)
                        mAdapter.notifyDataSetChanged()
                    }
                })
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PRO_REQUEST && resultCode == PRO_RESULT && data != null) {
            val req = data.getSerializableExtra("req") as PubActorReqBean
            // An index inside the list replaces that row. -1 from the add button appends. For
            // example, editing row 1 of 3 overwrites row 1, while a new role becomes row 3.
            if (mEditPosition in mList.indices) mList[mEditPosition] = req else mList.add(req)
            mAdapter.notifyDataSetChanged()
        }
    }
}
