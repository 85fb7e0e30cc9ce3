/*
 * Shows one actor recruitment requirement and lets its owner cancel it or copy the gathering
 * address. initView reads the requirement id and the IS_MY flag from the arguments and asks the
 * presenter to load the requirement. The presenter then calls showTemInfo or showProInfo, and both
 * start with showBasicInfo for the shared fields. The loaded model and the cancel result reach the
 * hosting activity through RoleInfoListener.
 */
package cn.valtetor.action.ui.information.role.director

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.information.compensation.CompensationStandardActivity
import cn.valtetor.action.ui.user.picture.ImageViewerActivity
import cn.valtetor.action.utils.SPUtils

import java.text.SimpleDateFormat

class DirectorRoleFragment : BaseMvpFragment<DirectorRoleContract.View, DirectorRolePresenter>(), DirectorRoleContract.View {

    override fun getLayout(): Int = R.layout.layout_apply_top

    /**
     * 1 when the requirement belongs to the current user; any other value, including the default 0
     * when the argument is missing, hides the cancel button and may hide the salary.
     */
    private var mIsMy: Int = 0
    private var mListener: RoleInfoListener? = null

    override fun initView() {
        // Both reads use arguments!!, so the fragment must be created with an arguments bundle or
        // this throws.
        val requireId = arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID)
        mIsMy = arguments!!.getInt(IntentKey.IS_MY, 0)
        mPresenter?.showRoleInfo(requireId)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must implement RoleInfoListener; any other context makes this cast throw
        // ClassCastException.
        mListener = context as RoleInfoListener
    }

    /**
     * Used when the requirement has no role name; it falls back to a fixed placeholder for an
     * empty special requirement, and both salary views pass this fragment's own arguments to the
     * compensation screen.
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun showTemInfo(model: ActorRequireInfo) {
        showBasicInfo(model)
        view!!.findViewById<TextView>(R.id.apply_spacial_require).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.apply_nickname).text = "临时演员"
        view!!.findViewById<TextView>(R.id.apply_spacial_require).text = "${getString(R.string.spacial_require)} ${if (TextUtils.isEmpty(model.special_require)) "无" else model.special_require}"
        view!!.findViewById<TextView>(R.id.apply_mid_salary).setOnClickListener {
            val b = arguments
            goNext(CompensationStandardActivity::class.java, b)
        }
        view!!.findViewById<ImageView>(R.id.apply_mid_right).setOnClickListener {
            val b = arguments
            goNext(CompensationStandardActivity::class.java, b)
        }
    }

    /**
     * Used when the requirement has a role name; it adds the height, play time and script image
     * rows on top of the shared fields.
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun showProInfo(model: ActorRequireInfo) {
        showBasicInfo(model)
        view!!.findViewById<TextView>(R.id.apply_height_rang).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.apply_play_time).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.apply_play_ll).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.apply_nickname).text = model.role_name
        view!!.findViewById<TextView>(R.id.apply_play_time).text = "${getString(R.string.even_play_time)} 不确定"
        val height = model.height
        // height!! throws on null; a value that already contains cm is shown as is, otherwise the
        // unit is appended, e.g. 170 becomes 170cm.
        if (height!!.contains("cm")) {
            view!!.findViewById<TextView>(R.id.apply_height_rang).text = "${getString(R.string.height_rang)} ${model.height}"
        } else {
            view!!.findViewById<TextView>(R.id.apply_height_rang).text = "${getString(R.string.height_rang)} ${model.height}cm"
        }
        // The apply_check listener captures this list; with no script it stays empty and the
        // button is hidden.
        val mImageList = ArrayList<String>()
        if (TextUtils.isEmpty(model.character_script)) {
            view!!.findViewById<TextView>(R.id.apply_play_content).text = "${getString(R.string.play_content)} 暂无"
            view!!.findViewById<TextView>(R.id.apply_check).visibility = View.GONE
        } else {
            val character_script = model.character_script
            // The script is a comma-separated list, e.g. a.jpg,b.jpg gives two entries and a count
            // of 2 in the label.
            val imgList = character_script!!.split(",")
            mImageList.clear()
            mImageList.addAll(imgList)
            view!!.findViewById<TextView>(R.id.apply_play_content).text = "${getString(R.string.play_content)} ${imgList.size}张 /"
            view!!.findViewById<TextView>(R.id.apply_check).visibility = View.VISIBLE
        }
        view!!.findViewById<TextView>(R.id.apply_check).setOnClickListener {
            val b = Bundle()
            b.putStringArrayList(IntentKey.CREW_IMAGE, mImageList)
            goNext(ImageViewerActivity::class.java, b)
        }
    }

    /**
     * Fills the fields shared by both requirement kinds and wires the cancel and copy buttons; the
     * show methods call it first, so anything they set afterwards overrides it.
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    private fun showBasicInfo(model: ActorRequireInfo) {
        // model.sex is used as an index into sSexList, so it must be within that list's bounds.
        view!!.findViewById<TextView>(R.id.apply_sex).text = "${getString(R.string.sex_item)} ${CommonList.sSexList[model.sex]}"
        // toInt() truncates, e.g. a salary of 150.8 shows as 150.
        view!!.findViewById<TextView>(R.id.apply_mid_salary).text = "¥${model.salary.toInt()} / 工"
        view!!.findViewById<TextView>(R.id.apply_recruit_count).text = "${getString(R.string.recruit_count)} ${model.people_num}人"
        view!!.findViewById<TextView>(R.id.apply_age_rang).text = "${getString(R.string.age_limit)} ${model.age}岁"
        view!!.findViewById<TextView>(R.id.apply_character_style).text="${getString(R.string.character_style)} ${if(TextUtils.isEmpty(model.label_name)) "无" else model.label_name}"
        Log.e("apply_character_style",model.label_name+"-----")
        val format = SimpleDateFormat("yyyy.MM.dd HH:mm")
        view!!.findViewById<TextView>(R.id.apply_gather_time).text = "${getString(R.string.gather_time)} ${format.format(model.set_time)}"
        view!!.findViewById<TextView>(R.id.apply_gather_space).text = "${getString(R.string.gather_space)} ${model.collective_address}"
        view!!.findViewById<LinearLayout>(R.id.llSalary).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.apply_salary).text = "¥${model.salary.toInt()} / 工"
        val publishFormat = SimpleDateFormat("yyyy-MM-dd")
        // create_time is converted to a Long, which SimpleDateFormat treats as epoch milliseconds.
        view!!.findViewById<TextView>(R.id.apply_publish_time).text = "${publishFormat.format(model.create_time.toLong())}${getString(R.string.publish_time)}"

        val sp = SPUtils.getInstance(activity, C.USERINFO_SP)
        // Falls back to 4 when no user type is stored; the presenter reads the same key with the
        // same default.
        val roleType = sp!!.getInt(C.SP_USER_TYPE, 4)
        view!!.findViewById<TextView>(R.id.apply_cancle).visibility = if (mIsMy == 1) View.VISIBLE else View.GONE
        // Net effect: visible whenever mIsMy is 1, otherwise INVISIBLE (space kept) only for user
        // type 1; the arrow icon below follows the same rule.
        view!!.findViewById<TextView>(R.id.apply_mid_salary).visibility = if (mIsMy == 1) {
            if (roleType == 1) {
                View.VISIBLE
            } else {
                View.VISIBLE
            }
        } else {
            if (roleType == 1) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
        view!!.findViewById<ImageView>(R.id.apply_mid_right).visibility = if (mIsMy == 1) {
            if (roleType == 1) {
                View.VISIBLE
            } else {
                View.VISIBLE
            }
        } else {
            if (roleType == 1) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
        mListener?.showRoleInfo(model)
        //取消招募
        view!!.findViewById<TextView>(R.id.apply_cancle).setOnClickListener {
            mPresenter?.cancelRecruit()
        }

        // Copies only the gathering address to the system clipboard as plain text.
        view!!.findViewById<TextView>(R.id.apply_copy).setOnClickListener {
            //获取剪贴板管理器：
            val cm = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mData = ClipData.newPlainText("gatherspace", model.collective_address)
            // 将ClipData内容放到系统剪贴板里。
            cm.primaryClip = mData
            showToast("复制到剪贴板")
        }


    }

    /**
     * The presenter calls this after showTemInfo or showProInfo, so it overrides the visibility
     * that showBasicInfo just set.
     */
    override fun hideSalary() {
        view!!.findViewById<TextView>(R.id.apply_mid_salary).visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(R.id.apply_mid_right).visibility = View.INVISIBLE
    }

    /**
     * Replaces only the apply_salary text, in the same format as showBasicInfo; the view must
     * already exist or view!! throws.
     */
    fun setSalary(salary: Int) {
        view!!.findViewById<TextView>(R.id.apply_salary).text = "¥$salary / 工"
    }

    interface RoleInfoListener {
        fun showRoleInfo(info: ActorRequireInfo)
        fun cancelSucceed()
    }

    override fun cancelSucceed() {
        mListener?.cancelSucceed()
    }
}
