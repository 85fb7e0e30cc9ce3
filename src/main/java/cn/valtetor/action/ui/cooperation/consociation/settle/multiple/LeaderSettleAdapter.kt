/*
 * Binds a list of GoSettle rows into a RecyclerView, showing each row's name, head count, age,
 * salary and subsidy. Callers fill mDataList through addData or refreshData, edit rows through
 * replaceSalary and replaceSalary2, and set subsidy types with isSubsidy. Each of these calls ends
 * with notifyDataSetChanged, so every row is bound again. Row taps go to the OnItemClickListener
 * registered by setOnItemClick.
 */
package cn.valtetor.action.ui.cooperation.consociation.settle.multiple

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R

class LeaderSettleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TYPE_LEADER = 0x01
    private var TYPE_ACTOR = 0

    /**
     * Subsidy flags set by isSubsidy; both start at 0, and bindActorHolder compares each row's
     * type against them.
     */
    private var actor = 0
    private var role = 0

    var mDataList: MutableList<GoSettle> = mutableListOf()

    var itemListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun getItemCount(): Int = mDataList.size

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_LEADER -> {
                val view =
                    LayoutInflater.from(parent?.context).inflate(R.layout.item_settle_leader, parent, false)
                LeaderHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent?.context).inflate(R.layout.item_leader_settle, parent, false)
                ActorHolder(view)
            }
        }
    }


    /**
     * Every position reports TYPE_ACTOR, which is 0, so onCreateViewHolder takes its else branch
     * and builds an ActorHolder.
     */
    override fun getItemViewType(position: Int): Int = TYPE_ACTOR

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

        if (holder is LeaderHolder) {
            bindLeaderHolder(holder, position)
        } else if (holder is ActorHolder) {
            bindActorHolder(holder, position)
        }
    }

    private fun bindLeaderHolder(holder: LeaderHolder, position: Int) {
        val tvSalary =
            holder.itemView.findViewById<TextView>(R.id.tvSettleLeaderSalary)

        val data = mDataList[position]

        // The Float is printed through Double, so 150f shows as ¥150.0.
        tvSalary.text = "¥${data.salary.toDouble()}"
    }

    private fun bindActorHolder(holder: ActorHolder, position: Int) {
        val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
        val tvCount = holder.itemView.findViewById<TextView>(R.id.tvCount)
        val tvAge = holder.itemView.findViewById<TextView>(R.id.tvAge)
        val tvSalary = holder.itemView.findViewById<TextView>(R.id.tvSalary)
        val ivBuzhu = holder.itemView.findViewById<ImageView>(R.id.ivSubsidy)
        val tvBuzhu = holder.itemView.findViewById<TextView>(R.id.tvSubsidy)
        val tvSubsidy = holder.itemView.findViewById<TextView>(R.id.tvSettleSubsidy)

        val data = mDataList[position]

        // Type 2 shows the role name; any other type shows a fixed prefix plus a gender label,
        // with sex 0 giving 男 and any other value giving 女.
        tvName.text =
            if (data.type == 2) data.role_name else "临时演员/" + if (data.sex == 0) "男" else "女"
        tvCount.text = "出演人数: ${data.people_num}人"
        tvAge.text = "年龄要求: ${data.age}岁"
        tvSalary.text = "¥${data.salary}"

        // While actor and role are both 0, rows of type 0 match. After isSubsidy(1), rows of type
        // 1 hide the icon and show the subsidy text instead.
        if (data.type == actor || data.type == role) {
            ivBuzhu.visibility = View.GONE
            tvBuzhu.visibility = View.VISIBLE
        } else {
            ivBuzhu.visibility = View.VISIBLE
            tvBuzhu.visibility = View.GONE
        }


        // The position is captured when the row is bound; the notifyDataSetChanged call in each
        // mutator binds the rows again, so the captured value follows the list.
        holder.itemView.setOnClickListener {
            itemListener?.onItemClick(
                position
            )
        }

        // A value of zero means no subsidy, so the add-subsidy prompt appears; replaceSalary2 with
        // a nonzero amount switches the text to the amount.
        if (data.mSubsidy != 0) {
            tvSubsidy.text = " ( ¥ ${data.mSubsidy})"
        } else {
            tvSubsidy.text = "添加补助"
        }
    }

    class LeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ActorHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun addData(list: MutableList<GoSettle>) {
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    fun refreshData(list: MutableList<GoSettle>) {
        mDataList.clear()
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Only 1 sets actor and only 2 sets role. Any other value changes nothing but still triggers a
     * rebind, and neither flag is reset here.
     */
    fun isSubsidy(type: Int) {
        if (type == 1) {
            actor = type
        } else if (type == 2) {
            role = type
        }
        notifyDataSetChanged()
    }

    /**
     * Writes the row's salary in place; position must be a valid index into mDataList, or the
     * access throws.
     */
    fun replaceSalary(position: Int, subsidy: Float) {
        mDataList[position].salary = subsidy
        notifyDataSetChanged()
    }

    fun replaceSalary2(position: Int, subsidy: Int) {
        mDataList[position].mSubsidy = subsidy
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: OnItemClickListener) {
        this.itemListener = listener
    }
}
