/*
 * Per-binder registration record that keeps the linked death listener.
 */
package unnamed

import android.os.IBinder

class PackageBinding(packageName: String, userId: Int, val deathListener: IBinder.DeathRecipient)
