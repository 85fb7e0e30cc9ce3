/*
 * Loads an existing playbill record by the crew id in the launching intent, shows its fields in an
 * edit form and saves the edited values back. initView asks the presenter for the record, and
 * showCrewInfo fills the form and keeps the record in crewDetail, together with the poster path,
 * type and progress that the form checks. The poster, theme, type and location pickers are
 * separate screens whose answers return through onActivityResult, keyed by request code, while the
 * date and progress pickers write straight into their views. The Next button checks each required
 * field in a fixed order, writes the values into the stored record and sends them to the
 * presenter, and uploadSucceed then hands that record to the pay standards screen.
 */
package cn.valtetor.action.ui.myplaybill.edit

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.CrewDetail
import cn.valtetor.action.ui.myplaybill.AddBillSalaryActivity
import cn.valtetor.action.ui.myplaybill.location.LocationActivity
import cn.valtetor.action.ui.playbill.theme.BillThemeActivity
import cn.valtetor.action.ui.playbill.type.BillTypeActivity
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.MulOptionsUtil
import cn.valtetor.action.utils.TimeSelectUtil

import com.bigkoo.pickerview.TimePickerView
import com.bigkoo.pickerview.listener.CustomListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import java.util.Calendar
import java.util.Date

class BillEditActivity : BaseMvpActivity<BillEditContract.View, BillEditPresenter>(), BillEditContract.View {
    /**
     * Request codes for the four screens started for a result. onActivityResult matches on them,
     * so the values 0 to 3 must stay distinct.
     */
    private var TYPE_IMGE: Int = 0
    private val TYPE_CREW_THEME: Int = 1
    private val TYPE_CREW_TYPE: Int = 2
    private val TYPE_CITY: Int = 3
    /**
     * A new picker is built on every boot time tap, and the save button in its custom layout
     * reaches it through this field.
     */
    private var pvTime: TimePickerView? = null
    //当前进度
    var mCurrentProgress: Int = 0
    /**
     * The type is 1-based against CommonList.sBillTypeList, so 0 means none is chosen and blocks
     * saving.
     */
    private var mCrewType: Int = 0
    /**
     * Holds either the loaded record's image or a gallery path picked here. An empty value blocks
     * saving.
     */
    private var mCrewImage: String? = null

