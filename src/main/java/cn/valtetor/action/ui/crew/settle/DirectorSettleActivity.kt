/*
 * Shows the settlement list for one requirement, collects up to three signature images and submits
 * payment through the presenter. initView reads the requirement and crew ids from the intent, asks
 * the presenter for the list and starts the signature list with one empty slot. showSettleList
 * fills the list and builds the joined user numbers that the complete button needs before it will
 * submit. Each signature slot opens a signature screen, and onActivityResult writes the returned
 * URL back into that slot. Success opens the success screen and closes this one; showTip and back
 * both close the progress dialog.
 */
package cn.valtetor.action.ui.crew.settle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.salary.leader.DirectorLeaderSalaryActivity
import cn.valtetor.action.ui.crew.salary.professional.DirectorProfessionalSalaryActivity
import cn.valtetor.action.ui.crew.settle.signature.DirectorSignatureActivity
import cn.valtetor.action.ui.crew.settle.success.PaySuccessActivity
import cn.valtetor.action.widget.DeleteConfirmDialog
import cn.valtetor.action.widget.ProgressDialog

import kotlinx.android.synthetic.main.activity_director_settle.*
import org.jetbrains.anko.toast

class DirectorSettleActivity : BaseMvpActivity<DirectorSettleContract.View, DirectorSettlePresenter>(), DirectorSettleContract.View {
    private var mProgressDialog: ProgressDialog? = null
    private lateinit var mAdapter: DirectorSettleAdapter
    private lateinit var mRequireIds: String
    /**
     * Request code for the leader salary screen, where an OK result closes this activity. It must
     * differ from every signature slot position, since those positions are also used as request
     * codes.
     */
    private val REFUSE_SETTLE = 888
    override fun getLayoutId(): Int = R.layout.activity_director_settle
    /**
     * Comma-joined lead_user_no values set by showSettleList; until it is set, the complete button
     * refuses to submit.
     */
    lateinit var mLead_user_nos: String
    lateinit var mCrewId: String

    lateinit var mSignatureAdapter: DirectorSignatureAdapter

    override fun initView() {
        showToolbarBack()
        mRequireIds = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)
        mCrewId = intent.extras.getString(IntentKey.CREW_ID)
        // The layout manager reports that it cannot scroll vertically, so this list never scrolls
        // on its own.
        rvList.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mAdapter = DirectorSettleAdapter(this)
        rvList.adapter = mAdapter
        mPresenter?.getSettleList(mRequireIds)

