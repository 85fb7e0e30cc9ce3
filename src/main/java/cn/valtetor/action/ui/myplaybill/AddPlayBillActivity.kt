/*
 * Collects the first page of a crew poster form (poster image, name, theme, type, director,
 * company, start date, shooting duration, address, schedule, description) and forwards the result
 * to AddBillSalaryActivity. initView reads the user number from shared preferences, picks the mode
 * from an intent flag and, when not in editable mode, creates an empty CrewDetail. bindView wires
 * the clicks that open the theme, type and location screens, the album and the date picker. Their
 * results come back through onActivityResult or callbacks and are written both to the views and to
 * crewDetail. The next-step button checks the fields in a fixed order before copying the typed
 * values in, and an EventBus refresh event closes the screen.
 */
package cn.valtetor.action.ui.myplaybill

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.ui.crew.CrewDetail
import cn.valtetor.action.ui.main.IndexBill
import cn.valtetor.action.ui.myplaybill.location.LocationActivity
import cn.valtetor.action.ui.playbill.type.BillTypeActivity
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.utils.TimeCompareUtils
import cn.valtetor.action.utils.TimeSelectUtil

import com.bigkoo.pickerview.TimePickerView
import com.bigkoo.pickerview.listener.CustomListener
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.my_bill_add_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddPlayBillActivity : BaseActivity() {

    /**
     * Holds the picker built by initTimePicker so the custom Save button's listener can call
     * returnData and dismiss on it; a new picker is built on every start-time click.
     */
    private var pvTime: TimePickerView? = null
    /**
     * Set in initView; the start-time click handler passes it to initTimePicker.
     */
    var thisContext: Context? = null

    /**
     * The record filled across pickers and the next-step handler, then serialized for the next
     * screen; most handlers dereference it with !!, so they rely on it having been set.
     */
    var crewDetail: CrewDetail? = null

    /**
     * Read from the MYBILL_ISEDITABLE extra, false when the extra is absent.
     */
    var isDetail = false

    /**
     * Created in initView; uploadPost uses it to upload the chosen poster.
     */
    var uploader: OssUploader? = null
    /**
     * Passed to the album as its checked list when the poster picker opens.
     */
    var albumFiles = ArrayList<AlbumFile>()
    /**
     * Request codes 110, 120, 130 and 1 are matched in onActivityResult and the album callback.
     * TYPE_CITY is tested in a separate if, so it must stay distinct from the others or two
     * branches would run for one result.
     */
    val PICK_POST_REQUEST_CODE = 110
    val PICK_THEME_CODE = 120
    val PICK_TYPE_CODE = 130
    val TYPE_CITY = 1

    /** user no */
    var userNo: Int? = 0

    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.my_bill_add_layout
    }

    override fun initView() {
        // The back arrow closes the screen without keeping anything entered.
        backUpView!!.setImageResource(R.drawable.backup_black_bg)
        backUpView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        hideInputBoard()
        thisContext = this
        uploader = OssUploader(this)
        // The stored user number is later passed to uploadPost and copied into crewDetail.userNo.
        val sp = SPUtils.getInstance(this, C.USERINFO_SP)
        userNo = sp!!.getInt(C.SP_USERNO)
        isDetail = intent.getBooleanExtra(IntentKey.MYBILL_ISEDITABLE, false)
        if (isDetail) {
            // The crew passed in is read as an IndexBill, and its crew_id goes to getCrewData.
            val indexBill: IndexBill? = intent.getSerializableExtra(IntentKey.CREW) as IndexBill?
            getCrewData(indexBill!!.crew_id)
        } else {
            crewDetail = CrewDetail()
        }
        // Registered here and unregistered in onDestroy; refreshBill is the subscriber.
        EventBus.getDefault().register(this)
        pageTitleTv.text = getString(R.string.bill_data)

        bottomGreenTv.text = getString(R.string.next_step)
        billAddSchedule.setActionHint(getString(R.string.schedule_hint))
        billAddSchedule.setTipText(getString(R.string.schedule))
    }

    private fun getCrewData(crew_id: String?) {
    }

    private fun initCrewData(crewDetail: CrewDetail?) {
        if (crewDetail != null) {
            billAddUpPostTv.visibility = View.GONE
            billAddPostImg.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(crewDetail.crewImage)) {
                GlideLoader.load(
                    applicationContext,
                    billAddPostImg,
                    crewDetail.crewImage!!
                )
            }
            billAddCompany.etText = crewDetail.company
            billAddSchedule.actionText = getScheduleItems()[crewDetail.schedule!!-1]
            billAddCrewAbout.setText(crewDetail.crewAbout)
        }

    }

    override fun bindView() {
        billAddTheme.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideBorad()
                val intent = Intent(this@AddPlayBillActivity, AddBillThemeActivity::class.java)
                startActivityForResult(intent, PICK_THEME_CODE)
            }
        })

        billAddType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideBorad()
                val intent = Intent(this@AddPlayBillActivity, BillTypeActivity::class.java)
                // Position 1 is passed to BillTypeActivity; the chosen type comes back under
                // PICK_TYPE_CODE.
                intent.putExtra(IntentKey.BILL_TYPE_POSITION, 1)
                startActivityForResult(intent, PICK_TYPE_CODE)
            }
        })
        billAddStartTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideBorad()
                // Flags are year, month, day, hour, minute, second in that order, so only a date
                // is picked.
                val booleanArray = booleanArrayOf(true, true, true, false, false, false)
                initTimePicker(thisContext!!, booleanArray, getString(R.string.start_time_hint))
            }

        })
        llSelectPost.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the album for one image, with the camera enabled.
                Album.image(this@AddPlayBillActivity)
                    .multipleChoice()
                    .columnCount(3)
                    .requestCode(PICK_POST_REQUEST_CODE)
                    .selectCount(1)
                    .checkedList(albumFiles)
                    .camera(true)
                    .onResult(object : Action<java.util.ArrayList<AlbumFile>> {
                        override fun onAction(requestCode: Int, result: ArrayList<AlbumFile>) {
                            // Only results for the poster request code are handled; selectCount(1)
                            // means the first entry is the chosen image.
                            if (requestCode == PICK_POST_REQUEST_CODE) {
                                billAddUpPostTv.visibility = View.GONE
                                billAddPostImg.visibility = View.VISIBLE
                                GlideLoader.loadLocal(
                                    applicationContext,
                                    billAddPostImg,
                                    result[0].path
                                )
                                // Uploading right after the preview is what sets
                                // crewDetail.crewImage, the field the next-step check tests first.
                                uploadPost(result[0].path)
                            }
                        }
                    })
                    .onCancel(object : Action<String> {
                        override fun onAction(requestCode: Int, result: String) {
                            showToast("取消选择海报")
                        }
                    })
                    .start()
            }

        })
        biAddShootAddress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideBorad()
                val intent = Intent(this@AddPlayBillActivity, LocationActivity::class.java)
                startActivityForResult(intent, TYPE_CITY)
            }

        })
        bottomGreenTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Spaces are stripped from the name, so a name of only spaces counts as empty; the
                // other fields are not trimmed.
                val crewName: String = billAddName.text.toString().replace(" ", "")
                val crewTheme: String = tvTheme.text.toString()
                val crewType: String = tvType.text.toString()
                val directorname: String = billAddDirectorName.text.toString()
                val company: String = billAddCompany.etText.toString()
                val startTime: String = startTime.text.toString()
                val address: String = shootAddress.text.toString()
                val schedule: String = billAddSchedule.actionText.toString()
                val about: String = billAddCrewAbout.text.toString()

                // The checks run in order and the first failing one shows its toast and stops, so
                // the poster is reported before any text field.
                if (crewDetail!!.crewImage == null) {
                    showToast("请上传海报")
                } else if (crewName == "") {
                    showToast(getString(R.string.bill_name_hint))
                } else if (crewTheme == "") {
                    showToast(getString(R.string.bill_theme_hint))
                } else if (crewType == "") {
                    showToast(getString(R.string.bill_type_hint))
                } else if (directorname == "") {
                    showToast(getString(R.string.director_name_hint))
                } else if (startTime == "") {
                    showToast(getString(R.string.start_time_hint))
                } else if (biAddShootTime.text.toString() == ("")) {
                    showToast(getString(R.string.shoot_duration_hint))
                } else if (address == "") {
                    showToast(getString(R.string.shoot_address_hint))
                } else if (schedule == "") {
                    showToast("请输入当前进度")
                } else {
                    val shootCycle = biAddShootTime.text.toString().toInt()
                    if (crewDetail != null) {
                        // Only typed fields are copied here; theme, type, schedule, start date and
                        // poster were already written into crewDetail by their pickers.
                        crewDetail!!.crewName = crewName
                        crewDetail!!.director = directorname
                        crewDetail!!.company = company
                        crewDetail!!.bootTime = startTime
                        crewDetail!!.shootCycle = shootCycle
                        crewDetail!!.shootAddress = address
                        crewDetail!!.userNo = userNo
                        crewDetail!!.crewAbout = about

                        // The next screen receives crewDetail as a Serializable under CREW_DETAIL
                        // inside a bundle stored as BUNDLE_EXTRA.
                        val intent = Intent(this@AddPlayBillActivity,AddBillSalaryActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable(IntentKey.CREW_DETAIL,crewDetail)
                        intent.putExtra(IntentKey.BUNDLE_EXTRA,bundle)
                        startActivity(intent)
                    }
                }
            }

        })
    }

    /**
     * Builds and shows a date picker that allows dates from today through 28 December two years
     * after the current year, starting at now, with a custom layout whose title and Save button
     * are wired in customLayout.
     */
    fun initTimePicker(context: Context, booleanArray: BooleanArray, title: String) {

        val selectedDate = Calendar.getInstance()
        val currDate = Date(System.currentTimeMillis())
        val currDateStr = TimeSelectUtil.getTimeYYmmdd(currDate)
        // Splitting relies on getTimeYYmmdd yielding year-month-day joined by '-', so times[0],
        // times[1] and times[2] are year, month and day.
        val times = currDateStr.split("-")
        val startDate = Calendar.getInstance()
        //当前日期
        startDate[times[0].toInt(), times[1].toInt() - 1] = times[2].toInt()

        //结束日期
        val endDate = Calendar.getInstance()
        // Month index 11 is the twelfth month because Calendar months are zero-based; this is the
        // last day the picker allows, 28 December of the year after next.
        endDate[times[0].toInt() + 2, 11] = 28
        pvTime = TimePickerView.Builder(context, object : TimePickerView.OnTimeSelectListener {
            // Runs when Save calls returnData. It shows the date, stores it as bootTime and
            // derives the schedule: a negative compareCurrent result picks index 0 of
            // sShootStateList and stores schedule 1, any other result picks index 1 and stores 2.
            override fun onTimeSelect(date: Date, v: View?) {
                Log.i("---strtime---", TimeSelectUtil.getTimeYYmmdd(date))
                startTime.text = TimeSelectUtil.getTimeYYmmdd(date)
                crewDetail!!.bootTime = TimeSelectUtil.getTimeYYmmdd(date)
                val stateInt: Int =
                    if (TimeCompareUtils.compareCurrent(date) < 0) 0 else 1
                billAddSchedule.actionText = CommonList.sShootStateList[stateInt]
                crewDetail!!.schedule = stateInt+1
            }

        })
            .setLayoutRes(R.layout.time_picker_dialog_layout,
                object : CustomListener {
                    override fun customLayout(v: View?) {
                        // 自定义布局中的控件初始化及事件处理
                        val optionSpickerTitle =
                            v!!.findViewById<View>(R.id.optionSpickerTitle) as TextView
                        optionSpickerTitle.text = title
                        val save = v.findViewById<View>(R.id.optionSpickerSave) as TextView
                        save.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // returnData delivers the wheel's date to onTimeSelect, and
                                // dismiss then closes the dialog.
                                pvTime!!.returnData()
                                pvTime!!.dismiss()
                            }
                        })
                    }
                }).setType(booleanArray) //分别对应年月日时分秒
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .setDividerColor(Color.DKGRAY)
            .setContentSize(21)
            .setSubmitColor(context.resources.getColor(R.color.login_layout_logo_bgcolor))
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setDecorView(null)
            .build()

        pvTime!!.show()
    }

    /**
     * Returns the three schedule labels, whose index is the stored 1-based schedule minus one.
     */
    private fun getScheduleItems(): java.util.ArrayList<String> {
        val scheduleItems: java.util.ArrayList<String> = java.util.ArrayList<String>()
        scheduleItems.add("前期筹备")
        scheduleItems.add("拍摄中")
        scheduleItems.add("拍摄完成")
        return scheduleItems
    }


    /**
     * Records the file name returned by uploadCrewPost in crewDetail.crewImage at once, so the
     * poster check passes after any upload that returns a name.
     */
    fun uploadPost(path: String?) {
        if (userNo == null || userNo != 0) {
            val postFileName = uploader!!.uploadCrewPost(userNo!!, path)
            crewDetail!!.crewImage = postFileName
            Log.i("---upload--", path)
        }
    }

    /**
     * Delivered on the main thread; a true flag closes this form, so it goes away once a later
     * step posts the refresh event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshBill(event: MyBillActivity.MyBillRefreshEvent) {
        if (event.boolean) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The theme result is accepted only with IntentKey.RESULT_CODE and a non-empty theme,
        // which is stored and shown.
        if (requestCode == PICK_THEME_CODE) {
            if (resultCode == IntentKey.RESULT_CODE) {
                if (data != null) {
                    if (data!!.extras!!.getString(IntentKey.BILL_THEME).length != 0) {
                        Log.i("--theme--", data!!.extras!!.getString(IntentKey.BILL_THEME))
                        crewDetail!!.crewTheme = data!!.extras!!.getString(IntentKey.BILL_THEME)
                        tvTheme.text = data!!.extras!!.getString(IntentKey.BILL_THEME)
                    }
                }
            }
        } else if (requestCode == PICK_TYPE_CODE) {
            // The type comes back as a 1-based Int, so type 3 shows sBillTypeList[2].
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    crewDetail!!.crewType = data!!.extras!!.get(IntentKey.BILL_TYPE) as Int
                    tvType.text = CommonList.sBillTypeList.get(crewDetail!!.crewType!!-1)
                }
            }
        }
        // The city result uses RESULT_OK; when the extra is missing, "杭州市" is used, and when data
        // is null the text is set to null.
        if (resultCode == Activity.RESULT_OK && requestCode == TYPE_CITY) {
            val thisCity = data?.extras?.getString(IntentKey.LOCATION_CITY, "杭州市")
            shootAddress.text = thisCity
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView so the bus holds no reference to this finished
        // screen.
        EventBus.getDefault().unregister(this)
    }
}
