package beldarex.nori.notimemo

import android.Manifest.permission.POST_NOTIFICATIONS
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsMemoScreen() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity.mainLooper).idle()
        val input = activity.findViewById<View>(R.id.memo_input)
        assertTrue(input.isShown && input.hasFocus())
        assertEquals(listOf("Add", "Close", "Settings"),
            listOf(R.id.add_button, R.id.close_button, R.id.settings_button).map { activity.findViewById<TextView>(it).text.toString() })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.flash_text).visibility)
        assertTrue(activity.findViewById<View>(R.id.recycler_view).isShown)
        assertTrue(shadowOf(app.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }
}
