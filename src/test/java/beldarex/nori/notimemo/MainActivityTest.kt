/*
 * Robolectric tests that drive MainActivity end to end: startup focus and the guide memo, a
 * refused permission, adding a memo that notifies and flashes, removing and tapping notifications,
 * delete-all and close, plus the bundle helpers. Each test clears the database and repository
 * singletons so the store starts afresh, then starts the activity with notification permission
 * granted unless told otherwise. Database work finishes off the main looper, so waitFor mixes real
 * sleeps with idling the paused looper until a condition holds.
 */
package beldarex.nori.notimemo

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Notification.*
import android.app.NotificationManager
import android.content.Intent
import android.os.*
import android.util.SizeF
import android.view.inputmethod.InputMethodManager
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import bundle.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)
    /**
     * Is a getter, so each read sees the notifications posted so far.
     */
    private val notifications get() = shadowOf(manager).allNotifications
    private val guide = app.getString(R.string.memo_guide)

    @Before
    fun freshDatabase() = listOf(NotiMemoDatabase::class.java, MemoRepository::class.java).forEach {
        it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun start(intent: Intent? = null, granted: Boolean = true): MainActivity {
        // The grant must come before setup, because the permission check happens while the
        // activity starts.
        if (granted) shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * The main looper is paused, so posted work, LiveData deliveries and delayed runnables run
     * only when it is idled. A nonzero ms also advances the clock by that amount.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(done: () -> Boolean) {
        // Tries up to 1000 times at 10 ms each, about ten seconds in all, then fails.
        repeat(1000) { Thread.sleep(10); idle(); if (done()) return }
        fail()
    }

    private fun MainActivity.view(id: Int) = findViewById<TextView>(id)
    private fun MainActivity.rows() = findViewById<RecyclerView>(R.id.recycler_view)
    private fun MainActivity.memos() = (rows().adapter as MemoAdapter).memos.map { it.content }
    private fun MainActivity.add(memo: String) {
        view(R.id.memo_input).text = memo
        view(R.id.add_button).performClick()
    }

    @Test
    fun startShowsMemoScreenAndGuideMemo() {
        val activity = start()
        assertTrue(activity.view(R.id.memo_input).hasFocus() && activity.rows().isShown)
        assertEquals(listOf("Add", "Close", "Settings"),
            listOf(R.id.add_button, R.id.close_button, R.id.settings_button).map { activity.view(it).text })
        assertFalse(activity.view(R.id.flash_text).isShown)
        assertTrue(shadowOf(app.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
        assertNull(getLatestAlertDialog())
        // The guide memo arrives through the database asynchronously, so the test polls for it
        // instead of asserting at once.
        waitFor { activity.memos() == listOf(guide) }
    }

    @Test
    fun refusedPermissionIsExplainedAndFinishes() {
        val activity = start(granted = false)
        // Button -1 is the positive button; dismissing the explanation lets the system request go
        // out.
        getLatestAlertDialog().getButton(-1).performClick()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        // A grant result of -1 means denied, and it is fed to the activity as if the system had
        // answered.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        assertEquals(app.getString(R.string.notification_permission_denied_title), shadowOf(getLatestAlertDialog()).title)
        getLatestAlertDialog().getButton(-1).performClick()
        idle()
        // Dismissing the denial dialog finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun addSavesNotifiesFlashesAndRowTapFlashes() {
        val activity = start()
        val flash = activity.view(R.id.flash_text)
        waitFor { activity.memos().size == 1 }
        Thread.sleep(2) // a later updatedAt than the guide memo's
        // Flash timing is measured from this click on the uptime clock.
        val clickedAt = SystemClock.uptimeMillis()
        activity.add("milk")
        waitFor { activity.memos() == listOf("milk", guide) && flash.isShown }
        val notification = notifications.single()
        assertEquals("milk", notification.extras.getString(EXTRA_TEXT))
        // The notification must be ongoing, and its channel must already exist on the manager.
        assertTrue(notification.flags and FLAG_ONGOING_EVENT != 0 && manager.getNotificationChannel(notification.channelId) != null)
        activity.rows().getChildAt(1).performClick()
        // At 1000 ms after the add, the flash still shows "milk" even though the guide row was
        // tapped, and 400 ms later it is hidden.
        idle(clickedAt + 1000 - SystemClock.uptimeMillis())
        assertTrue(flash.isShown && flash.text == "milk")
        idle(400)
        assertFalse(flash.isShown)
        activity.rows().getChildAt(1).performClick()
        idle()
        // A tap made once the flash is hidden shows that row's content.
        assertEquals(guide, flash.text)
    }

    @Test
    fun notificationRemoveCancelsItAndTapOpensMemo() {
        val activity = start()
        activity.add("first")
        waitFor { notifications.size == 1 }
        activity.add("second")
        waitFor { notifications.size == 2 }
        val second = notifications.single { it.extras.getString(EXTRA_TEXT) == "second" }
        // Inflates the expanded custom view and clicks its remove icon. Only that notification is
        // expected to disappear.
        second.bigContentView.apply(app, FrameLayout(app)).findViewById<ImageView>(R.id.iv_noti_memo_view_remove).performClick()
        idle()
        assertEquals("first", notifications.single().extras.getString(EXTRA_TEXT))
        // Starts the activity again from the notification's content intent. Its extras reach the
        // fragment as arguments through MainActivity.
        val fragment = start(shadowOf(second.contentIntent).savedIntent).supportFragmentManager.fragments[0]
        assertEquals("second", MemoFragmentArgs.fromBundle(fragment.requireArguments()).contents)
    }

    @Test
    fun settingsDeletesAllAndCloseFinishes() {
        val activity = start()
        waitFor { activity.memos().isNotEmpty() }
        // The settings button triggers delete-all, which empties the list.
        activity.view(R.id.settings_button).performClick()
        waitFor { activity.memos().isEmpty() }
        activity.view(R.id.close_button).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bundleHelpersStoreValuesAndNull() {
        val b = Bundle()
        val binder = Binder()
        putBinder(b, "b", binder)
        // A null value must still store the key.
        putSize(b, "s", null)
        putSizeF(b, "f", SizeF(1f, 2f))
        assertTrue(b.getBinder("b") === binder && b.containsKey("s") && b.getSizeF("f") == SizeF(1f, 2f))
    }
}
