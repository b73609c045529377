/*
 * Runs the memo screen: it inflates the data-bound layout and wires in the ViewModel, the adapter
 * and the button listeners, and on every resume it asks for notification permission. The ViewModel
 * is built around a repository that wraps the DAO of the shared database. ViewModel messages are
 * observed through a FlashObserver tied to the view lifecycle. flashMessage slides a banner in,
 * keeps it up for about 1.1 s, then slides it out. The lazy animations and adapter load on first
 * use, which requires the fragment to be attached.
 */
package beldarex.nori.notimemo

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import beldarex.nori.notimemo.databinding.FragmentNotiMemoBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MemoFragment : Fragment() {

    // data binding
    lateinit var viewBinding: FragmentNotiMemoBinding

    // 넘어온 인자 정보
    private val args: MemoFragmentArgs by navArgs()

    // ViewModel
    val viewModel: MemoViewModel by viewModels {
        // The factory gets its DAO from the process-wide database singleton, and requireContext
        // means this delegate must first be read while the fragment is attached.
        MemoViewModelFactory(
            MemoRepository.getInstance(
                NotiMemoDatabase.getInstance(requireContext()).notiMemoDao()
            )
        )
    }

    /**
     * FLASH 메세지를 처리하는 일련의 과정을 수행하는 함수
     **/
    suspend fun flashMessage(s: String) {
        // Visibility doubles as a busy flag: while a banner is showing, a new message is dropped
        // rather than queued.
        if (viewBinding.flashText.visibility == VISIBLE) {
            return
        }

        viewBinding.flashText.apply {
            clearAnimation()
            text = s
            visibility = VISIBLE
            startAnimation(animAddShow)
        }
        // The banner stays up for 1100 ms and is then hidden with the slide-out animation. The 300
        // ms wait lets that animation play before the text is cleared, so each message takes about
        // 1.4 s in all.
        delay(1100)
        viewBinding.flashText.apply {
            visibility = GONE
            startAnimation(animAddHide)
        }
        delay(300)
        viewBinding.flashText.apply {
            text = ""
        }
    }

    // 알림 권한 Request
    override fun onResume() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.apply {
                if (ContextCompat.checkSelfPermission(this, POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    // The request runs in viewModelScope, which is tied to the ViewModel rather
                    // than to this fragment's view.
                    viewModel.viewModelScope.launch {
                        if (!requestPermission(
                                POST_NOTIFICATIONS,
                                R.string.notification_permission_title,
                                R.string.notification_permission_app_message,
                                R.string.notification_permission_denied_title,
                                R.string.notification_permission_app_denied_message)
                        ) {
                            activity?.finish() // 거부됬다면 앱 종료
                        }
                    }
                }
            }
        }
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is not attached to container here; the fragment manager adds the returned
        // root itself.
        viewBinding = FragmentNotiMemoBinding.inflate(inflater, container, false).apply {
            // The label is needed because inside apply, a bare viewModel would name the binding's
            // own property.
            viewModel = this@MemoFragment.viewModel
            recyclerView.adapter = this@MemoFragment.adapter
            // The view lifecycle owner lets LiveData expressions in the layout update, and stop
            // with the view rather than with the fragment.
            lifecycleOwner = viewLifecycleOwner

            // PostLayoutTask is queued on the root's message queue, so it runs on a later
            // main-thread pass after the view is attached.
            root.post(
                PostLayoutTask(
                    this,
                    this@MemoFragment
                )
            )

            addButton.setOnClickListener(AddClickListener(this, this@MemoFragment))
            closeButton.setOnClickListener(CloseClickListener(this))
            settingsButton.setOnClickListener(DeleteAllClickListener(this@MemoFragment))
        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view doesn't stack duplicate observers.
        viewModel.messages.observe(
            viewLifecycleOwner,
            FlashObserver(this)
        )
        return viewBinding.root
    }

    // Animation 관련
    val animAddShow by lazy { AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_top) }
    val animAddHide by lazy { AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_top) }
    /**
     * The adapter is created on first access in onCreateView, and that is also where it resolves
     * the ViewModel.
     */
    private val adapter by lazy { MemoAdapter(viewModel) }
}
