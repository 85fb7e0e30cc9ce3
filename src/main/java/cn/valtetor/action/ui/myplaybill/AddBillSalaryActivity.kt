/*
 * initView reads the crew detail from the intent bundle and pre-fills the two salary fields. save
 * checks the three required fields, then chooses the create or update call by whether crewId is
 * null. The trimmed form texts are sent with the crew fields, and missing crew values are replaced
 * by defaults. The call is kept in mDisposableList. Only API_SUCCESS posts the refresh event and
 * finishes the screen.
 */
package cn.valtetor.action.ui.myplaybill

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.http.retrofit.CurConsumer
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.crew.CrewDetail
import cn.valtetor.action.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.find

/**
 * 薪酬标准：the playbill's second step, after AddPlayBillActivity (a new playbill) or BillEditActivity
 * (a saved one). It gets the playbill as IntentKey.BUNDLE_EXTRA → Bundle{IntentKey.CREW_DETAIL:
 * CrewDetail}, asks for the pay standards (the local standard through BillOtheraboutActivity) and
 * saves the whole playbill: api/crew/saveCrewInfo, with crew_id when the playbill is already saved.
 * Then MyBillActivity.MyBillRefreshEvent(true) closes the form and refreshes the lists.
 */
class AddBillSalaryActivity : BaseActivity() {

    /**
     * Request code for BillOtheraboutActivity, checked in onActivityResult.
     */
    private val OTHER_ABOUT_CODE = 1

    private lateinit var mCrewDetail: CrewDetail
    private var mUserNo = 0

    override fun needRightImageBtn(): Boolean = false

    override fun needToolbar(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_add_bill_salary

    override fun initView() {
        hideInputBoard()
        mUserNo = SPUtils.getInstance(this, C.USERINFO_SP)!!.getInt(C.SP_USERNO)
        // Both the bundle and the CREW_DETAIL entry are required, or the !! or the cast throws.
        val bundle = intent.getBundleExtra(IntentKey.BUNDLE_EXTRA)!!
        mCrewDetail = bundle.getSerializable(IntentKey.CREW_DETAIL) as CrewDetail
        find<TextView>(R.id.tvSalaryCrewName).text = mCrewDetail.crewName
        // A null salary leaves its field empty, and save then refuses to continue until it is
        // typed.
        mCrewDetail.tActorSalary?.let { find<EditText>(R.id.etTActorSalary).setText(it.toString()) }
        mCrewDetail.leaderSalary?.let { find<EditText>(R.id.etLeaderSalary).setText(it.toString()) }
    }

    override fun bindView() {
        find<View>(R.id.llOtherAbout).setOnClickListener {
            hideBorad()
            startActivityForResult(Intent(this, BillOtheraboutActivity::class.java), OTHER_ABOUT_CODE)
        }
        find<TextView>(R.id.tvSalaryCommit).setOnClickListener { save() }
    }

    /**
     * Trimmed text of any TextView, EditText included, so input of only spaces counts as empty in
     * save.
     */
    private fun text(id: Int): String = find<TextView>(id).text.toString().trim()

    private fun save() {
        val tActorSalary = text(R.id.etTActorSalary)
        val leaderSalary = text(R.id.etLeaderSalary)
        val timeLimit = text(R.id.etTimeLimit)
        // The checks run in order, so only the first missing field is reported. For example, with
        // both salaries blank the temporary-actor message shows.
        when {
            TextUtils.isEmpty(tActorSalary) -> showToast("请输入临时演员薪酬")
            TextUtils.isEmpty(leaderSalary) -> showToast("请输入演员协拍薪酬")
            TextUtils.isEmpty(timeLimit) -> showToast("请输入每工时长")
            else -> {
                val crew = mCrewDetail
                // The poster may still be a picture on the device (a new one picked while editing);
                // an uploaded one comes back as it is.
                val image = OssUploader(this).uploadCrewPost(mUserNo, crew.crewImage)
                val api = RetrofitClient.apiService
                // A null crewId means the playbill has never been saved, so it is created;
                // otherwise it is updated by id.
                val call = if (crew.crewId == null) {
                    // Missing crew fields fall back to empty strings, 0, or schedule 1. This call
                    // passes "1" where the update call passes "".
                    api.saveCrewInfo(crew.bootTime ?: "", crew.company ?: "", crew.crewAbout ?: "", image,
                        crew.crewName ?: "", crew.crewTheme ?: "", crew.crewType ?: 0, crew.director ?: "", "1",
                        leaderSalary, text(R.id.etLeaderTimeOut), text(R.id.etMealSupple), text(R.id.etNoPublicTransit),
                        text(R.id.tvOtherAbout), text(R.id.etPublicTransit), crew.schedule ?: 1, crew.shootAddress ?: "", "",
                        crew.shootCycle ?: 0, tActorSalary, text(R.id.etTActorTimeOut), timeLimit, mUserNo)
                } else {
                    // crewAbout is passed as it is here, unlike the create call, so it may be
                    // null.
                    api.updateCrewInfo(crew.bootTime ?: "", crew.company ?: "", crew.crewAbout, crew.crewId!!, image,
                        crew.crewName ?: "", crew.crewTheme ?: "", crew.crewType ?: 0, crew.director ?: "", "",
                        leaderSalary, text(R.id.etLeaderTimeOut), text(R.id.etMealSupple), text(R.id.etNoPublicTransit),
                        text(R.id.tvOtherAbout), text(R.id.etPublicTransit), crew.schedule ?: 1, crew.shootAddress ?: "", "",
                        crew.shootCycle ?: 0, tActorSalary, text(R.id.etTActorTimeOut), timeLimit, mUserNo)
                }
                mDisposableList.add(call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Any status other than C.API_SUCCESS shows the server's message and keeps
                        // the form open.
                        if (it.status == C.API_SUCCESS) {
                            showToast("保存成功")
                            EventBus.getDefault().post(MyBillActivity.MyBillRefreshEvent(true))
                            finish()
                        } else {
                            showToast(it.message)
                        }
                    }, object : CurConsumer() {
                        override fun accept(e: Throwable?) {
                            // The base consumer runs first. error must be set by then, or the !!
                            // throws.
                            super.accept(e)
                            showToast(error!!)
                        }
                    }))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code together with IntentKey.RESULT_CODE updates the label; any other
        // result leaves the old text.
        if (requestCode == OTHER_ABOUT_CODE && resultCode == IntentKey.RESULT_CODE) {
            find<TextView>(R.id.tvOtherAbout).text = data?.getStringExtra(IntentKey.OTHER_ABOUT)
        }
    }
}
