/*
 * Feeds a RecyclerView with member rows followed by one footer row that reports the loading state.
 * Callers push data in bulk through addItem, addData or refreshData, or change a single row
 * through removeData or changeLevelName, and each call notifies the list so it rebinds. Member
 * rows show the name, show count, join date, avatar and role tag, and give owners a swipe-out
 * delete panel; taps on that panel or on the avatar reach mViewClickListener with the row's
 * current position. A touch listener on every row stores the press x in the shared startX and, on
 * release, installs a click handler telling itemListener whether the finger moved at most 10
 * pixels.
 */
package cn.valtetor.action.ui.circle.member

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.utils.GlideLoader
import com.daimajia.swipe.SwipeLayout
import java.text.SimpleDateFormat

class CircleMemberAdapter(private val context: Context, private val isOwner: Boolean, private val hostNo: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds member rows only; the footer is not stored here, so adapter positions 0..size-1 map
     * directly to indices of this list.
     */
    val mDataList = ArrayList<UserList>()//列表里的数据
    private val footType = 1                  //脚布局类型
    /**
     * The value 0 differs from footType 1, and onCreateViewHolder picks the layout by comparing
     * the view type against it.
     */
    private var normalType: Int = 0                 //正常布局类型
    /**
     * Set by addItem and read when the footer binds; after the footer shows the end message it is
     * set back to true.
     */
    private var hasMore = true                                        //是否有更多数据

    private val mHandler = Handler(Looper.getMainLooper())                         //创建Handler
    var mViewClickListener: OnViewClickListener? = null               //事件监听器
    /**
     * Becomes true when the footer binds the no-more state and false when it binds with more data
     * pending.
     */
    var isFadeTips: Boolean = false                                        //提示信息渐变消失
        private set
    /**
     * X of the last ACTION_DOWN on any row, shared by all rows and compared with the x of the
     * matching ACTION_UP.
     */
    var startX: Int = 0
    var itemListener: OnItemClickListener? = null

    /**
     * A null list appends nothing but still updates hasMore and rebinds everything, so it can
     * switch only the footer state.
     */
    fun addItem(newDatas: List<UserList>?, hasMore: Boolean) {
        newDatas?.apply {
            mDataList.addAll(newDatas)
        }
        //更改是否还有更多数据到状态，来显示不同的脚布局
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    /**
     * One extra slot for the footer: with 5 members the count is 6 and position 5 is the footer.
     */
    override fun getItemCount(): Int {
        return mDataList.size + 1
    }

    /**
     * Equals the footer's position, because member rows occupy 0..size-1.
     */
    fun getRealLastPosition(): Int {
        return mDataList.size
    }

    /**
     * Only the last position is the footer, so with an empty list position 0 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) footType else normalType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent?.context)
        lateinit var holder: RecyclerView.ViewHolder
        if (viewType == normalType) {
            val view = inflate.inflate(R.layout.item_member_partner, parent, false)
            holder = PartnerHolder(view)
        } else {
            val view = inflate.inflate(R.layout.item_member_foot, parent, false)
            holder = FootHolder(view)
        }
        return holder
    }

    /**
     * position must index mDataList; passing the footer position throws IndexOutOfBoundsException.
     */
    fun removeData(position: Int) {
        mDataList.removeAt(position)
        notifyItemRemoved(position)
    }

    fun changeLevelName(position: Int, name: String) {
        mDataList[position].agent_level_name = name
        notifyItemChanged(position)
    }

    fun addData(list: List<UserList>) {
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    fun refreshData(list: List<UserList>) {
        mDataList.clear()
        mDataList.addAll(list)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder!!.itemView
        if (holder is PartnerHolder) {
            var flDelete = itemView.findViewById<FrameLayout>(R.id.flMemberDelete)
            var slSwipe = itemView.findViewById<SwipeLayout>(R.id.slMemberSwipe)
            var tvName = itemView.findViewById<TextView>(R.id.tvMemberName)
            var tvType = itemView.findViewById<TextView>(R.id.tvMemberType)
            var tvTimes = itemView.findViewById<TextView>(R.id.tvTimes)
            var tvJoinTime = itemView.findViewById<TextView>(R.id.tvJoinTime)
            var ivAvatar = itemView.findViewById<ImageView>(R.id.ivMemberAvatar)
            var flMemberDelete = itemView.findViewById<FrameLayout>(R.id.flMemberDelete)
            // The index is in range because a PartnerHolder is only created for positions below
            // mDataList.size.
            val data = mDataList[position]
            tvName.text = data.nickname
            tvTimes.text = "参演次数:" + data.show_times.toString() + "次"
            tvJoinTime.text = "加入时间:" + SimpleDateFormat("yyyy-MM-dd").format(data.jion_time)
            GlideLoader.loadAvatar(context, ivAvatar, data.photo_url ?: "")
            // The host is recognised by user number rather than by level name, and gets its own
            // label and colour.
            if (data.user_no == hostNo) {
                tvType.text = "圈主"
                tvType.setBackgroundColor(ContextCompat.getColor(context, R.color.circle_host))
            } else {
                tvType.text = data.agent_level_name
                tvType.setBackgroundColor(ContextCompat.getColor(context, R.color.base_circle))
            }
            // The delete panel and its right-edge drag are set up only for owners.
            if (isOwner) {
                flMemberDelete.visibility = View.VISIBLE
                slSwipe.showMode = SwipeLayout.ShowMode.PullOut
                slSwipe.addDrag(SwipeLayout.DragEdge.Right, flDelete)
            }
            // Reads holder.adapterPosition at click time, so the reported index stays current
            // after removeData shifts later rows up.
            flDelete.setOnClickListener {
                if (mViewClickListener != null) {
                    mViewClickListener!!.viewClickListener(holder.adapterPosition, flDelete)
                }
            }
            ivAvatar.setOnClickListener {
                if (mViewClickListener != null) {
                    mViewClickListener!!.viewClickListener(holder.adapterPosition, ivAvatar)
                }
            }

        } else {
            var tvLoad = itemView.findViewById<TextView>(R.id.tvLoad)
            tvLoad.visibility = View.VISIBLE
            // While more data is pending the footer is hidden if 1 to 29 rows are loaded; with an
            // empty list its text and visibility are left as shown above.
            if (hasMore == true) {
                isFadeTips = false
                if (mDataList.size > 0) {
                    tvLoad.text = "正在加载更多..."
                    if (mDataList.size < 30) tvLoad.visibility = View.GONE
                }
            } else {
                // The end message is shown briefly, and after the reset below a later bind of the
                // footer takes the loading branch unless addItem passes false again.
                tvLoad.text = "没有更多数据了"
                //隐藏提示条
                mHandler.postDelayed({ tvLoad.visibility = View.GONE }, 500)
                //渐变消失提示条
                isFadeTips = true
                //重置是否有更多数据
                hasMore = true
            }
        }
        // Attached to member and footer rows alike; returning false lets the view's own click
        // handling still run. Example: press at x=100, release at x=108 gives moveL 8, so isClick
        // is true; releasing at x=130 gives 30 and false.
        itemView.setOnTouchListener { v, event ->
            var isClick = false
            //手指按下的坐标
            if (event.action == MotionEvent.ACTION_DOWN) {
                startX = event.x.toInt()

                //手指松开的坐标
            } else if (event.action == MotionEvent.ACTION_UP) {
                var endX = event.x
                //计算滑动的距离
                var moveL = endX - startX
                isClick = Math.abs(moveL) <= 10
                //添加相应的事件监听
                itemView.setOnClickListener {
                    itemListener?.itemClick(holder.adapterPosition, isClick)
                }
            }
            return@setOnTouchListener false
        }
    }

    fun addViewClickListener(listener: OnViewClickListener) {
        mViewClickListener = listener
    }

    private fun addViewClick(position: Int, view: View) {
        view.setOnClickListener {
            if (mViewClickListener != null) {
                mViewClickListener!!.viewClickListener(position, view)
            }
        }
    }

    fun addItemClickListener(listener: OnItemClickListener) {
        itemListener = listener
    }

    /**
     * Valid only for member positions below getRealLastPosition().
     */
    fun getDataInPosition(position: Int): UserList {
        return mDataList[position]
    }


    class PartnerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    class FootHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    /**
     * Gets the current adapter position and the tapped view, either the delete panel or the
     * avatar, so one listener can tell the two apart.
     */
    interface OnViewClickListener {
        fun viewClickListener(position: Int, v: View)
    }

    interface OnItemClickListener {
        /**
         * isClick is true when the press and release x differ by at most 10 pixels.
         */
        fun itemClick(position: Int, isClick: Boolean)

    }
}