        rvSignature.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mSignatureAdapter = DirectorSignatureAdapter(this)
        rvSignature.adapter = mSignatureAdapter
        // Each empty string is one unsigned slot, so the list starts with a single slot.
        mSignatureAdapter.addData("")
        val headView = LayoutInflater.from(this).inflate(R.layout.item_signature_header, rvSignature, false)
        mSignatureAdapter.addHead(headView)
        val footView = LayoutInflater.from(this).inflate(R.layout.item_signture_foot, rvSignature, false)
        footView.setOnClickListener {
            // Another empty slot is added only while size is at most 2, matching the
            // three-signature limit in the toast.
            if(mSignatureAdapter.size>2){
                toast("最多只能3个签名")
            }else{
                mSignatureAdapter.addData("")
            }
        }
        mSignatureAdapter.addFoot(footView)
    }

    override fun bindView() {
        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, view: View) {
                when (view.id) {
                    R.id.ivIcon -> {
                        enterPersonInfo((mAdapter.getDataInPosition(position) as LeadSettle).user_no)
                    }
                }
            }
        })

        mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                var item = (mAdapter.getDataInPosition(position) as LeadSettle)
                val bundle = Bundle()
                bundle.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireIds)
                bundle.putInt(IntentKey.USER_NO, item.user_no)
                // Only a type 2 item whose lead_user_no equals its own user_no opens the
                // professional salary screen, with no result expected. All others open the leader
                // salary screen for a result under REFUSE_SETTLE. For example, type 2 with both
                // numbers 15 goes to the professional screen, and type 2 with 15 and 20 goes to
                // the leader screen.
                if (item.type == 2 && item.lead_user_no == item.user_no){
                    enterNext(DirectorProfessionalSalaryActivity::class.java,bundle)
                }else{
                    enterNextForResult(DirectorLeaderSalaryActivity::class.java,REFUSE_SETTLE,bundle)
                }


            }
        })

        mSignatureAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, view: View) {
                when (view.id) {
                    R.id.svDraw -> {
                        var intent = Intent(this@DirectorSettleActivity, DirectorSignatureActivity::class.java)
                        // The clicked position is the request code, so onActivityResult knows
                        // which slot gets the signature URL.
                        startActivityForResult(intent,position)
                    }
                }
            }
        })
        tvCompleteButton.setOnClickListener {
            // Gathers slots that are still empty; submission goes ahead only when none are left.
            var list = mSignatureAdapter.data.filter { TextUtils.isEmpty(it) }.toList()
            if (!::mLead_user_nos.isInitialized) {
                toast("列表未加载完成")
            } else if(list.isEmpty()){
                mConfirmDialog = DeleteConfirmDialog.build {
                    context = this@DirectorSettleActivity
                    setTitle("再次确认支付")
                    setPositive("确定")
                    setNegative("取消")
                    positiveListener = View.OnClickListener {
                        mProgressDialog = ProgressDialog.build { setContext(this@DirectorSettleActivity) }
                        mProgressDialog?.show()
                        // Sends the signature URLs in slot order; the progress dialog stays up
                        // until settleSuccess or showTip dismisses it.
                        mPresenter?.goSettle(mCrewId,mLead_user_nos,mSignatureAdapter.data)
                        mConfirmDialog?.dismiss()
                    }
                }
                mConfirmDialog?.show()
            }else{
                toast("请完成签名")
            }

        }


    }

    override fun showSettleList(list: MutableList<LeadSettle>) {
        mAdapter.addData(list)
        val sb = StringBuffer()
        // Example: lead_user_no values 3, 7 and 9 give "3,7,9".
        for (i in 0 until list.size){
            if (i != 0) sb.append(",")
            sb.append(list[i].lead_user_no)
        }
        mLead_user_nos = sb.toString()
    }

    override fun showSalary(count: Int, salary: Int) {
        tvAllCount.setText("共$count" + "人")
        tvAllSalary.setText(salary.toString())
    }

    var mConfirmDialog: DeleteConfirmDialog? = null
    override fun settleSuccess(salary :Int) {
        mProgressDialog?.dismiss()
        val bundle = Bundle()
        bundle.putInt(IntentKey.SALARY,salary)
        bundle.putString(IntentKey.CREW_ID,mCrewId)
        enterNext(PaySuccessActivity::class.java,bundle)
        // Closing here after starting the success screen means back from that screen does not
        // return to this one.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than OK from either screen are ignored, which leaves the list and slots
        // unchanged.
        if(resultCode == Activity.RESULT_OK){
             if (requestCode == REFUSE_SETTLE){
                 finish()
             }else{
                 // Any request code other than REFUSE_SETTLE is treated as a slot position. A
                 // missing URL becomes an empty string, so that slot still counts as unsigned.
                 val signUrl = data!!.extras.getString(IntentKey.SIGNATURE_URL,"")
                 mSignatureAdapter.setData(signUrl,requestCode)
             }
        }

    }
    // A refusal from the server ends the wait too.
    override fun showTip(msg: String) {
        mProgressDialog?.dismiss()
        super.showTip(msg)
    }

    override fun onBackPressed() {
        // While a submission is running, back only dismisses the progress dialog and keeps the
        // activity open.
        if (mProgressDialog != null && mProgressDialog!!.isShowing){
            mProgressDialog!!.dismiss()
            return
        }
        super.onBackPressed()
    }
}
