/*
 * Shows and edits a user's profile form: text fields, a sex picker, a city chosen on another
 * screen, and two 4-column grids of selectable labels and specialities. The host fills the form
 * with showMessage, loads tags with initLabelData, switches between read-only and editable with
 * isEdit, and reads the chosen tags back as comma-joined id strings. Tag loading runs on an IO
 * thread and is observed on the main thread. It then posts to a Handler that marks the
 * already-checked items in each adapter. isEdit(1) dereferences the model saved by showMessage, so
 * showMessage must be called first.
 */
package cn.valtetor.action.ui.user.check

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseFragment
import cn.valtetor.action.bean.Label
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.ui.myplaybill.location.LocationActivity
import cn.valtetor.action.ui.user.edit.personal.LabelAndSpecialAdapter
import cn.valtetor.action.utils.SPUtils

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.lib.WheelView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_base_info.*

class CheckInfoFragment : BaseFragment() {

    // Holds the model last given to showMessage. isEdit(1) reads its idCard and throws if this is
    // still null.
    private var mInfo: IdentityInfo? = null

    // Filled from the user-info preferences in initView. initLabelData takes its own user number
    // as a parameter and does not read this field.
    private var mUserNo: Int = -1

    // Assigned in initView, so it must not be read before that runs.
    private lateinit var mSp: SPUtils

    // This stays -1 until the picker is confirmed, and afterwards holds the selected index into
    // CommonList.sSexList.
    internal var mSexType = -1

    // These lists are created in initView and handed to the adapters there. initLabelData refills
    // them in place, so the adapters built on these same instances see the new items.
    private var labelList: ArrayList<Label>? = null
    private var specialList: ArrayList<Label>? = null

    // Rebuilt on every tap of ll_sex. Because it is lateinit, it must not be read before the first
    // tap.
    internal lateinit var sexOptions: OptionsPickerView<String>

    // Adapter for the label grid, built with false as its third argument.
    private var adapter: LabelAndSpecialAdapter? = null

    // Adapter for the speciality grid, built with true as its third argument.
    private var mAdapter: LabelAndSpecialAdapter? = null

    private val TYPE_HOME = 100
    // Request code for the city picker, matched in onActivityResult.
    private val TYPE_CITY = 300

    override fun getLayout(): Int {
        return R.layout.fragment_base_info
    }

    override fun initView() {
        // The non-null assertion throws if getInstance returns null.
        mSp = SPUtils.getInstance(activity, C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)

        labelList = ArrayList()
        specialList = ArrayList()

        rl_special.layoutManager = GridLayoutManager(activity, 4)
        // Both grids bind to the list objects created just above. Those lists must stay the same
        // instances for later refills to show up.
        mAdapter = LabelAndSpecialAdapter(R.layout.label_item, specialList!!, true)

        rl_special.adapter = mAdapter

        rl_label.layoutManager = GridLayoutManager(activity, 4)
        adapter = LabelAndSpecialAdapter(R.layout.label_item, labelList!!, false)

        rl_label.adapter = adapter

        ll_sex.setOnClickListener {
            //条件选择器
            sexOptions = OptionsPickerView.Builder(
                activity
            ) { options1, _, _, _ ->
                mSexType = options1
                // The picker has a single column backed by CommonList.sSexList, so options1
                // indexes straight into that list.
                tv_sex.text = CommonList.sSexList.get(options1)
            }.setLayoutRes(R.layout.dialog_wheel_single) { v ->
                val tvTitle = v.findViewById(R.id.wheel_title_tv) as TextView
                val ivSave = v.findViewById(R.id.wheel_save_iv) as ImageView
                tvTitle.text = "选择性别"
                // The custom layout replaces the picker's default buttons. This save icon must
                // therefore call returnData to fire the select callback above before closing.
                // sexOptions is already assigned here, because build() returns before any tap can
                // happen.
                ivSave.setOnClickListener {
                    sexOptions.returnData()
                    sexOptions.dismiss()
                }
            }.setDividerColor(ContextCompat.getColor(activity!!, R.color.white_color))
                .setLineSpacingMultiplier(1.8f)
                .setContentTextSize(20)
                .setTextColorCenter(ContextCompat.getColor(activity!!, R.color.text_primary))
                .setTextColorOut(ContextCompat.getColor(activity!!, R.color.color_333333))
                .setDividerType(WheelView.DividerType.FILL)
                .build()

            sexOptions.setPicker(
                CommonList.sSexList
            )
            sexOptions.show()
        }
        ll_address.setOnClickListener {
            val intent = Intent(activity, LocationActivity::class.java)
            // The request is started on the host activity with TYPE_CITY. The result is read in
            // onActivityResult below.
            activity!!.startActivityForResult(intent, TYPE_CITY)
        }
    }

