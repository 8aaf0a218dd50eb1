/*
 * RecyclerView adapter over a list of key labels. Each bind attaches an ItemClickListener that
 * holds the adapter and the label, and the static onNumClick passes that label to the onClick
 * lambda given at construction.
 */
package cn.evdelin.main.call

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.listeners.ItemClickListener
import cn.evdelin.main.R

/** The twelve keys of a dial pad; a tap hands the key's text to onClick. */
class NumAdapter(private val onClick: (String) -> Unit) : RecyclerView.Adapter<NumAdapter.Holder>() {

    /**
     * Assigning a new list redraws every row.
     */
    var data: List<String> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val numTv: TextView = view.findViewById(R.id.num_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_num, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.numTv.text = data[position]
        // The listener is made again on each bind, so a recycled holder always carries the label
        // of its current position.
        holder.itemView.setOnClickListener(ItemClickListener(this, data[position]))
    }

    override fun getItemCount(): Int = data.size

    companion object {
        @JvmStatic
        fun onNumClick(adapter: NumAdapter, num: String, view: View) {
            adapter.onClick(num)
        }
    }
}
