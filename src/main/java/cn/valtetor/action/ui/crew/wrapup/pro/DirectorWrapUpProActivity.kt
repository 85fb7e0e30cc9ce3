/*
 * Shows a screen where the director confirms that an actor's order has wrapped up, rates the actor
 * and submits the result. initView reads the order from the intent extras and fills the actor
 * card. bindView then wires the controls: the satisfaction dialog sends a score through the
 * presenter, and the two toggles set mIsContinue. The time picker fills mGatherTime, and the
 * gallery picker adds image paths to mAdapter through onActivityResult. finishWork gathers all of
 * this into one presenter call, and the presenter reports success back through confirmSucceed.
 */
package cn.valtetor.action.ui.crew.wrapup.pro

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.publish.PublishImageAdapter
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.TimeSelectUtil
import cn.valtetor.action.widget.ActorEvaluateDialog

import com.bigkoo.pickerview.TimePickerView
import com.bigkoo.pickerview.listener.CustomListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_wrap_up.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 确认收工
 */
class DirectorWrapUpProActivity : BaseMvpActivity<DirectorWrapUpProContract.View, DirectorWrapUpProPresenter>(), DirectorWrapUpProContract.View {


    /**
     * Filled from the intent extras in initView; being lateinit, any click handler that reads it
     * before initView has run throws.
     */
    private lateinit var mWrapUp: ActorListByStatus

    /**
     * Holds 1 when "continue" is chosen and 0 otherwise, and is sent unchanged to confirmResult;
     * the starting 0 matches ivNotContinue being preselected in initView.
     */
    private var mIsContinue = 0

    /**
     * Stays null until a time is picked, so confirmResult can receive a null gather time.
     */
    private var mGatherTime: String? = null

    /**
     * Set only in finishWork, and null there when the address field is empty.
     */
    private var mAdrress: String? = null

    private var mEvaluateDialog: ActorEvaluateDialog? = null

    var pvTime: TimePickerView? = null

    /**
     * Holds the picked image paths; its size drives the five-image limit in bindView.
     */
    private var mAdapter: PublishImageAdapter = PublishImageAdapter(this)

