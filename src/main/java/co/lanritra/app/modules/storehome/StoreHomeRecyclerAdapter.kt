/*
 * Rows come from setData. Each row's STORE_VIEW_TYPE ordinal is its RecyclerView view type, which
 * picks the header or body layout. A body row's click hands back the bound StorePageModel, and the
 * caller reads its type to decide what to open.
 */
package co.lanritra.app.modules.storehome

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.lanritra.app.R

/**
 * The store page menu: HEADER rows are section titles, BODY rows are entries with an icon, a title
 * and a subtitle (hidden when empty) that report a click with their row.
 */
class StoreHomeRecyclerAdapter(val clickListener: (StorePageModel) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var dataList = arrayListOf<StorePageModel>()

    override fun getItemViewType(position: Int): Int {
        // Uses the ordinal, and onCreateViewHolder compares against the same ordinal, so both
        // sides always agree.
        return dataList[position].viewType.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than HEADER gets a body row.
        return if (viewType == STORE_VIEW_TYPE.HEADER.ordinal) {
            HeaderViewHolder(inflater.inflate(R.layout.row_store_header, parent, false))
        } else {
            BodyViewHolder(inflater.inflate(R.layout.row_store_body, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        if (holder is HeaderViewHolder) {
            holder.bind(item)
        } else {
            (holder as BodyViewHolder).bind(item)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The list is kept as given, so the caller may change its rows and call this again to redraw.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: ArrayList<StorePageModel>) {
        this.dataList = list
        notifyDataSetChanged()
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.text_title)

        fun bind(item: StorePageModel) {
            title.text = item.title
        }
    }

    inner class BodyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.image_icon)
        private val title: TextView = itemView.findViewById(R.id.text_title)
        private val subtitle: TextView = itemView.findViewById(R.id.text_subtitle)

        fun bind(item: StorePageModel) {
            icon.setImageResource(item.icon)
            title.text = item.title
            subtitle.text = item.subtitle
            // An empty subtitle hides its view, and a non-empty one shows it. Both cases are set
            // because holders are reused across rows.
            subtitle.visibility = if (item.subtitle.isEmpty()) View.GONE else View.VISIBLE
            // Set again on every bind, so a recycled holder reports the item it now shows.
            itemView.setOnClickListener { clickListener(item) }
        }
    }
}
