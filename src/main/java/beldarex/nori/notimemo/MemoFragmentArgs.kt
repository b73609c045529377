/*
 * Reads the nullable "contents" string from a fragment's argument bundle, which MainActivity fills
 * from the launch intent's extras.
 */
package beldarex.nori.notimemo

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Written by hand: the safe-args generator is not served to this build.
 */
data class MemoFragmentArgs(val contents: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = MemoFragmentArgs(bundle.getString("contents"))
    }
}
