/*
 * Shows one actor require. initView reads the require id from the fragment arguments and asks the
 * presenter to load it, and the presenter later calls showBasicInfo with the result, which fills
 * the labels and wires the image, copy and salary buttons. The arguments Bundle is shared state:
 * showBasicInfo writes the sex into it, the salary click adds the require id, role type and
 * salary, and the invite button forwards that same Bundle.
 */
package cn.valtetor.action.ui.cooperation.consociation.leadrecommend.require

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.consociation.invite.leader.ActorInvitedActivity
import cn.valtetor.action.ui.information.compensation.CompensationStandardActivity
import cn.valtetor.action.ui.user.picture.ImageViewerActivity

import java.text.SimpleDateFormat

class ProfessinalRequireFragment: BaseMvpFragment<ProfessianlRequireContract.View, ProfessionalRequirePresenter>(),
    ProfessianlRequireContract.View {

    /**
     * Set once in initView; the salary click puts it back into the arguments.
     */
    private var mRequireId:String? = null
    /**
     * Holds the script image paths from the last showBasicInfo, and the tvPlayCheck click hands
     * this list to the image viewer.
     */
    private val mImageList:ArrayList<String> = arrayListOf()


    override fun getLayout(): Int = R.layout.fragment_professional_require

    /**
     * Looks up views in the fragment's root view, so it can only be used after that view exists.
     */
    private fun <T : View> findViewById(id: Int): T = view!!.findViewById(id)

    override fun initView() {
        // The argument must be present; the id goes straight to the presenter, whose answer
        // arrives later through showBasicInfo.
        mRequireId = arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID)
        mPresenter?.getActorRequireInfo(mRequireId!!)
        // The arrow currently has no action
        findViewById<ImageView>(R.id.ivArrow).setOnClickListener {
        }
        findViewById<TextView>(R.id.tvRequireInvite).setOnClickListener {
            // Forwards the arguments Bundle itself, so once showBasicInfo has run it also carries
            // the sex written there.
            goNext(ActorInvitedActivity::class.java, arguments)
        }
    }

    override fun showBasicInfo(model: ActorRequireInfo) {
        findViewById<TextView>(R.id.tvRequireNickname).text = model.role_name

        // Adds the unit only when it is missing, so "170" and "170cm" both show as "170cm" after
        // the label.
        if (model.height!!.contains("cm"))    {
            findViewById<TextView>(R.id.tvHeightRange).text = getString(R.string.height_rang) + " " + model.height
        } else {
            findViewById<TextView>(R.id.tvHeightRange).text = getString(R.string.height_rang) + " " + model.height + "cm"
        }
        findViewById<TextView>(R.id.tvActorFeature).text = getString(R.string.character_style) + " " + model.label_name

        // With no script the count reads 暂无 and the view button is hidden.
        if (TextUtils.isEmpty(model.character_script))    {
            findViewById<TextView>(R.id.tvPlayContent).text = getString(R.string.play_content) + " " + "暂无"
            findViewById<TextView>(R.id.tvPlayCheck).visibility = View.GONE
        }  else  {
            // The script is a comma-separated list, so "a.jpg,b.jpg" gives two paths and shows 2
            // 张. Clearing first keeps a repeated load from adding the paths twice.
            val imgList = model.character_script!!.split(",")
            mImageList.clear()
            mImageList.addAll(imgList)
            findViewById<TextView>(R.id.tvPlayContent).text = getString(R.string.play_content) + " " + imgList.size + " " + "张"
            findViewById<TextView>(R.id.tvPlayCheck).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tvPlayCheck).setOnClickListener {
            val b = Bundle()
            b.putStringArrayList(IntentKey.CREW_IMAGE, mImageList)
            goNext(ImageViewerActivity::class.java,b)
        }

        findViewById<TextView>(R.id.apply_copy).setOnClickListener {
           // 获取剪贴板管理器：
            val cm: ClipboardManager = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
           // 创建普通字符型ClipData
            val mData: ClipData = ClipData.newPlainText("gatherspace",model.collective_address)
            // 将ClipData内容放到系统剪贴板里
            cm.setPrimaryClip(mData)
            showToast("复制到剪贴板")
        }

        // The label shows the salary through toInt, while the salary screen receives its toString
        // form.
        findViewById<TextView>(R.id.tvSalary).text = "¥" + model.salary.toInt() + " / 工"
        findViewById<TextView>(R.id.tvRecruitCount).text = getString(R.string.recruit_count) + " " + model.people_num + "人"
        findViewById<TextView>(R.id.tvAgeRange).text = getString(R.string.age_limit) + " " + model.age + "岁"
        // The sex code is used as the key into CommonList.sSexList.
        findViewById<TextView>(R.id.tvSex).text = getString(R.string.sex_item) + " " + CommonList.sSexList.get(model.sex)

        // Written into the arguments so screens opened with this Bundle receive the sex as a
        // string.
        arguments!!.putString("sex",model.sex.toString())

        val formatGather = SimpleDateFormat("yyyy.MM.dd HH:mm")
        // Gather time is shown from year down to minute, while publish time below shows only month
        // and day.
        findViewById<TextView>(R.id.tvGatherTime).text = getString(R.string.gather_time) + " " + formatGather.format(model.set_time)
        findViewById<TextView>(R.id.apply_gather_space).text = getString(R.string.gather_space) + " " + model.collective_address

        val formatPublish = SimpleDateFormat("MM-dd")
        findViewById<TextView>(R.id.tvPublishTime).text = formatPublish.format(model.create_time.toLong()) + " " + getString(R.string.publish_time)

        findViewById<TextView>(R.id.tvSalary).setOnClickListener {
            // Writes into the arguments Bundle itself, so these keys remain there for any later
            // navigation.
            val b = arguments!!
            b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
            b.putString(IntentKey.ROLE_TYPE,"角色演员")
            b.putString(IntentKey.SALARY_TEMPORARY, model.salary.toString())
            goNext(CompensationStandardActivity::class.java, b)
        }
    }
}
