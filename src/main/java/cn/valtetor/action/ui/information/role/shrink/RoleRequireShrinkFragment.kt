/*
 * Shows one actor requirement in a panel that can be collapsed. initView reads the requirement id
 * and the shrink flag from the fragment arguments and asks the presenter to load the requirement.
 * The presenter then calls professionalInfo or temporaryInfo. Each of these fills its own fields,
 * points the salary row at the compensation screen, and calls showBasicInfo for the shared fields.
 * showBasicInfo stores the model for getRoleInfo and passes it to the host context through
 * OnCrewInfoListener, which onAttach requires that context to implement.
 */
package cn.valtetor.action.ui.information.role.shrink

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.information.compensation.CompensationStandardActivity
import cn.valtetor.action.ui.user.picture.ImageViewerActivity
import java.text.SimpleDateFormat

class RoleRequireShrinkFragment : BaseMvpFragment<RoleRequireShrinkContract.View,
        RoleRequireShrinkPresenter>(), RoleRequireShrinkContract.View {

    /**
     * Kept after initView so the salary click handlers can pass the same id on.
     */
    private var mRequireId: String? = null
    /**
     * The last model shown; it is set only in showBasicInfo, so it stays null until the presenter
     * has answered.
     */
    private var mInfo: ActorRequireInfo? = null
    private var mCrewInfoListener: OnCrewInfoListener? = null

    override fun getLayout() = R.layout.fragment_actor_requirest_shrink

    /**
     * The host is notified with each model once the shared fields have been filled.
     */
    interface OnCrewInfoListener {
        fun showRequireInfo(info: ActorRequireInfo?)
    }

    override fun initView() {

        // A flag of 1 shows the collapse arrow; a missing key defaults to 0, which hides the
        // arrow.
        val shrink = arguments!!.getInt(IntentKey.CAN_SHRINK, 0)
        mRequireId = arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID)

        // The result arrives later through professionalInfo or temporaryInfo, not as a return
        // value.
        mPresenter?.getActorRequireInfo(mRequireId!!)

        view!!.findViewById<ImageView>(R.id.apply_shrink_down)
                .visibility = if (shrink == 1) View.VISIBLE else View.GONE

        view!!.findViewById<ImageView>(R.id.apply_shrink_down)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Toggles the panel between GONE and VISIBLE; any other state, such as
                        // INVISIBLE, is treated as shown and becomes GONE.
                        view!!.findViewById<LinearLayout>(R.id.apply_shrink_root)
                                .visibility =
                                if (view!!.findViewById<LinearLayout>(R.id.apply_shrink_root)
                                                .visibility == View.GONE
                                ) View.VISIBLE else View.GONE

                    }

                })

    }

    override fun professionalInfo(model: ActorRequireInfo) {
        view!!.findViewById<TextView>(R.id.apply_nickname).text = model.role_name

        view!!.findViewById<TextView>(R.id.apply_play_time).text = ""

        // "cm" is appended only when the text lacks it, so "170" shows as "170cm" and "170cm" is
        // left unchanged.
        if ((model.height!!).contains("cm")) {
            view!!.findViewById<TextView>(R.id.apply_height_rang).text =
                    getString(R.string.height_rang) + " " + model.height
        } else {
            view!!.findViewById<TextView>(R.id.apply_height_rang).text =
                    getString(R.string.height_rang) + " " + model.height + "cm"
        }
        // The click listener below captures this list; it stays empty when there is no script.
        val imageList = ArrayList<String>()
        if (TextUtils.isEmpty(model.character_script)) {
            view!!.findViewById<TextView>(R.id.apply_play_content).text = (getString(R.string.play_content) + " " + "暂无")
            view!!.findViewById<TextView>(R.id.apply_check).visibility =
                    View.GONE
        } else {
            // The script is a comma-separated list of images, and the label shows their count; for
            // example "a,b,c" becomes "3 张".
            val imgList: List<String> = (model.character_script!!).split(",")
            imageList.clear()
            imageList.addAll(imgList)

            view!!.findViewById<TextView>(R.id.apply_play_content).text = ((getString(R.string.play_content) + " " + imgList.size + " 张 "))
            view!!.findViewById<TextView>(R.id.apply_check).visibility = View.VISIBLE
        }

        // The listener is attached even when the button is hidden; it opens the image viewer with
        // the collected list.
        view!!.findViewById<TextView>(R.id.apply_check).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val b = Bundle()
                b.putStringArrayList(IntentKey.CREW_IMAGE, imageList)
                goNext(ImageViewerActivity::class.java, b)
            }

        })


        showBasicInfo(model)
        view!!.findViewById<TextView>(R.id.apply_height_rang).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.apply_play_ll).visibility = View.VISIBLE

        view!!.findViewById<LinearLayout>(R.id.llApplySalary).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Adds the id, the role type and the salary to the fragment's own arguments bundle
                // before opening the compensation screen.
                val b = arguments!!
                b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
                b.putString(IntentKey.ROLE_TYPE, "角色演员")
                b.putString(IntentKey.SALARY_TEMPORARY, model.salary.toString())
                goNext(CompensationStandardActivity::class.java, b)
            }

        })

    }


    /**
     * Temporary roles have no role name, so a fixed label is shown instead; an empty special
     * requirement shows as "无".
     */
    override fun temporaryInfo(model: ActorRequireInfo) {
        view!!.findViewById<TextView>(R.id.apply_nickname).text = "临时演员"
        view!!.findViewById<TextView>(R.id.apply_spacial_require).text = "" + getString(R.string.spacial_require) + " " +
                if (TextUtils.isEmpty(model.special_require)) "无" else model.special_require

        view!!.findViewById<TextView>(R.id.apply_spacial_require).visibility = View.VISIBLE

        showBasicInfo(model)

        view!!.findViewById<LinearLayout>(R.id.llApplySalary).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val b = arguments!!
                b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
                b.putString(IntentKey.ROLE_TYPE, "临时演员")
                b.putString(IntentKey.SALARY_TEMPORARY, model.salary.toString())
                goNext(CompensationStandardActivity::class.java, b)
            }

        })
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    private fun showBasicInfo(model: ActorRequireInfo) {
        mInfo = model
        mCrewInfoListener?.showRequireInfo(mInfo)

        view!!.findViewById<TextView>(R.id.apply_nickname).visibility = View.VISIBLE

        view!!.findViewById<TextView>(R.id.apply_salary).visibility = View.VISIBLE
        // The salary is shown as a whole number through toInt.
        view!!.findViewById<TextView>(R.id.apply_salary).text = "¥" + model.salary.toInt() + " / 工"

        view!!.findViewById<TextView>(R.id.apply_recruit_count).text = (getString(R.string.recruit_count) + " " + model.people_num + "人")

        view!!.findViewById<TextView>(R.id.apply_age_rang).text = (getString(R.string.age_limit) + " " + model.age + "岁")

        // model.sex is used as an index into CommonList.sSexList.
        view!!.findViewById<TextView>(R.id.apply_sex).text = (getString(R.string.sex_item) + " " + CommonList.sSexList[model.sex])

        view!!.findViewById<TextView>(R.id.apply_character_style).text = "" + getString(R.string.character_style) + " " +
                (if (TextUtils.isEmpty(model.label_name)) "无" else model.label_name)

        // Uses the device's default locale and time zone.
        val format = SimpleDateFormat("yyyy.MM.dd HH:mm")
        view!!.findViewById<TextView>(R.id.apply_gather_time).text = (getString(R.string.gather_time) + " " + format.format(model.set_time))

        view!!.findViewById<TextView>(R.id.apply_gather_space).text = (getString(R.string.gather_space) + " " + model.collective_address)

        val publishFormat = SimpleDateFormat("yyyy-MM-dd")
        // create_time is turned into a Long and formatted as epoch milliseconds, with the date
        // only.
        view!!.findViewById<TextView>(R.id.apply_publish_time).text = (publishFormat.format(model.create_time.toLong()) + " " + getString(R.string.publish_time))

        view!!.findViewById<TextView>(R.id.apply_copy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Copies the gathering address to the system clipboard.
                val cm = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 将文本内容放到系统剪贴板里。
                val mData = ClipData.newPlainText("gatherspace", model.collective_address)
                cm.primaryClip = mData
                showToast("复制到剪贴板")
            }

        })

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host context does not implement
        // OnCrewInfoListener.
        mCrewInfoListener = context as OnCrewInfoListener
    }

    /**
     * Returns null until a view callback has run showBasicInfo.
     */
    fun getRoleInfo(): ActorRequireInfo? {
        return mInfo
    }
}
