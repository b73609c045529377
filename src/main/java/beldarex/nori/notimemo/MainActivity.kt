/*
 * Shows the memo screen by placing one MemoFragment over the activity's content area, with the
 * launch intent's extras as the fragment's arguments.
 */
package beldarex.nori.notimemo

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it and adding again would stack a second one.
        if (savedInstanceState == null) {
            val fragment = MemoFragment().apply { arguments = intent.extras }
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }
}
