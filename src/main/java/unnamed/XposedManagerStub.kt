/*
 * Server-side Binder stub that decodes incoming transactions and dispatches them to abstract
 * methods implemented by a subclass. Each call checks the interface token, reads arguments in a
 * fixed order, calls the method, and writes a no-exception header followed by any result.
 * Unrecognised codes fall through to Binder's default handling.
 */
package unnamed

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import com.zenvolix.lib.common.pm.InstalledModule

internal abstract class XposedManagerStub : Binder(), IInterface {

    companion object {
        /**
         * Must match the token the caller writes, otherwise enforceInterface throws.
         */
        private const val DESCRIPTOR = "com.zenvolix.lib.system.server.pm.IFXposedManagerService"
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION; the calling side must use the same
         * numbering.
         */
        private const val TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION
        private const val TRANSACTION_setEnable = IBinder.FIRST_CALL_TRANSACTION + 1
        private const val TRANSACTION_isModuleEnabled = IBinder.FIRST_CALL_TRANSACTION + 2
        private const val TRANSACTION_enableModule = IBinder.FIRST_CALL_TRANSACTION + 3
        private const val TRANSACTION_getInstalledModules = IBinder.FIRST_CALL_TRANSACTION + 4
    }

    init {
        // Registers this object under the descriptor, so an in-process queryLocalInterface returns
        // it directly.
        attachInterface(this, DESCRIPTOR)
    }

    abstract fun isEnabled(): Boolean

    abstract fun setEnable(enable: Boolean)

    abstract fun isModuleEnabled(packageName: String?): Boolean

    abstract fun enableModule(packageName: String?, enable: Boolean)

    abstract fun getInstalledModules(): List<InstalledModule>

    override fun onTransact(
        code: Int,
        data: Parcel,
        reply: Parcel?,
        flags: Int
    ): Boolean {
        when (code) {
            IBinder.INTERFACE_TRANSACTION -> {
                // Answers the descriptor query without checking the interface token.
                reply!!.writeString(DESCRIPTOR)
                return true
            }
            TRANSACTION_isEnabled -> {
                data.enforceInterface(DESCRIPTOR)
                val enabled = isEnabled()
                reply!!.writeNoException()
                // Booleans travel as int 1 or 0.
                reply.writeInt(if (enabled) 1 else 0)
                return true
            }
            TRANSACTION_setEnable -> {
                data.enforceInterface(DESCRIPTOR)
                // Any nonzero int reads as true.
                val enable = data.readInt() != 0
                setEnable(enable)
                reply!!.writeNoException()
                return true
            }
            TRANSACTION_isModuleEnabled -> {
                data.enforceInterface(DESCRIPTOR)
                val packageName = data.readString()
                val enabled = isModuleEnabled(packageName)
                reply!!.writeNoException()
                reply.writeInt(if (enabled) 1 else 0)
                return true
            }
            TRANSACTION_enableModule -> {
                data.enforceInterface(DESCRIPTOR)
                // The caller must write the package string before the int flag.
                val packageName = data.readString()
                val enable = data.readInt() != 0
                enableModule(packageName, enable)
                reply!!.writeNoException()
                return true
            }
            TRANSACTION_getInstalledModules -> {
                data.enforceInterface(DESCRIPTOR)
                val installedModules = getInstalledModules()
                reply!!.writeNoException()
                // The caller must read this with a typed-list read using InstalledModule's
                // creator.
                reply.writeTypedList(installedModules)
                return true
            }
        }
        return super.onTransact(code, data, reply, flags)
    }

    override fun asBinder(): IBinder = this
}
