package cn.valtetor.action.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

/**
 * RecyclerView adapter over mDataList with an optional header row (adapter position 0 when
 * headCount is 1) and footer row (after the data). Adapter position p of a body row is data index
 * p - headCount. Subclasses give the body row layout (getItemLayout) and bind it in
 * onBindViewHolder (usually for `holder is BodyHolder`, often through bindBody).
 *
 * A tap on a body row reports its data index to the item listener unless the subclass sets its own
 * row click; addViewClick reports taps on a view of the row to the view listener.
 */
abstract class BaseAdapterWrapper<T> : RecyclerAdapter() {

    var mDataList: MutableList<T> = ArrayList()

    var headCount: Int = 0
    var mHeadView: View? = null
    private var mFootView: View? = null

    var itemListener: OnItemClickListener? = null
    var viewClickListener: OnItemViewClickListener? = null

    /**
     * Clears an EditText's hint while it has focus and puts it back when focus leaves.
     */
    val editFocusListener: View.OnFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (v is EditText) {
            if (hasFocus) {
                v.tag = v.hint
                v.hint = ""
            } else if (v.tag is CharSequence) {
                v.hint = v.tag as CharSequence
            }
        }
    }

    abstract fun getItemLayout(): Int

    /** Number of data items (header and footer not counted). */
    val size: Int
        get() = mDataList.size

    val data: MutableList<T>
        get() = mDataList

    private val footCount: Int
        get() = if (mFootView == null) 0 else 1

    override fun getItemCount(): Int = headCount + mDataList.size + footCount

    override fun getItemViewType(position: Int): Int = when {
        position < headCount -> TYPE_HEAD
        position >= headCount + mDataList.size -> TYPE_FOOT
        else -> TYPE_BODY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEAD -> HeadHolder(detached(mHeadView!!))
            TYPE_FOOT -> FootHolder(detached(mFootView!!))
            else -> {
                val holder = BodyHolder(LayoutInflater.from(parent.context).inflate(getItemLayout(), parent, false))
                holder.itemView.setOnClickListener {
                    val index = holder.adapterPosition - headCount
                    if (index >= 0 && index < mDataList.size) itemListener?.itemClick(index)
                }
                holder
            }
        }
    }

    private fun detached(view: View): View {
        (view.parent as? ViewGroup)?.removeView(view)
        if (view.layoutParams == null) {
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return view
    }

    /**
     * Binds a body row; position as the subclass passes it.
     */
    open fun bindBody(holder: BodyHolder, position: Int) {}

    fun addHead(view: View) {
        mHeadView = view
        headCount = 1
        notifyDataSetChanged()
    }

    fun addFoot(view: View) {
        mFootView = view
        notifyDataSetChanged()
    }

    fun addItemClickListener(listener: OnItemClickListener) {
        itemListener = listener
    }

    fun addItemViewClickListener(listener: OnItemViewClickListener) {
        viewClickListener = listener
    }

    /**
     * A tap on [view] reports [position] and the view to the view listener.
     */
    fun addViewClick(position: Int, view: View) {
        view.setOnClickListener { viewClickListener?.itemClick(position, view) }
    }

    fun getDataInPosition(position: Int): T = mDataList[position]

    /** Replaces the data with a copy of [list]. */
    fun refreshData(list: List<T>) {
        val copy = ArrayList(list)
        mDataList.clear()
        mDataList.addAll(copy)
        notifyDataSetChanged()
    }

    fun addData(item: T) {
        mDataList.add(item)
        notifyDataSetChanged()
    }

    fun addData(list: List<T>) {
        mDataList.addAll(ArrayList(list))
        notifyDataSetChanged()
    }

    /** Removes the item at data index [position]. */
    fun removeData(position: Int) {
        mDataList.removeAt(position)
        notifyDataSetChanged()
    }

    fun removeAt(position: Int) = removeData(position)

    class HeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class BodyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FootHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun itemClick(position: Int)
    }

    interface OnItemViewClickListener {
        fun itemClick(position: Int, v: View)
    }

    companion object {
        const val TYPE_HEAD = 1
        const val TYPE_BODY = 2
        const val TYPE_FOOT = 3
    }
}
