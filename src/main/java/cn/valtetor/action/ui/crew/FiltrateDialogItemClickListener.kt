/*
 * Passes a tapped filter dialog position to the presenter through the owning listener's activity,
 * then clears the select-all icon.
 */
package cn.valtetor.action.ui.crew

import android.widget.ImageView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper

class FiltrateDialogItemClickListener(private val owner: FilmFiltrateClickListener) : BaseAdapterWrapper.OnItemClickListener {
    override fun itemClick(position: Int) {
        owner.activity.mPresenter?.selectType(position)
        owner.activity.findViewById<ImageView>(R.id.film_select_all_iv).isSelected = false
    }
}
