/*
 * Runs a form for one order: the user types a place, picks a date and time on a wheel picker and
 * selects up to five images. tvComplete sends the order id, time, place and image paths to the
 * presenter's upload, and uploadSucceed closes the screen. Selected images come back through
 * onActivityResult with request code 0 and are appended to mAdapter. The adapter's size then
 * limits how many more images the next selection allows. initView must read the order id from the
 * intent extras before anything is sent.
 */
package cn.valtetor.action.ui.crew.evendrama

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
import cn.valtetor.action.utils.TimeSelectUtil

import com.bigkoo.pickerview.TimePickerView
import com.bigkoo.pickerview.listener.CustomListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import kotlinx.android.synthetic.main.activity_edit_even_play.*

import java.util.Calendar
import java.util.Date

class DirectorEvenTheDramaActivity : BaseMvpActivity<DirectorEvenTheDramaContract.View, DirectorEvenTheDramaPresenter>(), DirectorEvenTheDramaContract.View {

    /**
     * Holds the chosen image paths; its size caps further selection and its data is what upload
     * receives.
     */
    private var mAdapter : PublishImageAdapter = PublishImageAdapter(this)
    /**
     * A new picker is built on each click of llEventTime; it is kept in this field so the custom
     * save button inside the picker's layout can reach it.
     */
    var pvTime : TimePickerView? = null
    private var mGatherTime: String? = null
    private lateinit var mOrderId: String

    override fun getLayoutId() : Int = R.layout.activity_edit_even_play

    override fun initView(){

        // Throws if the intent has no extras or no ORDER_ID.
        mOrderId = intent.extras!!.getString(IntentKey.ORDER_ID)!!

        rvList.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        rvList.adapter = mAdapter
    }

    override fun bindView() {

        setEditFocusListener(etEvenSpace)

        llEventTime.setOnClickListener {
            initTimePicker(tvEvenTime)
        }

        llEvenImage.setOnClickListener {
            // The remaining room sets the picker's limit, e.g. with 3 images already chosen
            // maxSelectNum becomes 2, and with 5 only the toast appears; the gallery is opened
            // with request code 0, which onActivityResult matches.
            if (mAdapter.size >= 5) {
                showToast("最多可选择5张图片")
            } else {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(5  - mAdapter.size)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .imageSpanCount(4)
                    .previewImage(true)
                    .imageFormat(".png")
                    .enableCrop(false)
                    .compress(false)
                    .hideBottomControls(false)
                    .openClickSound(false)
                    .forResult(0)
            }
        }

        tvComplete.setOnClickListener {

            // Blank fields are sent as null rather than as empty strings, matching the nullable
            // parameters of upload.
            val space = if (TextUtils.isEmpty(etEvenSpace.text.toString())){
                null
            }else{
                etEvenSpace.text.toString()
            }

            val eventTime = if (TextUtils.isEmpty(tvEvenTime.text.toString())){
                null
            }else{
                tvEvenTime.text.toString()
            }



            // The time sent is the displayed text as formatted by TimeSelectUtil.getTime; if
            // mPresenter is null, nothing is sent.
            mPresenter?.upload(mOrderId,eventTime,space, mAdapter.data)


        }
    }


    /**
     * Builds and shows a picker for year to minute; the chosen value is written into the given
     * TextView.
     */
    private fun initTimePicker(view: TextView) {
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        val selectedDate = Calendar.getInstance()//系统当前时间
        val currDate = Date(System.currentTimeMillis())
        val currDateStr = TimeSelectUtil.getTime(currDate)   //返回的是String类型
        currDateStr.split("-")   //以"-"为分隔
        // The range starts at the current moment, so earlier times cannot be chosen, and no end
        // bound is passed.
        val startDate = Calendar.getInstance()//如果要具体设置起始时间，需要创建新的Calendar对象
        val endDate = Calendar.getInstance()//如果要具体设置结束时间，需要创建新的Calendar对象
        endDate.set(2100, 11, 28);//设置最大时间范围
        pvTime=TimePickerView.Builder(this,
            TimePickerView.OnTimeSelectListener { date, v ->
                view.text = TimeSelectUtil.getTime(date)
            })
            .setLayoutRes(R.layout.time_picker_dialog_layout, CustomListener { v ->
                val optionSpickerTitle = v!!.findViewById<View>(R.id.optionSpickerTitle) as TextView
                optionSpickerTitle.text = "选择集合日期时间"
                val optionSpickerSave = v.findViewById<View>(R.id.optionSpickerSave) as TextView
                optionSpickerSave.setOnClickListener {
                    // returnData passes the wheels' current value to the OnTimeSelectListener,
                    // which writes the text; only then is the dialog dismissed.
                    pvTime!!.returnData()//相当于点击确定按钮
                    pvTime!!.dismiss()
                }
            }
            )
            .setType(booleanArrayOf(true, true, true, true, true, false))//分别对应年月日时分秒   可获取日期及时间
            .setLabel("年", "月", "日", "时", "分", "秒")   //设置对于单位后缀
            .isCenterLabel(false)                   //是否显示为居中样式
            .setDividerColor(Color.DKGRAY)       //中间分割线的颜色
            .setContentSize(21)                      //滚轮文字大小
            .setSubmitColor(resources.getColor(R.color.login_layout_logo_bgcolor))  //确定按钮的颜色
            .setDate(selectedDate)                    //有默认时间,需要与范围一直，否则输入失效
            .setRangDate(startDate, null)
            .setDecorView(null)
            .build()
        pvTime!!.show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled selection or another request code leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 0){
            val imgs = PictureSelector.obtainMultipleResult(data)
            // The returned selection is added to the images picked before.
            imgs.map {
                // Only each selected item's file path is kept.
                it.path
            }.forEach {
                mAdapter.addData(it)
            }
        }
    }
    override fun uploadSucceed() {
        // Closes the form without setting a result for the caller.
        finish()
    }
}
