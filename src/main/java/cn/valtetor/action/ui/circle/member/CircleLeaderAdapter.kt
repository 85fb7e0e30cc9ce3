/*
 * Lists the members of a circle, binding each UserList to a row with avatar, name, show count,
 * join date and a role badge. getItemViewType always returns USER_OWNER, so every row is an
 * OwnerHolder built from the member layout. When isOwner is set, each row gets a right-edge swipe
 * that reveals a delete button. Taps on the avatar and delete button go to mViewClickListener
 * along with the tapped view. Taps on the row go to itemListener together with a flag that tells a
 * click apart from a horizontal drag, measured through startX, which is set on touch-down and read
 * on touch-up.
 */
package cn.valtetor.action.ui.circle.member

import android.content.Context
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

/**
 * 圈子成员列表适配器
 */
class CircleLeaderAdapter(private val context: Context, private val isOwner: Boolean, private val hostNo: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list whose indices equal adapter positions; there is no header or footer row.
     */
    val mDataList = ArrayList<UserList>()
    var mViewClickListener: OnViewClickListener? = null
    var itemListener: OnItemClickListener? = null
    private var USER_OWNER = 0
    private val USER_PARTNER = 1
    /**
     * Touch-down x, in pixels, of the last pressed row; it lives on the adapter, so all rows share
     * it.
     */
    var startX = 0


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder!!.itemView.run {

            val tvName = findViewById<TextView>(R.id.tvMemberName)
            val tvType = findViewById<TextView>(R.id.tvMemberType)
            val tvTimes = findViewById<TextView>(R.id.tvTimes)
            val tvJoinTime = findViewById<TextView>(R.id.tvJoinTime)
            val ivAvatar = findViewById<ImageView>(R.id.ivMemberAvatar)
            val flMemberDelete = findViewById<FrameLayout>(R.id.flMemberDelete)

            val data = mDataList[position]
            tvName.text = data.nickname
            tvTimes.text = "参演次数:" + data.show_times.toString() + "次"
            // The join time is formatted as year-month-day text behind a fixed label.
            tvJoinTime.text = "加入时间:" + SimpleDateFormat("yyyy-MM-dd").format(data.jion_time)

            GlideLoader.loadAvatar(context, ivAvatar, data.photo_url ?: "")

            // Badge colour and text are reset first because rows are recycled; otherwise a row
            // reused from the host would keep the host styling.
            tvType.setBackgroundColor(ContextCompat.getColor(context, R.color.base_circle))
            tvType.text = ""
            // The host check runs first, so the host shows 圈主 whatever member_identity holds.
            // After that, 3 shows agent_level_name, 2 shows 领队, 4 shows 成员, and any other identity
            // leaves the badge empty on the base colour.
            if (data.user_no == hostNo) {
                tvType.text = "圈主"
                tvType.setBackgroundColor(ContextCompat.getColor(context, R.color.circle_host))
            } else if (data.member_identity == 3) {
                tvType.text = data.agent_level_name
            } else if (data.member_identity == 2) {
                tvType.text = "领队"
            } else if (data.member_identity == 4) {
                tvType.text = "成员"
            }



            ivAvatar.setOnClickListener { mViewClickListener?.viewClickListener(holder.adapterPosition, ivAvatar) }

            // Only the owner sees the delete frame. For everyone else it is hidden and no drag
            // edge is added.
            if (isOwner) {
                flMemberDelete.visibility = View.VISIBLE
                if (holder is OwnerHolder) {
                    val flDelete = findViewById<FrameLayout>(R.id.flMemberDelete)
                    val slSwipe = findViewById<SwipeLayout>(R.id.slMemberSwipe)

                    if (isOwner) {
                        //仅限拉出显示
                        slSwipe.setShowMode(SwipeLayout.ShowMode.PullOut)
                        //设置可拉开的控件 第一个参数为拉开方向 第二个参数为拉出的View
                        slSwipe.addDrag(SwipeLayout.DragEdge.Right, flDelete)
                    }


                    // adapterPosition is read at tap time, so after earlier removeData calls have
                    // shifted rows the caller still gets the current index of this member.
                    flDelete.setOnClickListener { mViewClickListener?.viewClickListener(holder.adapterPosition, flDelete) }
                }

            } else {
                flMemberDelete.visibility = View.GONE
            }


            // Tells a click from a drag: ACTION_DOWN stores x, and ACTION_UP measures the
            // horizontal distance from it. Example: down at 50 and up at 58 gives dx 8, a click;
            // up at 120 gives dx 70, not a click.
            this.setOnTouchListener { v, event ->

                var isClick = false

                if (event.action == MotionEvent.ACTION_DOWN) {
                    startX = event.x.toInt()
                } else if (event.action == MotionEvent.ACTION_UP) {
                    //getX 刚好到移动的位置
                    val endX = event.x
                    val dx = endX - startX
                    // Up to 10 pixels of horizontal movement either way still counts as a click.
                    isClick = Math.abs(dx) <= 10


                    // The click listener is replaced on every ACTION_UP so that it captures this
                    // gesture's isClick. The view's own touch handling then performs the click
                    // after this listener returns.
                    this.setOnClickListener {
                        itemListener?.itemClick(holder.adapterPosition, isClick)
                    }


                }
                // Returning false lets the view keep handling the event, which is what lets the
                // click listener set above fire.
                false
            }


        }
    }


    private fun addViewClick(position: Int, view: View) {
        view.setOnClickListener {
            mViewClickListener?.viewClickListener(position, view)
        }
    }


    /**
     * One row per member, with no extra rows, so an empty list shows nothing.
     */
    override fun getItemCount() = mDataList.size


    override fun getItemViewType(position: Int): Int {
        return USER_OWNER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflate = LayoutInflater.from(parent?.context)
        return if (viewType == USER_OWNER) OwnerHolder(inflate.inflate(R.layout.item_member_partner, parent, false))
        else PartnerHolder(inflate.inflate(R.layout.item_member_partner, parent, false))
    }


    fun removeData(position: Int) {
        mDataList.removeAt(position)
        // Only the removed row is notified; the rows after it shift up without a full rebind.
        notifyItemRemoved(position)
    }

    /**
     * 添加新的数据，将list添加到mDataList中
     */
    fun addData(list: List<UserList>) {
        mDataList.addAll(list)
        notifyDataSetChanged()
    }


    /**
     * Clears before adding, so the list shows exactly the given members afterwards.
     */
    fun refreshData(list: List<UserList>) {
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
        fun itemClick(position: Int, isClick: Boolean)
    }


    /**
     * position must be below mDataList.size, or ArrayList throws IndexOutOfBoundsException.
     */
    fun getDataInPosition(position: Int) = mDataList[position]


    class PartnerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class OwnerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
