/*
 * Finds the memo screen's views in the inflated fragment_noti_memo layout. Once a view model is
 * set and then a lifecycle owner, it keeps the list adapter's memos in step with the view model's
 * memo LiveData, so the order of those two assignments matters.
 */
package beldarex.nori.notimemo.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import beldarex.nori.notimemo.MemoAdapter
import beldarex.nori.notimemo.MemoViewModel
import beldarex.nori.notimemo.R

/**
 * Written by hand: the data binding generator is not served to this build.
 */
class FragmentNotiMemoBinding private constructor(val root: View) {
    val memoInput: EditText = root.findViewById(R.id.memo_input)
    val addButton: Button = root.findViewById(R.id.add_button)
    val closeButton: Button = root.findViewById(R.id.close_button)
    val settingsButton: Button = root.findViewById(R.id.settings_button)
    val flashText: TextView = root.findViewById(R.id.flash_text)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)

    /**
     * Must be set before lifecycleOwner, because the lifecycleOwner setter reads it only at the
     * moment it runs.
     */
    var viewModel: MemoViewModel? = null

    // Observes the view model's memos into the list, as the layout's binding expressions would.
    var lifecycleOwner: LifecycleOwner? = null
        set(value) {
            field = value
            // Each non-null assignment adds another observer. The RecyclerView must already hold a
            // MemoAdapter, because the cast happens on every emission.
            if (value != null) {
                viewModel?.memos?.observe(value) { (recyclerView.adapter as MemoAdapter).memos = it }
            }
        }

    companion object {
        /**
         * With attach set to true, the inflater returns the container rather than the layout's own
         * root, and root becomes that container.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attach: Boolean) =
            FragmentNotiMemoBinding(inflater.inflate(R.layout.fragment_noti_memo, container, attach))
    }
}