    /**
     * Empty until initView reads it, and passed to every addScore call.
     */
    private var mRequireId = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_wrap_up
    }

    override fun initView() {
        showToolbarBack()
        setTitle("收工申请")

        // 任务单数据
        mWrapUp = intent.extras!!.getParcelable(IntentKey.WRAP_UP_INFO)
        // Both reads use extras!!, so starting this screen without extras throws.
        mRequireId = intent.extras!!.getString(IntentKey.ACTOR_REQUIRE_ID)
        // 是否继续使用演员
        ivIsContinue.isSelected = false
        ivNotContinue.isSelected = true

        val mFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        // create_time is converted to a Long and formatted as epoch milliseconds.
        wrap_up_finish_time_tv.text = mFormat.format(mWrapUp.create_time.toLong())

        tvWrapAge.text = mWrapUp.age.toString() + "岁"
        tvWrapLocation.text = mWrapUp.live_place
        tvWrapName.text = mWrapUp.nickname
        // The sex icon is shown selected when sex is 0.
        ivWrapSex.isSelected = mWrapUp.sex == 0
        // A null photo URL is replaced with an empty string before loading.
        GlideLoader.loadAvatar(this, ivWrapAvatar, mWrapUp.photo_url ?: "")

        rvAdapter.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvAdapter.adapter = mAdapter

    }

    override fun bindView() {
        etGatherSpace.onFocusChangeListener = editFocusListener
        // 满意度
        llWrapSatisfaction.setOnClickListener {
            // A new dialog is built on each click and stored so its button listeners can dismiss
            // it.
            mEvaluateDialog = ActorEvaluateDialog.Builder().apply {
                setContext(this@DirectorWrapUpProActivity)
                // Positive sends addScore with true and negative with false; both then close the
                // dialog.
                setPositiveListener(View.OnClickListener { mPresenter?.addScore(mRequireId, mWrapUp.user_no, true); mEvaluateDialog?.dismiss() })
                setNegativeListener(View.OnClickListener { mPresenter?.addScore(mRequireId, mWrapUp.user_no, false); mEvaluateDialog?.dismiss() })
            }.build()
            mEvaluateDialog?.show()
        }
        // 确认完成
        tvWrapSure.setOnClickListener { finishWork() }
        // 退单
        tvWrapRefuse.setOnClickListener { finish() }
        //是否继续使用
        ivIsContinue.setOnClickListener {
            mIsContinue = 1
            ivIsContinue.isSelected = true
            ivNotContinue.isSelected = false
        }
        ivNotContinue.setOnClickListener {
            mIsContinue = 0
            ivIsContinue.isSelected = false
            ivNotContinue.isSelected = true
        }
        // 集合时间
        llSelectTime.setOnClickListener { initTimePicker(tvGatherTime) }
        llContent.setOnClickListener {
            // Example: with 3 images already chosen, the gallery opens allowing 5 - 3 = 2 more.
            if (mAdapter.size >= 5){
                showToast("最多可选择5张图片")
            } else {
                // 选择图片
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(5 - mAdapter.size)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .imageSpanCount(4)
                        .previewImage(true)
                        .imageFormat(PictureMimeType.PNG)
                        .enableCrop(false)
                        .compress(false)
                        .hideBottomControls(false)
                        .openClickSound(false)
                        .forResult(0)
            }
        }
    }

    private fun initTimePicker(view: TextView){
        val selectedDate = Calendar.getInstance()
        val currDate = Date(System.currentTimeMillis())//系统当前时间
        val currDateStr = TimeSelectUtil.getTime(currDate).split("-")
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.set(2100, 11, 28)

        // The chosen date is written into the passed TextView, and mGatherTime copies that text.
        pvTime = TimePickerView.Builder(this, object: TimePickerView.OnTimeSelectListener{
            override fun onTimeSelect(date: Date?, v: View?) {
                view.text = TimeSelectUtil.getTime(date!!)
                mGatherTime = view.text.toString()
            }
        })
                .setLayoutRes(R.layout.time_picker_dialog_layout, object: CustomListener{
                    override fun customLayout(v: View?) {
                        val title = v!!.findViewById<TextView>(R.id.optionSpickerTitle)
                        title.text = "选择集合日期时间"

                        //自定义布局中的“确定”按钮
                        val btnSubmit = v.findViewById<TextView>(R.id.optionSpickerSave)
                        btnSubmit.setOnClickListener {
                            // returnData makes the picker deliver the current wheel value to
                            // onTimeSelect before the dialog closes.
                            pvTime!!.returnData()
                            pvTime!!.dismiss()
                        }
                    }
                })
                .setType(booleanArrayOf(true, true, true, true, true, false)) // 不显示秒
                .setLabel("年", "月", "日", "时", "分", "秒") //默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label
                .setDividerColor(Color.DKGRAY) //设置分割线的颜色
                .setContentSize(21) //滚轮文字大小
                .setSubmitColor(resources.getColor(R.color.login_layout_logo_bgcolor)) //确定按钮文字颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, null) //起始终止年月日设定
                .setDecorView(null) //非dialog模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
                .build()
        // A new picker is built on every click and replaces the previous one in pvTime.
        pvTime!!.show()
    }

    //完成
    private fun finishWork(){
        // A blank address field becomes null rather than an empty string.
        mAdrress = if (TextUtils.isEmpty(etGatherSpace.text.toString())) null else etGatherSpace.text.toString()
        // The adapter's current path list is sent as the images, along with the choices made on
        // this screen.
        mPresenter?.confirmResult(mIsContinue, mWrapUp.order_id, mGatherTime, mAdrress, mAdapter.data)
    }

    // 选择图片
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 matches forResult(0) above; cancelled or other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            val imgs = PictureSelector.obtainMultipleResult(data) // 选完图片
            for (i in 0 until imgs.size){
                val oldUrl = imgs[i].path
                // Each selected item's local path is appended, so earlier picks are kept.
                mAdapter.addData(oldUrl)
            }
        }
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    /**
     * Only shows a toast; the screen stays open after success.
     */
    override fun confirmSucceed() {
        showToast("确认成功")
    }



}
