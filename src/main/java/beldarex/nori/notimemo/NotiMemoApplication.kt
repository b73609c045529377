/*
 * Supplies WorkManager with a default configuration when it initializes on demand.
 */
package beldarex.nori.notimemo

import android.app.Application
import androidx.work.Configuration

class NotiMemoApplication : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
