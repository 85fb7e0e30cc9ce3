/*
 * Collects one acting credit (title, work type, director, actor and role) and submits it with
 * UserRepository.saveWork, using the identity_id of the ProActorProveBean passed in the intent. On
 * success it opens ProActorUploadActivity with the same bean. The work type comes from
 * BillTypeActivity through startActivityForResult, and onActivityResult turns the returned id into
 * a label. The activity registers with EventBus in initView and unregisters in onDestroy. It is
 * not finished when the upload screen opens; it closes only when a ProActorFinishEvent with
 * isfinish true arrives.
 */
package cn.valtetor.action.ui.verified.pro

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.EditText
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.UserRepository
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.playbill.type.BillTypeActivity
import cn.valtetor.action.widget.GrayArrowItemView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 封装作品信息
 */
class ProActorworksActivity : BaseActivity() {
    /**
     * Request code that onActivityResult checks to recognise the type picker's result.
     */
    private val PICK_TYPE_CODE=110

    /**
     * Holds the type id returned by the picker; it is treated as 1-based because the label lookup
     * subtracts 1. It stays 0 until a type is picked, but validation blocks submission while the
     * type label is empty.
     */
    private var currType = 0
    /**
     * Assigned only when the intent carries the bean; it is read when the form is submitted and is
     * forwarded to the upload screen.
     */
    private lateinit var proBean :ProActorProveBean
    override fun needRightImageBtn(): Boolean {
        return false

    }

    override fun needToolbar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.pro_actorworks_layout

    }

    override fun initView() {
        backUpView!!.setImageResource(R.drawable.backup_black_bg)
        backUpView!!.setOnClickListener { finish() }
        // Registration must happen before isFinish can receive events, and it is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this)

        if (intent.getSerializableExtra(IntentKey.PROACTOR_PROBEAN)!=null){
          proBean=  intent.getSerializableExtra(IntentKey.PROACTOR_PROBEAN) as ProActorProveBean
            Log.i("---proBean--",proBean.toString())

        }
        findViewById<GrayArrowItemView>(R.id.proActorWorkTypeTv).setActionHint("请选择作品类型")
        findViewById<GrayArrowItemView>(R.id.proActorWorkTypeTv).setTipText("类型")

        findViewById<GrayArrowItemView>(R.id.proActorWorkTypeTv).setListener(object : cn.valtetor.action.widget.GrayArrowItemView.OnActionClickListener {
            override fun onClick() {
                val pickIntent = Intent(this@ProActorworksActivity, BillTypeActivity::class.java)
                pickIntent.putExtra(IntentKey.BILL_TYPE_POSITION, 1)
                startActivityForResult(pickIntent, PICK_TYPE_CODE)

            }

        })

        findViewById<TextView>(R.id.proActorWorksNextTv).setOnClickListener {

            // The checks run top to bottom, so only the first empty field is reported; the request
            // is sent only when every check passes.
            when {
                isEmpty(findViewById<EditText>(R.id.proActorWorksNameEt).text.toString()) -> {
                    showToast("请输入剧名")
                }

                findViewById<GrayArrowItemView>(R.id.proActorWorkTypeTv).getActionText().equals("") -> {
                    showToast("请输入作品类型")
                }
                isEmpty(findViewById<EditText>(R.id.proActorWorksDirectorEt).text.toString()) -> {
                    showToast("请输入导演名")

                }
                isEmpty(findViewById<EditText>(R.id.proActorNameEt).text.toString()) -> {
                    showToast("请输入演员名")
                }
                isEmpty(findViewById<EditText>(R.id.proActorCharactorEt).text.toString()) -> {
                    showToast("请输入角色名")

                }
                else -> {
                    val workname=findViewById<EditText>(R.id.proActorWorksNameEt).text.toString()
                    val workdirector=findViewById<EditText>(R.id.proActorWorksDirectorEt).text.toString()
                    val workactor=findViewById<EditText>(R.id.proActorNameEt).text.toString()
                    val workcharactor=findViewById<EditText>(R.id.proActorCharactorEt).text.toString()

                    // On success the upload screen opens while this screen stays open. On failure
                    // the server message is shown and the entered fields are kept, so the user can
                    // retry.
                    UserRepository.saveWork(workdirector,proBean.identity_id,workactor,workcharactor,workname,currType,object : Callback<ResponseModel> {
                        override fun onSucceed(model: ResponseModel) {
                            val uploadIntent = Intent(applicationContext, ProActorUploadActivity::class.java)
                            uploadIntent.putExtra(IntentKey.PROACTOR_PROBEAN, proBean)
                            startActivity(uploadIntent)
                        }

                        override fun onFailure(message: String) {
                            showToast(message)
                        }

                    })

                }
            }
        }



    }

    override fun bindView() {

    }
    /**
     * Runs on the main thread, which makes it safe to call finish(); an event whose isfinish is
     * false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isFinish(event:ProActorUploadActivity.ProActorFinishEvent){
        if (event.isfinish){
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == PICK_TYPE_CODE && resultCode == Activity.RESULT_OK && data != null)
        {

            // For example, if the picker returns 3, currType becomes 3 and the label shown is
            // sBillTypeList[2].
            currType = data.extras!!.get(IntentKey.BILL_TYPE) as Int
            findViewById<GrayArrowItemView>(R.id.proActorWorkTypeTv).setActionText(CommonList.sBillTypeList[currType - 1])

        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
