/*
 * Each click builds and shows a new RecruitTypeDialog on the given FilmDetailActivity. The chosen
 * item goes to a FiltrateDialogItemClickListener that is given this listener.
 */
package cn.valtetor.action.ui.crew

import android.view.View

import cn.valtetor.action.widget.RecruitTypeDialog

/**
 * 筛选：弹出日程类型（CommonList.sScheduleTypeList，0 为全部）选择框，选中项交给 FiltrateDialogItemClickListener
 */
class FilmFiltrateClickListener(val activity: FilmDetailActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        RecruitTypeDialog.Builder(activity)
                .addItemSelectListener(FiltrateDialogItemClickListener(this))
                .build()
                .show()
    }
}
