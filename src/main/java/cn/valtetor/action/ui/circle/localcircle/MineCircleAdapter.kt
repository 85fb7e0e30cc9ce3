/*
 * Shows the user's circles in a RecyclerView, followed by one fixed footer row that holds the
 * create-circle button. mDataList is the only backing state. The item count is always its size
 * plus one, and getItemViewType marks the last position as the footer, so onCreateViewHolder
 * inflates the footer layout there and the partner layout everywhere else. Partner rows bind a
 * Circle and report taps through itemListener, while the footer reports taps on its create button
 * through mViewClickListener. Callers fill the list with addItem, addData or refreshData and read
 * rows back by position.
 */
package cn.valtetor.action.ui.circle.localcircle

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.ui.circle.Circle
import cn.valtetor.action.utils.BackgroundHelp
import cn.valtetor.action.utils.GlideLoader

/**
 * 我的圈子列表适配器
 */
class MineCircleAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list whose indices match adapter positions; the footer sits at index size, one past
     * its end.
     */
    val mDataList = ArrayList<Circle>()
    var mViewClickListener: OnViewClickListener? = null
    var itemListener: OnItemClickListener? = null
    /**
     * View type of circle rows; footType marks the trailing footer row.
     */
    private var normalType = 0
    private val footType = 1


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        holder!!.itemView.run {
            if (holder is PartnerHolder) {
                val data = mDataList[position]
                val tvCircleName = findViewById<TextView>(R.id.tvCircleName)
                val tvHostName = findViewById<TextView>(R.id.tvHostName)
                val ivCircleImg = findViewById<ImageView>(R.id.ivCircleImg)
                val isShow = findViewById<ImageView>(R.id.isShow)

                // A null image clears the view instead of loading one, so a recycled row does not
                // keep the previous circle's picture.
                if (data.group_image != null) {

                    //若为内置背景则加载内置路径
                    if (BackgroundHelp.sPathList().contains(data.group_image)) {
                        // Built-in backgrounds are stored as paths and are mapped through
                        // replaceRes before loading; any other value goes through loadCompress.
                        GlideLoader.load(context, ivCircleImg, BackgroundHelp.replaceRes(data.group_image!!))
                    } else {
                        GlideLoader.loadCompress(context, ivCircleImg, data.group_image, 100)
                    }
                } else {
                    ivCircleImg.setImageDrawable(null)
                }

                tvCircleName.text = data.group_title
                tvHostName.text = data.nickname

                // Only group_type "1" hides the isShow marker; every other value, including null,
                // shows it.
                if (data.group_type == "1") {
                    isShow.visibility = View.GONE
                } else {
                    isShow.visibility = View.VISIBLE
                }

                this.setOnClickListener {
                    // adapterPosition is read when the tap happens, so the index stays correct
                    // after rows are removed or inserted without a rebind.
                    itemListener?.itemClick((holder).adapterPosition)
                }
            } else {
                // Footer branch: only the create-circle button is wired. Its position argument is
                // the footer's own position, which equals getRealLastPosition().
                val llCreateCircle = findViewById<LinearLayout>(R.id.ll_create_circle)
                llCreateCircle.setOnClickListener {
                    mViewClickListener?.viewClickListener(holder.adapterPosition, llCreateCircle)
                }
            }
        }


    }

    private fun addViewClick(position: Int, view: View) {
        view.setOnClickListener {
            mViewClickListener?.viewClickListener(position, view)
        }
    }


    /**
     * The extra one is the footer, so an empty list still shows a single row. With 3 circles,
     * positions 0 to 2 are circles and 3 is the footer.
     */
    override fun getItemCount() = mDataList.size + 1

    /**
     * Returns the footer's position, which is the same as the number of real circles.
     */
    fun getRealLastPosition() = mDataList.size

    fun addItem(newDatas: List<Circle>?) {
        //刷新数据，这里简单的逻辑，将newDatas添加到mDataList中，
        if (newDatas != null) {
            mDataList.addAll(newDatas)
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // itemCount - 1 equals mDataList.size, so only the footer position gets footType.
        return if (position == itemCount - 1) footType else normalType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflate = LayoutInflater.from(parent?.context)
        return if (viewType == normalType) PartnerHolder(inflate.inflate(R.layout.item_mine_circle_partner, parent, false))
        else FootHolder(inflate.inflate(R.layout.item_mine_circle_foot, parent, false))
    }


    fun removeData(position: Int) {
        // position must be a data index below mDataList.size. Only that single row is notified, so
        // the later rows and the footer shift down without a full rebind.
        mDataList.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * 添加新的数据，将list添加到mDataList中
     */
    fun addData(list: List<Circle>) {
        mDataList.addAll(list)
        notifyDataSetChanged()
    }


    /**
     * Replaces the whole list, so earlier rows are dropped before the new ones are shown.
     */
    fun refreshData(list: List<Circle>) {
        mDataList.clear()
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    fun addViewClickListener(listener: OnViewClickListener) {
        this.mViewClickListener = listener
    }

    fun addItemClickListener(listener: OnItemClickListener) {
        this.itemListener = listener
    }

    interface OnViewClickListener {
        fun viewClickListener(position: Int, v: View)
    }

    interface OnItemClickListener {
        fun itemClick(position: Int)
    }


    /**
     * Valid only for data positions; passing the footer position throws IndexOutOfBoundsException.
     */
    fun getDataInPosition(position: Int) = mDataList[position]


    class PartnerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class FootHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
