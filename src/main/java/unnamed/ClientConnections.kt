package unnamed

import android.app.IServiceConnection
import android.content.ComponentName
import android.content.IIntentReceiver
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.zenvolix.lib.client.proxy.record.ProxyBroadcastRecord
import com.zenvolix.lib.system.proxy.FIServiceConnection

/** Drops a connection's stand-in once the box app's side of it dies. */
class ConnectionDeathRecipient(
    private val connection: IServiceConnection,
    private val binder: IBinder
) : IBinder.DeathRecipient {
    /**
     * Drops the delegate kept for this connection so the map no longer holds it once the app's
     * side is gone.
     */
    override fun binderDied() {
        FIServiceConnection.sServiceConnectDelegate.remove(connection)
        binder.unlinkToDeath(this, 0)
    }
}

/** Passes a connection on under the component the app asked for (services it binds by its own name). */
class ServiceConnectionBridge(
    private val connection: IServiceConnection,
    private val component: ComponentName?
) : IServiceConnection.Stub() {
    override fun connected(name: ComponentName?, service: IBinder?, dead: Boolean) {
        // A null component keeps the name the system reported.
        connection.connected(component ?: name, service, dead)
    }
}

/** A box app's receiver as the system sees it: broadcasts reach it unwrapped from the proxy intent. */
class ReceiverWrapper(private val receiver: IIntentReceiver) : IIntentReceiver.Stub() {
    override fun performReceive(
        intent: Intent, resultCode: Int, data: String?, extras: Bundle?,
        ordered: Boolean, sticky: Boolean, sendingUser: Int
    ) {
        // The extras may hold the engine's parcelables, so the class loader must be set before
        // ProxyBroadcastRecord reads them.
        intent.setExtrasClassLoader(javaClass.classLoader)
        // An intent that carries no wrapped intent is delivered as it came.
        val target = ProxyBroadcastRecord.create(intent).mIntent ?: intent
        receiver.performReceive(target, resultCode, data, extras, ordered, sticky, sendingUser)
    }

    companion object {
        /**
         * Keyed by the app receiver's binder. The HashMap is not synchronized.
         */
        @JvmField
        val receiverMap = HashMap<IBinder, ReceiverWrapper>()
    }
}

class ReceiverDeathRecipient(private val binder: IBinder) : IBinder.DeathRecipient {
    override fun binderDied() {
        ReceiverWrapper.receiverMap.remove(binder)
        binder.unlinkToDeath(this, 0)
    }
}
