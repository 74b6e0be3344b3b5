package unnamed

import android.os.Binder

/** A record the activity manager keeps for a box app's component; it is its own token to the app's process. */
open class BaseRecord : Binder()
