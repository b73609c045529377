/*
 * Holds the callbacks MemoFragment attaches to its views: a task that focuses the memo input and
 * raises the keyboard, click handlers for add, close and delete-all, and an observer that flashes
 * posted messages. The add handler and the observer launch coroutines on the fragment's view
 * lifecycle scope, so that work ends when the fragment's view is destroyed.
 */
package beldarex.nori.notimemo

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import beldarex.nori.notimemo.databinding.FragmentNotiMemoBinding
import kotlinx.coroutines.launch

class PostLayoutTask(
    private val binding: FragmentNotiMemoBinding,
    private val fragment: MemoFragment
) : Runnable {
    override fun run() {
        // Focus comes first, because showSoftInput acts only on the view that currently has input
        // focus.
        binding.memoInput.requestFocus()
        val inputMethodManager = fragment.requireContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(binding.memoInput, InputMethodManager.SHOW_IMPLICIT)
    }
}

class AddClickListener(
    private val binding: FragmentNotiMemoBinding,
    private val fragment: MemoFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The text is read before launching, so the notification uses the input as it was at click
        // time.
        val s = binding.memoInput.text.toString()
        fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.showNotification(s) }
    }
}

class CloseClickListener(private val binding: FragmentNotiMemoBinding) : View.OnClickListener {
    override fun onClick(v: View) {
        (binding.root.context as Activity).finish()
    }
}

class DeleteAllClickListener(private val fragment: MemoFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // This handler adds no thread switching of its own, because the view model already runs
        // the delete on the IO dispatcher.
        fragment.viewModel.deleteAll()
    }
}

class FlashObserver(private val fragment: MemoFragment) : Observer<String> {
    override fun onChanged(value: String) {
        fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.flashMessage(value) }
    }
}
