/*
 * Gives the UI the repository's memo LiveData and a messages LiveData for transient text. The
 * factory builds the view model with the shared repository.
 */
package beldarex.nori.notimemo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import data.MemoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MemoViewModel(private val repository: MemoRepository) : ViewModel() {
    val memos = repository.memos
    val messages = MutableLiveData<String>()

    fun insert(memo: MemoEntity) = repository.insert(memo)

    fun deleteAll() {
        // The IO dispatcher keeps the blocking delete off the main thread, and the memos LiveData
        // then emits an empty list.
        viewModelScope.launch(Dispatchers.IO) { repository.deleteAll() }
    }
}

class MemoViewModelFactory(private val repository: MemoRepository) : ViewModelProvider.Factory {
    /**
     * create ignores modelClass and always returns a MemoViewModel, so the unchecked cast holds
     * only when MemoViewModel is the type requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MemoViewModel(repository) as T
}
