/*
 * Shows memos as one-line text rows. Tapping a row posts that memo's content to the view model's
 * messages LiveData, and the fragment observes that LiveData to flash the text.
 */
package beldarex.nori.notimemo

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import data.MemoEntity

class MemoAdapter(private val viewModel: MemoViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var memos: List<MemoEntity> = emptyList()
        set(value) {
            field = value
            // Every assignment rebinds the whole list, since there is no item diffing.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        // An anonymous holder is enough because the row is a single TextView, which
        // onBindViewHolder reaches through itemView.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val content = memos[position].content
        (holder.itemView as TextView).text = content
        holder.itemView.setOnClickListener { viewModel.messages.value = content }
    }

    override fun getItemCount() = memos.size
}
