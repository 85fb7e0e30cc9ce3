/*
 * Screen that lists the lead settlement entries for a set of requirement ids, totals their
 * salaries and submits the settlement with a hand-drawn signature. initView reads the ids, asks
 * the presenter for the list and turns on dvDraw's drawing cache. showSettleList fills the
 * adapter, joins the lead_user_no values into mLead_user_nos and sums the salaries into
 * mAllSalary. The complete button acts only after that list has arrived: it writes the signature
 * as a PNG on external storage and passes its path to goSettle. settleSucceed dismisses the
 * dialog, opens the payment success screen with the salary total and crew id, and closes this one.
 */
package cn.valtetor.action.ui.crew.signature

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.salary.leader.DirectorLeaderSalaryActivity
import cn.valtetor.action.ui.crew.salary.professional.DirectorProfessionalSalaryActivity
import cn.valtetor.action.ui.crew.settle.LeadSettle
import cn.valtetor.action.ui.crew.settle.success.PaySuccessActivity
import cn.valtetor.action.widget.ProgressDialog

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_settlement.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

class DirectorSignatureActivity : BaseMvpActivity<DirectorSignatureContract.View, DirectorSignaturePresenter>(),
    DirectorSignatureContract.View{

    /**
     * Requirement id string read from the intent and sent to both getSettleList and goSettle.
     */
    lateinit var mRequireIds : String
    lateinit var mCrewId : String
    /**
     * Sum of every entry's salary, set in showSettleList and handed on by settleSucceed.
     */
    private var mAllSalary = 0
    private lateinit var mImagePath : String
    private lateinit var mAdapter : DirectorSignatureAdapter
    /**
     * Comma-joined lead_user_no values; it stays uninitialized until showSettleList runs, which
     * the click handler checks.
     */
    lateinit var mLead_user_nos: String
    var mProgressDialog : ProgressDialog? = null

    override fun getLayoutId() = R.layout.activity_settlement

    override fun initView() {
        showToolbarBack()
        val bundle = intent.extras
        mRequireIds = bundle.getString(IntentKey.ACTOR_REQUIRE_ID)
        mCrewId = bundle.getString(IntentKey.CREW_ID)
        mPresenter?.getSettleList(mRequireIds)
        settle_recycler_rv.layoutManager = LinearLayoutManager(this)
        mAdapter = DirectorSignatureAdapter(this)
        settle_recycler_rv.adapter = mAdapter

        // Lets dvDraw.drawingCache be read as a bitmap of the signature when the button is
        // pressed.
        dvDraw.isDrawingCacheEnabled = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bindView() {
        tvCompleteButton.setOnClickListener {
            // Pressing before the settlement list arrives does nothing, since mLead_user_nos would
            // not be set yet.
            if (!::mLead_user_nos.isInitialized) {
                return@setOnClickListener
            }
            mProgressDialog = ProgressDialog.build { setContext(this@DirectorSignatureActivity) }
            // Save the drawn signature to external storage, then submit the settlement with its path
            val bitmap = Bitmap.createBitmap(dvDraw.drawingCache)
            // The path is relative, for example /valtetor/write/<uuid>.png, and is resolved under
            // the external storage directory below; the same relative string, not the absolute
            // file, is sent to goSettle.
            val strPath = "/valtetor/write/" + UUID.randomUUID().toString() + ".png"
            // When external storage is not mounted, nothing is saved or submitted.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val sdCardDir = Environment.getExternalStorageDirectory()
                var fos: FileOutputStream? = null
                var saved = false
                try {
                    val file = File(sdCardDir, strPath)
                    if (!file.parentFile.exists()) {
                        file.parentFile.mkdirs()
                    }

                    fos = FileOutputStream(file)
                    val compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos!!.flush()
                    // saved becomes true only if compress reported success and flush did not
                    // throw.
                    saved = compressed
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        fos?.close()
                        // Submission happens in finally, after the stream is closed; if close
                        // throws, neither goSettle nor dismiss runs.
                        if (saved) {
                            mPresenter?.goSettle(mRequireIds, mLead_user_nos, mCrewId, strPath)
                        } else {
                            mProgressDialog?.dismiss()
                        }

                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

            }
        }
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }


    @SuppressLint("SetTextI18n")
    override fun showSettleList(list: MutableList<LeadSettle>) {
        val sb = StringBuffer()
        // Entries with lead_user_no 5, 7 and 9 give "5,7,9".
        for (i in list.indices) {
            if (i != 0) {
                sb.append(",")
            }
            sb.append(list[i].lead_user_no)
        }
        mLead_user_nos = sb.toString()
        mAdapter.addData(list)
        //计算总金额
        tvAllCount.text = "共${ list.size}人"
        val listSalary: MutableList<Int> = arrayListOf<Int>()
        for (i in list.indices) {
            listSalary.add(list[i].salary)
        }
        var sum = 0
        listSalary.forEach { sum += it }
        mAllSalary = sum
        tvAllSalary.text = mAllSalary.toString()
        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when(v.id){
                    R.id.ivIcon -> enterPersonInfo(list[position].user_no)
                }
            }
        })
        mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val item  = list[position]
                val b = Bundle()
                b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireIds)
                b.putInt(IntentKey.USER_NO, list[position].user_no)
                // A type 2 entry whose lead_user_no equals its own user_no opens the professional
                // salary screen; every other entry opens the leader salary screen.
                if (item.type == 2 && item.lead_user_no == item.user_no){
                    enterNext(DirectorProfessionalSalaryActivity::class.java, b)
                }else{
                    enterNext(DirectorLeaderSalaryActivity::class.java, b)
                }

            }
        })


    }

    override fun settleSucceed() {
        mProgressDialog?.dismiss()
        val bundle  = Bundle()
        bundle.putInt(IntentKey.SALARY, mAllSalary)
        bundle.putString(IntentKey.CREW_ID, mCrewId)
        enterNext(PaySuccessActivity::class.java, bundle)
        finish()
    }

    override fun onBackPressed() {
        // Back dismisses a showing progress dialog instead of leaving; otherwise back is handled
        // normally.
        if(mProgressDialog == null || !mProgressDialog!!.isShowing){
            super.onBackPressed()
        }else{
            mProgressDialog!!.dismiss()
        }
    }



}
