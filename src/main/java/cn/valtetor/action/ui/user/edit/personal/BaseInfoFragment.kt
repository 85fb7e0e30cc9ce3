/*
 * Shows and edits a user's basic profile: text fields, a sex picker, a city chosen on another
 * screen, and two four-column grids of selectable tags and specialties. initView must run first,
 * because it reads the user number from SharedPreferences, binds both adapters to their lists and
 * starts the network load. The load refills those lists in place on the main thread, then a
 * Handler message marks the checked items and redraws the grids. The host calls showMessage to
 * fill the fields, then isEdit to lock or unlock them (isEdit(1) needs showMessage first), and
 * reads the chosen ids back as comma-separated strings.
 */
package cn.valtetor.action.ui.user.edit.personal

import android.annotation.SuppressLint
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
import cn.valtetor.action.utils.SPUtils

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.lib.WheelView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_base_info.*

class BaseInfoFragment : BaseFragment() {

    // Backing list for the tag grid. The adapter keeps this same ArrayList instance, so after
    // initView it is only cleared and refilled, never reassigned.
    private var labelList: ArrayList<Label>? = null
    private var specialList: ArrayList<Label>? = null
    // Tag grid adapter; mAdapter below drives the specialty grid. loadLabenData rebuilds the
    // checkItems of both.
    private var adapter: LabelAndSpecialAdapter? = null
    private var mAdapter: LabelAndSpecialAdapter? = null
    private lateinit var mSp: SPUtils
    // User number from SharedPreferences; -1 is only the initial value before initView runs.
    private var mUserNo = -1
    // Index picked in the sex wheel, -1 until the user confirms a choice.
    private var mSexType = -1
    // Last profile passed to showMessage; isEdit(1) dereferences it.
    private var mInfo: IdentityInfo? = null
    // Built anew on each tap of ll_sex, so the save button in the custom layout refers to the
    // picker being shown.
    private lateinit var sexOptions: OptionsPickerView<String>
    private val TYPE_HOME = 100
    // Request code for the city screen, matched in onActivityResult.
    private val TYPE_CITY = 300
    // Held so onDestroyView can cancel the label request.
    private var mLabelDisposable: Disposable? = null


    override fun getLayout(): Int {
        return R.layout.fragment_base_info
    }

    override fun initView() {
        mSp = SPUtils.getInstance(activity, C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)

        labelList = ArrayList()
        specialList = ArrayList()
        rl_special.layoutManager = GridLayoutManager(activity, 4)
        mAdapter = LabelAndSpecialAdapter(R.layout.label_item, specialList!!, true)
        rl_special.adapter = mAdapter
        rl_label.layoutManager = GridLayoutManager(activity, 4)
        adapter = LabelAndSpecialAdapter(R.layout.label_item, labelList!!, false)
        rl_label.adapter = adapter


        // Started only after both adapters exist, because the response just refills their lists
        // and notifies them.
        initLabelData(mUserNo)

        ll_sex.setOnClickListener {
            sexOptions = OptionsPickerView.Builder(activity,
                OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
                    mSexType = options1
                    tv_sex.text = CommonList.sSexList[options1]
                }).setLayoutRes(R.layout.dialog_wheel_single) {

                val tvTitle = it.findViewById<TextView>(R.id.wheel_title_tv)
                val ivSave = it.findViewById<ImageView>(R.id.wheel_save_iv)

                tvTitle.text = "选择性别"

                // Confirming passes the current wheel position to the select listener above, then
                // closes the picker.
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
            sexOptions.setPicker(CommonList.sSexList)
            sexOptions.show()

        }

        ll_address.setOnClickListener {
            val intent = Intent(activity, LocationActivity::class.java)
            // Launched with TYPE_CITY; the chosen city is read back in onActivityResult.
            activity!!.startActivityForResult(intent, TYPE_CITY)
        }

    }