    // Copies the model into the form and keeps it for isEdit. Sex values 0 and 1 set the text; any
    // other value leaves tv_sex unchanged. mSexType is not touched here, so it stays -1 unless the
    // picker is used.
    fun showMessage(model: IdentityInfo) {
        mInfo = model
        et_name.setText(model.realName)
        et_nickname.setText(model.nickname)
        et_english_name.setText(model.englishName)
        when (model.sex) {
            0 -> tv_sex.text = "男"
            1 -> tv_sex.text = "女"
        }
        Log.e("showMessage", "---" + model.age.toString() + "---")
        et_age.setText(model.age.toString())
        et_stature.setText(model.height)
        et_weight.setText(model.weight)
        et_university.setText(model.college)
        et_subject.setText(model.profession)
        et_nation.setText(model.nation)
        et_nation_home.setText(model.nativePlace)
        tv_address.text = model.livePlace
        et_wechat.setText(model.wechart)
        personAbout.setText(model.works)
    }

    // On RESPONSE_OK, each non-empty server list replaces the local contents, while an empty
    // server list leaves the old items in place. Any other status shows t.message, and a failed
    // request shows the throwable's message.
    fun initLabelData(userNo: Int) {
        RetrofitClient.getApiService().getLabelAndSpecial(userNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                when (t.status) {
                    StateValue.RESPONSE_OK -> {
                        if (!t.context.labelList.isEmpty()) {
                            if (labelList == null) {
                                labelList = ArrayList()
                            }
                            // When the local list already has items, the adapter's check set is
                            // cleared first so that no stale selections survive the refill.
                            if (!labelList!!.isEmpty()) {
                                adapter!!.checkItems.clear()
                                labelList!!.clear()
                                labelList!!.addAll(t.context.labelList)
                            } else {
                                labelList!!.addAll(t.context.labelList)
                            }
                        } else {
                            Log.i("---labels---", "标签为空")
                        }
                        /*------舞台特长----------*/
                        if (!t.context.specialList.isEmpty()) {
                            if (specialList == null) {
                                specialList = ArrayList()
                            }
                            if (!specialList!!.isEmpty()) {
                                mAdapter!!.checkItems.clear()
                                specialList!!.clear()
                                specialList!!.addAll(t.context.specialList)
                            } else {
                                specialList!!.addAll(t.context.specialList)
                            }
                        } else {
                            Log.i("---labels---", "特长为空")
                        }
                        /*---有标签则选择---*/
                        mHandler.sendEmptyMessage(0)
                    }
                    else -> showToast(t.message)
                }
            }
            ) { t: Throwable? ->
                if (t != null) {
                    showToast(t.message!!)
                }
            }
    }

    // Bound to the looper of the thread that constructs the fragment. Message 0 defers
    // loadLabenData to a later pass of that looper, after the lists have been refilled.
    private var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg!!.what) {
                0 -> loadLabenData()
            }
        }
    }

    /*加载标签数据*/
    private fun loadLabenData() {
        // Example: isChecked values 0, 1, 1 give indices 1 and 2, and those two Labels are added
        // to the check set. Items are added on top of whatever checkItems already holds, and
        // initLabelData clears it only when the old list was non-empty.
        if (!labelList!!.isEmpty()) {
            val indexs = ArrayList<Int>()
            /*标签*/
            for (i in labelList!!.indices) {
                if (labelList!![i].isChecked == 1) {
                    indexs.add(i)
                }
            }
            for (index in indexs) {
                adapter!!.checkItems.add(labelList!![index])
            }
        }
        if (!specialList!!.isEmpty()) {
            //舞台特长
            val indexs = ArrayList<Int>()
            for (i in specialList!!.indices) {
                if (specialList!![i].isChecked == 1) {
                    indexs.add(i)
                }
            }
            for (index in indexs) {
                mAdapter!!.checkItems.add(specialList!![index])
            }
        }
        // Both grids are redrawn so the newly checked items appear.
        adapter!!.notifyDataSetChanged()
        mAdapter!!.notifyDataSetChanged()
    }

    /*修改编辑*/
    fun isEdit(b: Int) {
        // 0 locks every field and hides the six tv markers and both arrows, and 1 unlocks them.
        // Any other value changes nothing. Both branches pass the mode to the two adapters and
        // refresh them.
        if (b == 0) {
            //禁用掉控件
            tv1.visibility = View.INVISIBLE
            tv2.visibility = View.INVISIBLE
            tv3.visibility = View.INVISIBLE
            tv4.visibility = View.INVISIBLE
            tv5.visibility = View.INVISIBLE
            tv6.visibility = View.INVISIBLE
            et_name.isEnabled = false
            ll_sex.isEnabled = false
            ll_address.isEnabled = false
            et_nickname.isEnabled = false
            et_english_name.isEnabled = false
            et_university.isEnabled = false
            et_subject.isEnabled = false
            et_nation.isEnabled = false
            et_nation_home.isEnabled = false
            sex_arrow.visibility = View.GONE
            address_arrow.visibility = View.GONE
            et_weight.isEnabled = false
            et_stature.isEnabled = false
            tv_address.isEnabled = false
            et_age.isEnabled = false
            et_wechat.isEnabled = false
            personAbout.isEnabled = false
            mAdapter!!.b = false
            adapter!!.b = false
            adapter!!.notifyDataSetChanged()
            mAdapter!!.notifyDataSetChanged()
        } else if (b == 1) {
            tv1.visibility = View.VISIBLE
            tv2.visibility = View.VISIBLE
            tv3.visibility = View.VISIBLE
            tv4.visibility = View.VISIBLE
            tv5.visibility = View.VISIBLE
            tv6.visibility = View.VISIBLE
            ll_address.isEnabled = true
            et_nickname.isEnabled = true
            et_english_name.isEnabled = true
            et_university.isEnabled = true
            et_subject.isEnabled = true
            et_nation.isEnabled = true
            address_arrow.visibility = View.VISIBLE
            et_weight.isEnabled = true
            et_stature.isEnabled = true
            tv_address.isEnabled = true
            et_wechat.isEnabled = true
            personAbout.isEnabled = true
            rl_special.isEnabled = true
            rl_label.isEnabled = true
            // Name, age, sex and native place stay editable only while the model has no id card
            // number. ll_sex and sex_arrow follow the same rule.
            if (TextUtils.isEmpty(mInfo!!.idCard)) {
                //身份证为空，可修改
                et_name.isEnabled = true
                et_age.isEnabled = true
                ll_sex.isEnabled = true
                sex_arrow.visibility = View.VISIBLE
                et_nation_home.isEnabled = true
            } else {
                et_name.isEnabled = false
                et_age.isEnabled = false
                ll_sex.isEnabled = false
                sex_arrow.visibility = View.GONE
                et_nation_home.isEnabled = false
            }
            mAdapter!!.b = true
            adapter!!.b = true
            adapter!!.notifyDataSetChanged()
            mAdapter!!.notifyDataSetChanged()
        }


    }

    /*获取所有被选择的标签*/
    fun getSelectedLabel(): String? {
        // Joins the label_id of every label whose isChecked is 1, in list order, with commas and
        // no spaces. For example, ids 3 and 7 give "3,7", and no checked labels give an empty
        // string. It reads the Label flags, not adapter.checkItems.
        var label_id: String? = ""
        // With an empty list the range is 0..-1, so the loop does not run. A null list throws
        // here.
        for (i in 0..labelList?.size!! - 1) {
            if (labelList!![i].isChecked == 1) {
                if (label_id == "") {
                    label_id = labelList!![i].label_id.toString()
                } else {
                    label_id = label_id + "," + labelList!![i].label_id
                }
            }
        }
        Log.i("---labelid---", label_id)
        return label_id
    }

    /*获取所有被选择的特长*/
    fun getSelectedSpecial(): String? {
        // Uses the same joining as getSelectedLabel, applied to the speciality list.
        var label_id: String? = ""
        for (i in 0..specialList?.size!! - 1) {
            if (specialList!![i].isChecked == 1) {
                if (label_id == "") {
                    label_id = specialList!![i].label_id.toString()
                } else {
                    label_id = label_id + "," + specialList!![i].label_id
                }
            }
        }
        Log.i("---labelid---", label_id)
        return label_id
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are used, so a cancelled picker keeps the current address.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                TYPE_CITY -> {
                    // Falls back to a fixed default city when the extra is missing. With no data
                    // intent the result is null, and the address text shows empty.
                    val city = data?.extras?.getString(IntentKey.LOCATION_CITY, "杭州市")
                    tv_address.text = city
                }
            }

        }
    }


}
