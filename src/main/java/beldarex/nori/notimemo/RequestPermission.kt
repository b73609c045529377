/*
 * Runs a permission request as one suspending call. It shows an explanation dialog, launches the
 * system request, shows a second dialog if permission is denied, and returns whether permission
 * was granted.
 */
package beldarex.nori.notimemo

import android.app.Activity
import android.app.AlertDialog
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun ComponentActivity.requestPermission(
    permission: String, title: Int, message: Int, deniedTitle: Int, deniedMessage: Int
): Boolean {
    showDialog(title, message)
    // The launcher is registered under the permission string as its key and unregisters itself in
    // its own callback. The nullable var lets that callback refer to the launcher, which is
    // assigned only after the lambda is created.
    val granted = suspendCancellableCoroutine { continuation ->
        var launcher: ActivityResultLauncher<String>? = null
        launcher = activityResultRegistry.register(permission, ActivityResultContracts.RequestPermission()) {
            launcher?.unregister()
            continuation.resume(it)
        }
        launcher.launch(permission)
    }
    if (!granted) {
        showDialog(deniedTitle, deniedMessage)
    }
    return granted
}

/**
 * Resumes only when the dialog is dismissed, whether by OK or some other way, so the caller waits
 * until the user has closed it.
 */
private suspend fun Activity.showDialog(title: Int, message: Int) = suspendCancellableCoroutine { continuation ->
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .setOnDismissListener { continuation.resume(Unit) }
        .show()
}
