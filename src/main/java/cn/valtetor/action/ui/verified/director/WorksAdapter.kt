/*
 * Binds each Works item to three EditTexts and a type row in a RecyclerView, and writes every edit
 * straight back into mDataList. Views are recycled, so each bind first detaches the watchers
 * stored in textWatchers for those EditTexts, then sets the text, then attaches new watchers tied
 * to the new position. In the reverse order, setText would overwrite the previous item's fields.
 * Tapping the type row reports the position and current type to the OnWorksListener, and the
 * caller returns the choice through setType, which redraws the list. setOnWorksListener must be
 * called before any type row is tapped, because the listener is lateinit.
 */
package cn.valtetor.action.ui.verified.director

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.constant.CommonList

class WorksAdapter(val context: Context) : BaseAdapterWrapper<Works>(){
    private lateinit var typeSelectListener: OnWorksListener

    /**
     * Keyed by EditText instance so that a recycled view's previous watcher can be found and
     * removed; holds at most one watcher per view.
     */
    private val textWatchers = HashMap<EditText, TextWatcher>()

    /**
     * Replaces any earlier entry for et and returns the watcher so it can be passed inline to
     * addTextChangedListener.
     */
    private fun track(et: EditText, watcher: TextWatcher): TextWatcher {
        textWatchers[et] = watcher
        return watcher
    }

    override fun getItemLayout(): Int {
        return R.layout.item_works
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is BodyHolder) {
            // Body rows follow the header rows; with one header, adapter position 3 maps to list
            // index 2.
            val currentPosition = position - headCount
            val item = mDataList[currentPosition]
            val etName = holder.itemView.findViewById<EditText>(R.id.works_name_et)
            val etDirector = holder.itemView.findViewById<EditText>(R.id.works_director_et)
            val etActorName = holder.itemView.findViewById<EditText>(R.id.works_actor_et)
            val llType = holder.itemView.findViewById<LinearLayout>(R.id.works_type_ll)
            // remove returns null for a view bound for the first time, so nothing is detached
            // then.
            textWatchers.remove(etName)?.let { etName.removeTextChangedListener(it) }
            textWatchers.remove(etDirector)?.let { etDirector.removeTextChangedListener(it) }
            textWatchers.remove(etActorName)?.let { etActorName.removeTextChangedListener(it) }
            etName.setText(mDataList[currentPosition].title)
            etDirector.setText(mDataList[currentPosition].director)
            etActorName.setText(mDataList[currentPosition].actor)
            // Type 0 shows no text. Type n shows list entry n-1, as DirectorAuditActivity sets it.
            holder.itemView.findViewById<TextView>(R.id.director_type_tv).text = if (item.type == 0) "" else CommonList.sBillTypeList[item.type - 1]

            etName.addTextChangedListener(track(etName, object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // currentPosition is captured at bind time, so this watcher writes to that
                    // index until the view is bound again.
                    mDataList[currentPosition].title = s.toString()
                }
            }))

            etDirector.addTextChangedListener(track(etDirector, object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    mDataList[currentPosition].director = s.toString()
                }
            }))
            etActorName.addTextChangedListener(track(etActorName, object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    mDataList[currentPosition].actor = s.toString()
                }
            }))
            llType.setOnClickListener {
                // Sends the type read at bind time; setType triggers a rebind, so the next tap
                // sees the updated value.
                typeSelectListener.typeSelect(currentPosition, item.type)
            }

            etName.onFocusChangeListener = editFocusListener
            etDirector.onFocusChangeListener = editFocusListener
            etActorName.onFocusChangeListener = editFocusListener
        }
    }

    /**
     * position is a data-list index with the header offset already removed, matching what
     * typeSelect reports.
     */
    fun setType(position: Int, type: Int) {
        mDataList[position].type = type
        notifyDataSetChanged()
    }

    interface OnWorksListener {
        fun typeSelect(position: Int, type: Int)
    }

    fun setOnWorksListener(listener: OnWorksListener) {
        typeSelectListener = listener
    }
}
