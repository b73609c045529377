/*
 * Wraps Bundle.putBinder so an IBinder, or null, is stored under a key.
 */
package bundle

import android.os.Bundle
import android.os.IBinder

fun putBinder(bundle: Bundle, key: String, binder: IBinder?) {
  bundle.putBinder(key, binder)
}