    @SuppressLint("SetTextI18n")
    fun showMessage(model: IdentityInfo) {

        mInfo = model

        et_name.setText(model.realName)
        et_nickname.setText(model.nickname)
        et_english_name.setText(model.englishName)
        // Only 0 and 1 are mapped; any other value leaves the previous sex text in place.
        when (model.sex) {
            0 -> tv_sex.text = "男"
            1 -> tv_sex.text = "女"
        }

        Log.e("showMessage","---"+model.age+"---")
        // age is converted to text, while height and weight are set as given.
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

    /**
     * 初始化标签/特长数据
     */
    private fun initLabelData(userNo: Int) {
        mLabelDisposable = RetrofitClient.getApiService().getLabelAndSpecial(userNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Any status other than RESPONSE_OK shows the server message and leaves both lists
                // untouched.
                if (it.status == StateValue.RESPONSE_OK) {
                    // An empty tag list from the server keeps the tags already shown rather than
                    // clearing them.
                    if (it.context.labelList.isNotEmpty()) {
                        if (labelList == null) {
                            labelList = arrayListOf()
                        }
                        // On a reload the old check marks are dropped along with the old items.
                        // loadLabenData can then rebuild them from the new isChecked flags without
                        // duplicates.
                        if (labelList!!.isNotEmpty()) {
                            adapter!!.checkItems.clear()
                            labelList!!.clear()

                            labelList!!.addAll(it.context.labelList)
                        } else {
                            labelList!!.addAll(it.context.labelList)
                        }
                    } else {
                        Log.i("---labels---", "标签为空")
                    }

                    // Specialties follow the same rule: the list is replaced only when the
                    // response has entries.
                    if (it.context.specialList.isNotEmpty()) {
                        if (specialList == null) {
                            specialList = arrayListOf()
                        }
                        if (specialList!!.isNotEmpty()) {
                            mAdapter!!.checkItems.clear()
                            specialList!!.clear()
                            specialList!!.addAll(it.context.specialList)

                        } else {
                            specialList!!.addAll(it.context.specialList)
                        }
                    } else {
                        Log.i("---labels---", "特长为空")

                    }

                    // Marking and redraw happen in loadLabenData, reached through mHandler.
                    mHandler.sendEmptyMessage(0)
                } else {
                    showToast(it.message)
                }
            }, Consumer {
                // Network and parsing failures arrive here. The toast falls back to the
                // exception's text when it has no message.
                if (it != null) {
                    showToast(it.message ?: it.toString())
                }
            })
    }


    // Handler() binds to the looper of the thread that creates it. handleMessage therefore runs in
    // a later loop pass, after the subscriber returns, and it handles only what == 0.
    private var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg!!.what) {
                0 -> loadLabenData()
            }
        }
    }


    // Copies each item whose isChecked is 1 into its adapter's checkItems, then redraws both
    // grids. With an empty list the loop is skipped and the grid is simply redrawn.
    private fun loadLabenData() {

        if (labelList!!.isNotEmpty()) {
            for (i in 0 until labelList!!.size) {
                if (labelList!![i].isChecked == 1) {
                    adapter!!.checkItems.add(labelList!![i])
                }
            }
        }
        if (specialList!!.isNotEmpty()) {
            for (i in 0 until specialList!!.size) {
                if (specialList!![i].isChecked == 1) {
                    mAdapter!!.checkItems.add(specialList!![i])
                }
            }
        }

        adapter!!.notifyDataSetChanged()
        mAdapter!!.notifyDataSetChanged()

    }

    // b == 0 makes the page read-only: hint views tv1 to tv6 are hidden, the arrows are gone and
    // every field is disabled. b == 1 reopens it; any other value changes nothing.
    @SuppressLint("RestrictedApi")
    fun isEdit(b: Int) {

        if (b == 0) {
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
            // When the profile has an ID card number, the name, age, sex and native place stay
            // locked even in edit mode. With an empty or null idCard they become editable.
            mInfo!!.apply {
                if (TextUtils.isEmpty(idCard)) {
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
            }

            // The adapters' b flag follows the mode, and both grids are redrawn to show it.
            mAdapter!!.b = true
            adapter!!.b = true
            adapter!!.notifyDataSetChanged()
            mAdapter!!.notifyDataSetChanged()
        }
    }


    // Joins the label_id of items whose isChecked is 1, in list order. For example, checked ids 3
    // and 7 give "3,7"; with none checked the result is the empty string, never null.
    fun getSelectedLabel(): String? {
        var label_id = ""
        for (i in 0..labelList!!.size - 1) {
            if (labelList!![i].isChecked == 1) {
                // An empty string means no id has been added yet; every later id gets a leading
                // comma.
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

    // Joins the specialty list the same way.
    fun getSelectedSpecial(): String? {
        var label_id = ""
        for (i in 0..specialList!!.size - 1) {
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

    override fun onDestroyView() {
        // Disposed before the views go away, so a late response cannot touch the grids or show a
        // toast.
        mLabelDisposable?.dispose()
        mLabelDisposable = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes and cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == TYPE_CITY) {
            val bundle = data?.extras
            // With no extras the address becomes null. With extras but no city key, the default
            // city name is used.
            tv_address.text = bundle?.getString(IntentKey.LOCATION_CITY, "杭州市")
        }
    }
}
