/*
 * Shows one actor requirement inside a fragment. The requirement id comes from the fragment
 * arguments and goes to the presenter, which later calls professionalInfo for a named role or
 * temporaryInfo otherwise. Both paths end in showBasicInfo, which stores the model, notifies the
 * optional listener and fills the shared rows such as salary, headcount, gather time and address.
 * Tapping the salary row opens the compensation screen with the arguments bundle, and the script
 * link opens an image viewer. The public setters and getters let a host change salary visibility
 * and read headcount and salary after loading.
 */
package cn.valtetor.action.ui.information.role.cooperation

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.information.compensation.CompensationStandardActivity
import cn.valtetor.action.ui.user.picture.ImageViewerActivity
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import java.text.SimpleDateFormat

/**
 * 展示演员需求信息（角色、剧本、薪资等）
 * */
class ActorRequireFragment : BaseMvpFragment<ActorRequireContract.View, ActorRequirePresenter>(),
    ActorRequireContract.View {

    private var mRequireId: String? = null
    /**
     * Set only in showBasicInfo, so it stays null until the presenter has delivered a model.
     */
    private var mInfo: ActorRequireInfo? = null

    override fun getLayout(): Int = R.layout.layout_apply_top

    override fun initView() {
        // Both values are dereferenced with !!, so the fragment must be created with
        // ACTOR_REQUIRE_ID in its arguments.
        mRequireId = arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID)
        // init starts the network load at once, so the display callbacks arrive later on the main
        // thread.
        mPresenter?.init(mRequireId!!)
    }

    override fun getProvide(): LifecycleProvider<FragmentEvent> = this

    override fun professionalInfo(model: ActorRequireInfo) {

        view!!.findViewById<TextView>(R.id.apply_nickname).text = model.role_name
        view!!.findViewById<TextView>(R.id.apply_play_time).text = ""
        view!!.findViewById<TextView>(R.id.apply_height_rang).text =
            getString(R.string.height_rang) + " " + model.height + "cm"
        // The click listener below captures this list, so it holds the script entries at the
        // moment the viewer is opened.
        val mImageList = mutableListOf<String>()
        if (TextUtils.isEmpty(model.character_script)) {
            view!!.findViewById<TextView>(R.id.apply_play_content).text =
                getString(R.string.play_content) + " " + "暂无"
            view!!.findViewById<TextView>(R.id.apply_check).visibility = View.GONE
        } else {
            // character_script is comma-separated; for example, "a,b,c" gives three entries and
            // the text reads "... 3 张". Empty pieces such as in "a,,b" are still counted.
            val imgList = model.character_script!!.split(",")
            mImageList.clear()
            mImageList.addAll(imgList)
            view!!.findViewById<TextView>(R.id.apply_play_content).text =
                getString(R.string.play_content) + " " + imgList.size.toString() + " 张 "
            view!!.findViewById<TextView>(R.id.apply_check).visibility = View.VISIBLE
        }

        showBasicInfo(model)

        view!!.findViewById<TextView>(R.id.apply_height_rang).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.apply_play_ll).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.apply_check).setOnClickListener {
            val b = Bundle()
            // The cast relies on mutableListOf producing an ArrayList, which putStringArrayList
            // expects.
            b.putStringArrayList(IntentKey.CREW_IMAGE, mImageList as ArrayList<String>?)
            goNext(ImageViewerActivity::class.java, b)
        }
    }

    override fun temporaryInfo(model: ActorRequireInfo) {

        // A temporary requirement has no role name, so a fixed label is shown; the height and
        // script rows are left as the layout has them.
        view!!.findViewById<TextView>(R.id.apply_nickname).text = "临时演员"
        // An empty or null special requirement is shown as 无.
        view!!.findViewById<TextView>(R.id.apply_spacial_require).text =
            getString(R.string.spacial_require) + ' ' + if (TextUtils.isEmpty(model.special_require)) "无" else model.special_require
        view!!.findViewById<TextView>(R.id.apply_spacial_require).visibility = View.VISIBLE

        showBasicInfo(model)
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    private fun showBasicInfo(model: ActorRequireInfo) {

        mInfo = model
        // The model is stored before the listener runs, so getRequireCount and getSalary already
        // answer inside the callback; with no listener set nothing is called.
        mInfoListener?.infoListener(mInfo!!)

        view!!.findViewById<TextView>(R.id.apply_nickname).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.llSalary).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.apply_salary).text = "¥" + model.salary.toInt() + " / 工"

        view!!.findViewById<TextView>(R.id.apply_recruit_count).text =
            getString(R.string.recruit_count) + " " + model.people_num + "人"
        view!!.findViewById<TextView>(R.id.apply_age_rang).text =
            getString(R.string.age_limit) + " " + model.age + "岁"
        view!!.findViewById<TextView>(R.id.apply_sex).text =
            getString(R.string.sex_item) + " " + CommonList.sSexList[model.sex]

        view!!.findViewById<TextView>(R.id.apply_character_style).text =
            getString(R.string.character_style) + ' ' + if (TextUtils.isEmpty(model.label_name)) "无" else model.label_name
        // No time zone is set, so the formatter uses the device's default zone and locale.
        val df = SimpleDateFormat("yyyy.MM.dd HH:mm")
        view!!.findViewById<TextView>(R.id.apply_gather_time).text =
            getString(R.string.gather_time) + " " + df.format(model.set_time)
        view!!.findViewById<TextView>(R.id.apply_gather_space).text =
            getString(R.string.gather_space) + " " + model.collective_address
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // create_time is turned into epoch milliseconds before formatting, and only the date part
        // is shown, followed by the publish label.
        view!!.findViewById<TextView>(R.id.apply_publish_time).text =
            sdf.format(model.create_time.toLong()) + " " + getString(R.string.publish_time)
        view!!.findViewById<TextView>(R.id.apply_copy).setOnClickListener {
            // Copies the gather address to the system clipboard as plain text.
            val cm = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            //创建ClipData对象。
            val mData = ClipData.newPlainText("gatherspace", model.collective_address)
            // 传递ClipData对象
            cm.setPrimaryClip(mData)
            showToast("复制到剪贴板")
        }
        view!!.findViewById<LinearLayout>(R.id.llSalary).setOnClickListener {
            // This is the fragment's own arguments bundle, so the keys put here are added to the
            // arguments themselves.
            val b: Bundle? = arguments
            b!!.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
            // A null role name marks a temporary actor, the same test the presenter uses to choose
            // temporaryInfo.
            b.putString(IntentKey.ROLE_TYPE, if (model.role_name == null) "临时演员" else "角色演员")
            b.putString(IntentKey.SALARY_TEMPORARY, model.salary.toString())
            goNext(CompensationStandardActivity::class.java, b)
        }
    }

    /**
     * Replaces the displayed salary and makes the row visible again, even after hideSalary.
     */
    fun setSalary(salary: Int) {
        view!!.findViewById<TextView>(R.id.apply_salary).text = "¥" + salary + " / 工"
        view!!.findViewById<LinearLayout>(R.id.llSalary).visibility = View.VISIBLE
    }

    fun setSalaryVisible(isShow: Boolean) {
        // Hiding here uses GONE, which frees the row's space, whereas hideSalary's INVISIBLE keeps
        // it.
        view!!.findViewById<LinearLayout>(R.id.llSalary).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 隐藏薪资信息
     * */
    override fun hideSalary() {
        // Called by the presenter when the user type is 4; INVISIBLE keeps the layout height
        // unchanged.
        view!!.findViewById<LinearLayout>(R.id.llSalary).visibility = View.INVISIBLE
    }

    fun getRequireCount(): Int {
        // Returns 0 until a model has loaded.
        return if (mInfo != null) mInfo!!.people_num else 0
    }

    fun getSalary(): Int {
        // Can be used only after a model has loaded, because mInfo is dereferenced with !!.
        return mInfo!!.salary.toInt()
    }

    /**
     * 设置需求信息加载后的回调
     */
    fun setOnInfoListener(listener: OnInfoListener) {
        // The listener is called only from showBasicInfo, so one set after the model arrives does
        // not see that load.
        this.mInfoListener = listener
    }

    private var mInfoListener: OnInfoListener? = null

    interface OnInfoListener {
        fun infoListener(model: ActorRequireInfo)
    }
}