    /**
     * Set only by showCrewInfo and null until then.
     */
    var crewDetail: CrewDetail? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_bill_edit
    }

    override fun initView() {
        showToolbarBack()
        val instance = intent
        val bundle = instance.extras
        // Both the extras and the crew id are forced non-null, so the screen must be started with
        // IntentKey.CREW_ID in its extras.
        val crewId = bundle!!.getString(IntentKey.CREW_ID)
        mPresenter?.getCrewInfo(crewId!!)
    }

    override fun bindView() {
        val editText: EditText = findViewById(R.id.etCrewName)
        val editText2: EditText = findViewById(R.id.etCrewAbout)
        val editText3: EditText = findViewById(R.id.etCycleTime)
        val editViews = arrayOf(editText, editText2, editText3)
        setEditFocusListener(editViews)
        findViewById<TextView>(R.id.tvNext).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The checks run in this order and stop at the first missing field, so only one
                // prompt shows. An untouched poster passes because showCrewInfo copied the loaded
                // image into mCrewImage.
                if (TextUtils.isEmpty(mCrewImage)) {
                    showToast("请上传海报")
                    return
                }
                val editText: EditText = findViewById(R.id.etCrewName)
                val crewName = editText.text.toString()
                if (TextUtils.isEmpty(crewName)) {
                    showToast("请输入剧目名称")
                    return
                }
                val tvCrewTheme: TextView = findViewById(R.id.tvCrewTheme)
                val crewTheme = tvCrewTheme.text.toString()
                if (TextUtils.isEmpty(crewTheme)) {
                    showToast("请选择题材")
                    return
                }
                if (mCrewType == 0) {
                    showToast("请选择类型")
                    return
                }
                val tvBootTime: TextView = findViewById(R.id.tvBootTime)
                val bootTime = tvBootTime.text.toString()
                if (TextUtils.isEmpty(bootTime)) {
                    showToast("请选择开机时间")
                    return
                }
                val etCycleTime: EditText = findViewById(R.id.etCycleTime)
                val shootCycle = etCycleTime.text.toString()
                if (TextUtils.isEmpty(shootCycle)) {
                    showToast("请输入拍摄周期")
                    return
                }
                val tvProgress: TextView = findViewById(R.id.etAddress)
                val shootAddress = tvProgress.text.toString()
                if (TextUtils.isEmpty(shootAddress)) {
                    showToast("请选择拍摄地")
                    return
                }
                // Progress is stored 1-based like the type, so 0 means not chosen.
                if (mCurrentProgress == 0) {
                    showToast("请选择当前进度")
                    return
                }
                val editText2: EditText = findViewById(R.id.etCrewAbout)
                // The description is optional, and an empty box is sent as null rather than as an
                // empty string.
                var crewAbout: String? = null
                if (!TextUtils.isEmpty(editText2.text.toString())) {
                    val editText2: EditText = findViewById(R.id.etCrewAbout)
                    crewAbout = editText2.text.toString()
                }
                // Nothing is sent until showCrewInfo has stored a record, so before that the
                // validated edits go nowhere. The loaded object is changed in place and saved;
                // once saved, uploadSucceed passes it on whole to the pay standards.
                crewDetail?.let {
                    it.crewImage = mCrewImage
                    it.crewName = crewName
                    it.crewTheme = crewTheme
                    it.crewType = mCrewType
                    it.bootTime = bootTime
                    it.shootCycle = shootCycle.toInt()
                    it.shootAddress = shootAddress
                    it.schedule = mCurrentProgress
                    it.crewAbout = crewAbout

                    // mCrewImage is non-null here because of the empty check at the top of the
                    // handler. The parsed cycle written into the record above is the value that is
                    // sent.
                    mPresenter?.updateCrewInfo(mCrewImage!!, crewName, crewTheme, mCrewType, bootTime,
                        it.shootCycle!!, shootAddress, mCurrentProgress, crewAbout)
                }
            }
        })
        //海报
        findViewById<LinearLayout>(R.id.llCrewImage).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                hideBorad()
                // Picks a single image from the gallery under request code TYPE_IMGE. The chosen
                // path comes back in onActivityResult.
                PictureSelector.create(this@BillEditActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)// 最大图片选择数量
                    .selectionMode(PictureConfig.SINGLE)// 单选
                    .imageSpanCount(4)// 每行显示个数
                    .previewImage(true)// 是否可预览图片
                    .imageFormat(".png")// 拍照时保存图片格式后缀
                    .enableCrop(false)// 裁剪功能
                    .compress(false)// 是否压缩
                    .hideBottomControls(false)// 是否隐藏uCrop工具栏
                    .openClickSound(false)// 是否开启点击声音
                    .forResult(TYPE_IMGE)//结果回调onActivityResult
            }
        })
        //题材
        findViewById<LinearLayout>(R.id.llCrewTheme).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@BillEditActivity, BillThemeActivity::class.java)
                val tvCrewTheme: TextView = findViewById(R.id.tvCrewTheme)
                // The current theme text is passed along so the theme screen can start from it,
                // and its answer returns under TYPE_CREW_THEME.
                intent.putExtra(IntentKey.BILL_THEME_TXT, tvCrewTheme.text.toString())
                startActivityForResult(intent, TYPE_CREW_THEME)
            }
        })
        //类型
        findViewById<LinearLayout>(R.id.llCrewType).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@BillEditActivity, BillTypeActivity::class.java)
                // mCrewType is sent as the position so the type screen starts on the current
                // choice.
                intent.putExtra(IntentKey.BILL_TYPE_POSITION, mCrewType)
                startActivityForResult(intent, TYPE_CREW_TYPE)
            }
        })
        //开机时间
        findViewById<LinearLayout>(R.id.llBootTime).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The flags follow setType's order of year, month, day, hour, minute and second,
                // so only the date columns are shown.
                val booleanModels = booleanArrayOf(
                    true, true, true, false, false, false
                )
                initTimePicker(
                    this@BillEditActivity,
                    booleanModels,
                    getString(R.string.start_time_hint)
                )
            }
        })
        //进度
        findViewById<LinearLayout>(R.id.llProgress).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                hideBorad()
                MulOptionsUtil.showOptionsPicker(
                    this@BillEditActivity,
                    "请选择当前进度",
                    CommonList.sShootStateList
                )
                // The listener is set again on every tap, after the picker is shown. It turns the
                // 0-based option into the 1-based progress, so the third entry (options 2) stores
                // 3, and it strips spaces from the label before showing it.
                MulOptionsUtil.setOptionsListener(object :
                    MulOptionsUtil.OnOptionsSelectListener {
                    override fun onSelect(options: Int, content: String) {
                        mCurrentProgress = options + 1
                        val tvProgress: TextView = findViewById(R.id.tvProgress)
                        tvProgress.text = content.replace(" ", "")
                    }
                })
            }
        })

        //选择地址
        findViewById<LinearLayout>(R.id.llAddress).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideBorad()
                val intent = Intent(this@BillEditActivity, LocationActivity::class.java)
                // The result comes back under TYPE_CITY and is written into the etAddress view.
                startActivityForResult(intent, TYPE_CITY)
            }
        })
    }

    override fun showCrewInfo(model: CrewDetail) {
        findViewById<EditText>(R.id.etCrewName).setText(model.crewName)
        findViewById<EditText>(R.id.etCrewAbout).setText(model.crewAbout)
        findViewById<TextView>(R.id.etAddress).text = model.shootAddress
        findViewById<EditText>(R.id.etCycleTime).setText(model.shootCycle?.toString() ?: "")

        findViewById<TextView>(R.id.tvBootTime).text = model.bootTime
        findViewById<TextView>(R.id.tvProgress).text =
            CommonList.sShootStateList.get(model.schedule!! - 1)

        findViewById<TextView>(R.id.tvCrewType).text =
            CommonList.sBillTypeList.get(model.crewType!! - 1)
        findViewById<TextView>(R.id.tvCrewTheme).text = model.crewTheme

        GlideLoader.loadRoundedCornerCompress(
            this@BillEditActivity,
            findViewById<ImageView>(R.id.ivCrewImage), model.crewImage ?: "", 50, 10
        )

        // Keeping these values in fields lets Next check and send them without reading the labels.
        // Assigning model makes crewDetail the object that is later edited and passed on.
        mCrewType = model.crewType!!
        mCurrentProgress = model.schedule!!
        mCrewImage = model.crewImage
        this.crewDetail = model
    }

    // The playbill is saved; its pay standards follow, as when it was made.
    override fun uploadSucceed() {
        val shootInfo = Intent(this@BillEditActivity, AddBillSalaryActivity::class.java)
        val bundle = Bundle()
        // The record travels as a Serializable inside a nested Bundle under BUNDLE_EXTRA, so the
        // receiving screen has to unpack it from there. finish() removes this screen, so going
        // back from the pay screen skips it.
        bundle.putSerializable(IntentKey.CREW_DETAIL, crewDetail)
        shootInfo.putExtra(IntentKey.BUNDLE_EXTRA, bundle)
        startActivity(shootInfo)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored and leave the earlier values in place.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                TYPE_IMGE -> {
                    var list = PictureSelector.obtainMultipleResult(data)
                    // Only the first entry is read, which matches the single-selection picker.
                    var media = list.get(0)
                    mCrewImage = media.path
                    GlideLoader.loadLocalRoundCorner(
                        this@BillEditActivity,
                        findViewById<ImageView>(R.id.ivCrewImage), mCrewImage ?: "", 10
                    )
                }
                TYPE_CREW_THEME -> {
                    var tvCrewTheme: TextView = findViewById(R.id.tvCrewTheme)
                    // If data or the extra is missing, the theme text is cleared, and Next then
                    // reports the theme as not chosen.
                    tvCrewTheme.text = data?.getStringExtra(IntentKey.BILL_THEME) ?: null
                }
                TYPE_CREW_TYPE -> {
                    // data is forced non-null here. A returned 0 resets mCrewType to none while
                    // the old label stays on screen, so Next asks for a type again.
                    var type = data!!.getIntExtra(IntentKey.BILL_TYPE, 0)
                    mCrewType = type
                    if (type != 0) {
                        findViewById<TextView>(R.id.tvCrewType).text =
                            CommonList.sBillTypeList[type - 1]
                    }

                }
                TYPE_CITY -> {
                    val tvProgress: TextView = findViewById(R.id.etAddress)
                    // When the extras lack the city key, Bundle falls back to the fixed city
                    // string given here. A null data clears the field.
                    tvProgress.text =
                        data?.extras?.getString(IntentKey.LOCATION_CITY, "杭州市") ?: null
                }
            }
        }
    }

    fun initTimePicker(context: Context, booleanArray: BooleanArray, title: String) {
        //控制时间范围
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        val selectedDate: Calendar = Calendar.getInstance()
        val currDate: Date = Date(System.currentTimeMillis())
        // The date text is expected to have three dash-separated parts, year, month and day. The
        // month is lowered by one because Calendar counts months from 0.
        val currDateStr = TimeSelectUtil.getTimeYYmmdd(currDate)
        val times = currDateStr.split("-")
        val startDate: Calendar = Calendar.getInstance()
        startDate.set(times[0].toInt(), times[1].toInt() - 1, times[2].toInt())

        val endDate: Calendar = Calendar.getInstance()
        // The range ends on 28 December (month 11 in Calendar) two years after the current year,
        // so a current year Y gives an end in year Y+2.
        endDate.set(times[0].toInt() + 2, 11, 28)

        //时间选择器 ，自定义布局
        pvTime = TimePickerView.Builder(
            context,
            object : TimePickerView.OnTimeSelectListener {
                // Runs when returnData is called from the save button. The chosen date is written
                // into tvBootTime in the same year-month-day text that the range was parsed from.
                override fun onTimeSelect(date: Date?, v: View?) { //选中事件回调
                    Log.i("---strtime---", TimeSelectUtil.getTimeYYmmdd(date!!))
                    val tvTime: TextView = findViewById(R.id.tvBootTime)
                    tvTime.text = TimeSelectUtil.getTimeYYmmdd(date)
                }
            })
            .setLayoutRes(R.layout.time_picker_dialog_layout, object : CustomListener {
                override fun customLayout(v: View?) { //自定义布局中的控件初始化及事件处理
                    val tvOptSub: TextView = v!!.findViewById(R.id.optionSpickerTitle)
                    tvOptSub.text = title
                    val tvOptSave: TextView = v.findViewById(R.id.optionSpickerSave)
                    tvOptSave.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // returnData delivers the wheel selection to onTimeSelect before the
                            // dialog closes.
                            pvTime!!.returnData()
                            pvTime!!.dismiss()
                        }
                    })
                }
            })
            .setType(booleanArray)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false)
            .setDividerColor(Color.DKGRAY)
            .setContentSize(21)
            .setSubmitColor(context.getResources().getColor(R.color.login_layout_logo_bgcolor))
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setDecorView(null)
            .build()
        // Shown at once; each tap on the boot time row builds and shows a new picker.
        pvTime!!.show()
    }
}
