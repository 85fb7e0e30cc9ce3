/*
 * Shows one crew's details from the fragment arguments. initView reads the arguments, sets whether
 * final_item is shown, fills the text fields through showCrewInfo and wires two click listeners. A
 * pre-draw listener measures the intro text's full line count once, stores it in mLineCount and
 * shows tvMore when the text runs past three lines. tvMore's handler then switches maxLines
 * between mLineCount and 3, so it needs that measuring pass to have run first.
 */
package cn.valtetor.action.ui.crew.empty

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseFragment
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.CrewDetail

import com.orhanobut.logger.Logger

import java.text.SimpleDateFormat

class CrewEmptyFragment: BaseFragment() {

    /**
     * Full line count of the intro text, read once before the first draw; it stays 0 until then
     * and is the maxLines value used when expanding.
     */
    private var mLineCount = 0
    /**
     * Only the value 1 shows final_item; any other value, including the default 0, makes it
     * INVISIBLE, which still keeps its space in the layout.
     */
    private var mIsMy = 0
    /**
     * Guards the pre-draw listener so it measures only once; the listener stays attached and just
     * returns true on later passes.
     */
    private var mIsFirst = true

    override fun getLayout(): Int = R.layout.fragment_crew_empty

    override fun initView() {
        Logger.i("crew empty")
        // Each arguments!! throws if the fragment has no arguments, and the CREW_DETAIL cast
        // throws if that entry is missing or of another type.
        val id = arguments!!.getString(IntentKey.CREW_ID)
        mIsMy = arguments!!.getInt(IntentKey.IS_MY, 0)
        val model = arguments!!.getSerializable(IntentKey.CREW_DETAIL) as CrewDetail
        view!!.findViewById<TextView>(R.id.final_item).visibility = if (mIsMy == 1) View.VISIBLE else View.INVISIBLE
        showCrewInfo(model)

        view!!.findViewById<TextView>(R.id.final_item).setOnClickListener {
            val url = C.BASE_URL+"api/excel/getExcel/测试.xls?crew_id="+id
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // The URL is handed to ACTION_VIEW, so the app that handles the URL decides what
            // happens with it.
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        view!!.findViewById<TextView>(R.id.tvMore).setOnClickListener {
            // The button's own label serves as the state: the collapse label is set only while
            // expanded, so comparing against the other label tells which way to switch.
            if (view!!.findViewById<TextView>(R.id.tvMore).text.toString() == "展开"){
                view!!.findViewById<TextView>(R.id.film_introduce).maxLines = mLineCount
                view!!.findViewById<TextView>(R.id.tvMore).text = "收缩"
            }else{
                view!!.findViewById<TextView>(R.id.film_introduce).maxLines = 3
                view!!.findViewById<TextView>(R.id.tvMore).text = "展开"

            }
        }
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    private fun showCrewInfo(model: CrewDetail) {
        view!!.findViewById<TextView>(R.id.film_start_time).text = model.bootTime

        view!!.findViewById<TextView>(R.id.film_shoot_duration).text = "${model.shootCycle}天"

        // schedule and crewType count from 1, so 1 is subtracted to index the lists, e.g. schedule
        // 2 reads entry 1; null throws through !!, and a value outside the list throws.
        view!!.findViewById<TextView>(R.id.film_current_progress).text = CommonList.sShootStateList[model.schedule!!-1]

        view!!.findViewById<TextView>(R.id.film_name_tv).text = model.crewName

        view!!.findViewById<TextView>(R.id.film_type).text = "${CommonList.sBillTypeList[model.crewType!!-1]} | ${model.crewTheme}"

        // Only month and day are kept, e.g. March 5 gives "03-05".
        view!!.findViewById<TextView>(R.id.publish_time).text = "${SimpleDateFormat("MM-dd").format(model.createTime)}日发布"

        view!!.findViewById<TextView>(R.id.film_introduce).text = model.crewAbout ?: ""

        // lineCount is only valid after layout, so it is read just before drawing rather than
        // right after setting the text.
        view!!.findViewById<TextView>(R.id.film_introduce).viewTreeObserver.addOnPreDrawListener(object :ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                if (mIsFirst){
                    try {
                        mLineCount = view!!.findViewById<TextView>(R.id.film_introduce).lineCount//行数
                        mIsFirst = false
                        if (mLineCount > 3) {//因为最大显示三行,所以超过三行显示伸缩控件
                            view!!.findViewById<TextView>(R.id.tvMore).visibility = View.VISIBLE
                            // The count is read before maxLines is clamped here to 3, so
                            // mLineCount keeps the larger value that expanding later restores.
                            view!!.findViewById<TextView>(R.id.film_introduce).maxLines = 3
                        }
                    }catch (e: Exception){
                        Log.e("film_introduce",e.toString())
                    }

                }
                // Returning true lets the pending draw go ahead.
                return true
            }

        })
    }


}
