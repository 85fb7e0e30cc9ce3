/*
 * Shows a crew's details inside a host activity. initView reads the IS_MY and CREW_ID arguments,
 * asks the presenter for the crew, and wires the export item and the expand or collapse button.
 * showCrewInfo runs when the fetch succeeds. It first tells the host through OnCrewLoadListener,
 * fills the text fields, and measures the introduction once before drawing. The host must
 * implement OnCrewLoadListener, because onAttach casts the context to it. mLineCount and mIsFirst
 * are shared by the pre-draw listener and the tvMore click handler.
 */
package cn.valtetor.action.ui.information.crew

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.CrewDetail
import kotlinx.android.synthetic.main.layout_crew_info.*

import java.text.SimpleDateFormat

class CrewInfoFragment : BaseMvpFragment<CrewInfoContract.View, CrewInfoPresenter>(),
    CrewInfoContract.View {

    private var mIsMy = 0
    private var mCrewDetail: CrewDetail? = null
    /**
     * Holds the introduction's full line count, measured at the first pre-draw; the expand branch
     * restores maxLines to it.
     */
    private var mLineCount = 0
    /**
     * Makes the pre-draw listener measure only once, although it stays registered and runs every
     * frame.
     */
    private var mIsFirst = true
    private var mListener: OnCrewLoadListener? = null

    override fun getLayout(): Int = R.layout.layout_crew_info

    override fun initView() {
        mIsMy = arguments!!.getInt(IntentKey.IS_MY, 0)
        val crewId = arguments!!.getString(IntentKey.CREW_ID)
        mPresenter?.getCrewInfo(crewId)

        // INVISIBLE hides the export item but keeps its space in the layout.
        final_item.visibility = if (mIsMy == 1) View.VISIBLE else View.INVISIBLE

        // 导出excel表
        final_item.setOnClickListener {
            // A fixed file path is joined to the crew id query. Sending it as a VIEW intent lets
            // whichever app handles the URL open it.
            val url =
                C.BASE_URL + "api/excel/getExcel/测试.xls?crew_id=$crewId"
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val contentUrl = Uri.parse(url)
            intent.data = contentUrl
            startActivity(intent)
        }

        tvMore.setOnClickListener {
            // The button's own text holds the toggle state, so these strings must match the ones
            // set below exactly.
            if (tvMore.text.toString() == "展开") {
                film_introduce.maxLines = mLineCount
                tvMore.text = "收缩"
            } else {
                film_introduce.maxLines = 3
                tvMore.text = "展开"
            }

        }
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun showCrewInfo(model: CrewDetail) {

        // The host is told before any field is filled.
        mListener?.loadSucceed(model)
        mCrewDetail = model
        // 开机时间
        film_start_time.text = model.bootTime
        // 拍摄周期
        film_shoot_duration.text = "${model.shootCycle}天"
        // 拍摄状态
        film_current_progress.text = CommonList.sShootStateList[model.schedule!! - 1]
        // 剧组名称
        film_name_tv.text = model.crewName
        // 剧组类型 | 题材
        film_type.text =
            "${CommonList.sBillTypeList[model.crewType!! - 1]} | ${model.crewTheme}"
        // 发布时间
        val pattern = SimpleDateFormat("MM-dd")
        // For example, a creation time on 5 March shows as 03-05日发布.
        publish_time.text = "${pattern.format(model.createTime)}日发布"
        // 剧组介绍
        film_introduce.text = when (model.crewAbout) {
            null -> ""
            else -> model.crewAbout
        }
        // 展开 | 收缩 按钮
        film_introduce.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {

                // For an introduction that wraps to 5 lines, mLineCount becomes 5, tvMore appears
                // and the text is clamped to 3 lines. Expanding then sets maxLines to 5. With 3
                // lines or fewer, the button and maxLines are left unchanged.
                if (mIsFirst) {
                    mLineCount = film_introduce.lineCount
                    mIsFirst = false
                    if (mLineCount > 3) {
                        tvMore.visibility = View.VISIBLE
                        film_introduce.maxLines = 3
                    }
                }

                // Returning true lets every frame go ahead and draw.
                return true
            }
        })
    }

    interface OnCrewLoadListener {
        fun loadSucceed(model: CrewDetail)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement OnCrewLoadListener.
        mListener = context as OnCrewLoadListener
    }
}
