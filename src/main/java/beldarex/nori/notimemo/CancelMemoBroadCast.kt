/*
 * Cancels the notification whose id is in the broadcast's "cancelId" extra; if the extra is
 * missing, the id used is -1.
 */
package beldarex.nori.notimemo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat

class CancelMemoBroadCast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        NotificationManagerCompat.from(context).cancel(intent.getIntExtra("cancelId", -1))
    }
}
