/*
 * Binder interface for reading and setting locations, cell lists and a per-package pattern, keyed
 * by user id and package name. LocationManagerProxy writes each call into a Parcel and sends it to
 * the remote binder under a numbered transaction code. LocationManagerStub.onTransact reads the
 * Parcel back and calls the matching interface method. For several codes it instead casts itself
 * to FLocationManagerService and works on that object's state: per-user, per-package configs
 * guarded by its lock, a shared config, a cell list, and a map of registered client binders. Both
 * sides must write and read the interface token and the arguments in the same order, because a
 * Parcel is read strictly in sequence.
 */
package unnamed

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import com.zenvolix.lib.common.location.FCell
import com.zenvolix.lib.common.location.FLocation
import com.zenvolix.lib.common.location.FLocationConfig

/**
 * A client calls these through LocationManagerProxy. The receiving side is a LocationManagerStub
 * subclass that overrides them.
 */
interface LocationManagerService : IInterface {
    @Throws(RemoteException::class)
    fun setLocation(userId: Int, packageName: String, location: FLocation?)

    @Throws(RemoteException::class)
    fun getLocation(): FLocation?

    @Throws(RemoteException::class)
    fun setLastLocation(location: FLocation?)

    @Throws(RemoteException::class)
    fun getCell(userId: Int, packageName: String): FCell?

    @Throws(RemoteException::class)
    fun setPattern(userId: Int, packageName: String, pattern: Int)

    @Throws(RemoteException::class)
    fun getLocationFor(userId: Int, packageName: String): FLocation?

    @Throws(RemoteException::class)
    fun isEnabled(userId: Int, packageName: String): Boolean

    /**
     * Codes 2, 4–11, 13, 18 and 19 cast this to FLocationManagerService. A concrete stub must
     * therefore be an instance of that class, or those transactions throw ClassCastException.
     */
    abstract class LocationManagerStub : Binder, LocationManagerService {
        constructor() {
            // Registering the object under the descriptor lets queryLocalInterface with the same
            // descriptor return this object directly when the caller is in the same process.
            this.attachInterface(this, "com.zenvolix.lib.system.server.location.IFLocationManagerService")
        }

        @Throws(RemoteException::class)
        public override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            when (code) {
                IBinder.INTERFACE_TRANSACTION -> {
                    // Answers the standard interface query with the descriptor string, so a caller
                    // can check which interface this binder serves.
                    reply!!.writeString("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    return true
                }
                1 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0 = data.readInt()
                    // A null package name in the parcel throws NullPointerException here, before
                    // the service is called; the same holds in every branch that reads one.
                    val _arg1 = data.readString()!!
                    val _result = isEnabled(_arg0, _arg1)
                    reply!!.writeNoException()
                    // The Boolean travels as an int; the proxy's isEnabled treats any nonzero
                    // value as true, so 1 reads back as true and 0 as false.
                    reply.writeInt(if (_result) 1 else 0)
                    return true
                }
                2 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0 = data.readInt()
                    val _arg1 = data.readString()!!
                    // The pattern is read while holding registry.lock, the lock that every config
                    // read and write in this method takes.
                    val registry = this as FLocationManagerService
                    val _result = synchronized(registry.lock) {
                        registry.getOrCreateConfig(_arg0, _arg1).pattern
                    }
                    reply!!.writeNoException()
                    reply.writeInt(_result)
                    return true
                }
                3 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0 = data.readInt()
                    val _arg1 = data.readString()!!
                    val _arg2 = data.readInt()
                    // Arguments arrive in the order userId, packageName, pattern, which is the
                    // same order the proxy's setPattern writes them.
                    setPattern(_arg0, _arg1, _arg2)
                    reply!!.writeNoException()
                    return true
                }
                4 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0 = data.readInt()
                    val _arg1 = data.readString()!!
                    val _arg2: FCell?
                    if (0 != data.readInt()) {
                        _arg2 = FCell.CREATOR.createFromParcel(data)
                    } else {
                        _arg2 = null
                    }
                    (this as FLocationManagerService).setCell(_arg0, _arg1, _arg2)
                    reply!!.writeNoException()
                    return true
                }
                5 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0 = data.readInt()
                    val _arg1 = data.readString()!!
                    // A null list in the parcel throws NullPointerException through the !!.
                    val _arg2 = data.createTypedArrayList(FCell.CREATOR)!!
                    val registry = this as FLocationManagerService
                    synchronized(registry.lock) {
                        // Replacing the list and calling updateCells sit in one synchronized
                        // block, so no other holder of registry.lock can run between the two
                        // steps.
                        registry.getOrCreateConfig(_arg0, _arg1).allCell = _arg2
                        registry.updateCells()
                    }
                    reply!!.writeNoException()
                    return true
                }
                // Runs the same steps as code 5: replace the config's allCell with the received
                // list, then call updateCells, all under the lock.
                6 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0 = data.readInt()
                    val _arg1 = data.readString()!!
                    val _arg2 = data.createTypedArrayList(FCell.CREATOR)!!
                    val registry = this as FLocationManagerService
                    synchronized(registry.lock) {
                        registry.getOrCreateConfig(_arg0, _arg1).allCell = _arg2
                        registry.updateCells()
                    }
                    reply!!.writeNoException()
                    return true
                }
                7 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0 = data.readInt()
                    val _arg1 = data.readString()!!
                    val registry = this as FLocationManagerService
                    val _result = synchronized(registry.lock) {
                        // Only the reference is taken under the lock. The list is written to reply
                        // after the lock is released.
                        registry.getOrCreateConfig(_arg0, _arg1).allCell
                    }
                    reply!!.writeNoException()
                    // writeTypedList writes the element count and then each element; a null list
                    // is written as a count of -1.
                    reply.writeTypedList(_result)
                    return true
                }
                8 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0: FCell?
                    if (0 != data.readInt()) {
                        _arg0 = FCell.CREATOR.createFromParcel(data)
                    } else {
                        _arg0 = null
                    }
                    (this as FLocationManagerService).addCell(_arg0)
                    reply!!.writeNoException()
                    return true
                }
                9 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    // Unlike codes 5 and 6, there is no !! here, so a null list read from the
                    // parcel is passed to addCells as is.
                    val _arg0 = data.createTypedArrayList(FCell.CREATOR)
                    (this as FLocationManagerService).addCells(_arg0)
                    reply!!.writeNoException()
                    return true
                }
                10 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0 = data.createTypedArrayList(FCell.CREATOR)
                    (this as FLocationManagerService).removeCells(_arg0)
                    reply!!.writeNoException()
                    return true
                }
                11 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    // Returns the service's current cells list as a whole; a null value is written
                    // with count -1.
                    val _result = (this as FLocationManagerService).cells
                    reply!!.writeNoException()
                    reply.writeTypedList(_result)
                    return true
                }
                12 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0 = data.readInt()
                    val _arg1 = data.readString()!!
                    val _result = getCell(_arg0, _arg1)
                    reply!!.writeNoException()
                    if (_result != null) {
                        reply.writeInt(1)
                        // The flag marks the object as a return value. The caller reads the
                        // leading 1 and then rebuilds the cell with FCell.CREATOR.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                    } else {
                        reply.writeInt(0)
                    }
                    return true
                }
                13 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0 = data.readInt()
                    val _arg1 = data.readString()!!
                    val registry = this as FLocationManagerService
                    // Stays null unless the pattern is 1 or 2. For example, a config with pattern
                    // 0 writes count -1, and the caller reads a null list.
                    var _result: List<FCell>? = null
                    synchronized(registry.lock) {
                        val config: FLocationConfig = registry.getOrCreateConfig(_arg0, _arg1)
                        // pattern 1 takes the shared configuration's cells, pattern 2 the package's own; others none
                        when (config.pattern) {
                            1 -> {
                                // The shared config's list is taken while still holding
                                // registry.lock, as in the per-package case.
                                _result = registry.sharedConfig.allCell
                            }
                            2 -> {
                                _result = config.allCell
                            }
                        }
                    }
                    reply!!.writeNoException()
                    reply.writeTypedList(_result)
                    return true
                }
                14 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0 = data.readInt()
                    val _arg1 = data.readString()!!
                    val _arg2: FLocation?
                    if (0 != data.readInt()) {
                        _arg2 = FLocation.CREATOR.createFromParcel(data)
                    } else {
                        _arg2 = null
                    }
                    setLocation(_arg0, _arg1, _arg2)
                    reply!!.writeNoException()
                    return true
                }
                15 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0 = data.readInt()
                    val _arg1 = data.readString()!!
                    val _result = getLocationFor(_arg0, _arg1)
                    reply!!.writeNoException()
                    if (_result != null) {
                        reply.writeInt(1)
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                    } else {
                        reply.writeInt(0)
                    }
                    return true
                }
                16 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0: FLocation?
                    if (0 != data.readInt()) {
                        _arg0 = FLocation.CREATOR.createFromParcel(data)
                    } else {
                        _arg0 = null
                    }
                    setLastLocation(_arg0)
                    reply!!.writeNoException()
                    return true
                }
                17 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _result = getLocation()
                    reply!!.writeNoException()
                    if (_result != null) {
                        reply.writeInt(1)
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                    } else {
                        reply.writeInt(0)
                    }
                    return true
                }
                18 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    // The caller's own binder token, used as the key that identifies the
                    // registration.
                    val _arg0 = data.readStrongBinder()
                    val _arg1 = data.readString()!!
                    val _arg2 = data.readInt()
                    val binder = this as FLocationManagerService
                    // Registers only a binder that is non-null, answers ping and is not yet a key
                    // in bindings. A repeated registration is ignored, so each binder has at most
                    // one death listener.
                    if (_arg0 != null && _arg0.pingBinder() && !binder.bindings.containsKey(_arg0)) {
                        val listener = BinderDeathListener(_arg0, binder)
                        // The listener is linked before the binding is stored. If linkToDeath
                        // throws, the exception leaves onTransact and nothing is added to
                        // bindings.
                        _arg0.linkToDeath(
                            listener,
                            0
                        )
                        // Keeping the listener in the binding lets code 19 unlink exactly the
                        // recipient that was linked here.
                        binder.bindings.put(
                            _arg0,
                            PackageBinding(_arg1, _arg2, listener)
                        )
                    }
                    reply!!.writeNoException()
                    return true
                }
                19 -> {
                    data.enforceInterface("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    val _arg0 = data.readStrongBinder()
                    val binder = this as FLocationManagerService
                    // Unregistration runs only for a binder that still answers ping. A binder that
                    // fails pingBinder keeps its entry in bindings on this path.
                    if (_arg0 != null && _arg0.pingBinder()) {
                        // remove returns the stored binding, or null when the binder was never
                        // registered, in which case nothing is unlinked.
                        binder.bindings.remove(_arg0)?.let { _arg0.unlinkToDeath(it.deathListener, 0) }
                    }
                    reply!!.writeNoException()
                    return true
                }
            }
            // Codes not handled above go to Binder.onTransact, which handles the standard system
            // codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags)
        }

        /**
         * The stub is its own Binder, so the local side hands out this object.
         */
        override fun asBinder(): IBinder {
            return this
        }

        companion object {
            // Read when a transaction reports failure; has no further effect.
            @JvmField
            val DEFAULT_IMPL_MARKER: Int = 0
        }

        /**
         * Client-side implementation. Each method takes two pooled parcels and writes the
         * interface token and arguments. It sends the call under the code of the matching stub
         * branch, then reads the exception status and result. Both parcels are recycled in
         * finally.
         */
        class LocationManagerProxy : LocationManagerService {
            @JvmField
            var remote: IBinder

            /**
             * remote is the binder that transactions are sent to, and asBinder returns it.
             */
            constructor(remote: IBinder) {
                this.remote = remote
            }

            override fun asBinder(): IBinder {
                return this.remote
            }

            @Throws(RemoteException::class)
            override fun getCell(userId: Int, packageName: String): FCell? {
                val _data: Parcel = Parcel.obtain()
                val _reply: Parcel = Parcel.obtain()
                var _result: FCell? = null
                try {
                    _data.writeInterfaceToken("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    _data.writeInt(userId)
                    _data.writeString(packageName)
                    // Code 12 matches the stub branch that calls getCell. Whatever transact
                    // returns, the method goes on to readException and reads the reply.
                    if (!this.remote.transact(12, _data, _reply, 0)) {
                        val unused = LocationManagerStub.DEFAULT_IMPL_MARKER
                    }
                    // Throws any exception the remote side wrote. It also consumes the status
                    // header that writeNoException put before the result.
                    _reply.readException()
                    // A leading 0 means the remote returned null, and then no cell data follows in
                    // the reply.
                    if (0 != _reply.readInt()) {
                        _result = FCell.CREATOR.createFromParcel(_reply)
                    } else {
                        _result = null
                    }
                } finally {
                    // Running in finally returns both parcels to the pool, even when transact or
                    // readException throws.
                    _reply.recycle()
                    _data.recycle()
                }
                return _result
            }

            @Throws(RemoteException::class)
            override fun setPattern(userId: Int, packageName: String, pattern: Int) {
                val _data: Parcel = Parcel.obtain()
                val _reply: Parcel = Parcel.obtain()
                try {
                    _data.writeInterfaceToken("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    _data.writeInt(userId)
                    _data.writeString(packageName)
                    _data.writeInt(pattern)
                    // Code 3 matches the stub branch that reads userId, packageName and pattern in
                    // this order.
                    if (!this.remote.transact(3, _data, _reply, 0)) {
                        val unused = LocationManagerStub.DEFAULT_IMPL_MARKER
                    }
                    _reply.readException()
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            @Throws(RemoteException::class)
            override fun getLocation(): FLocation? {
                val _data: Parcel = Parcel.obtain()
                val _reply: Parcel = Parcel.obtain()
                var _result: FLocation? = null
                try {
                    _data.writeInterfaceToken("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    // Code 17 carries only the interface token; the stub branch calls getLocation
                    // with no arguments.
                    if (!this.remote.transact(17, _data, _reply, 0)) {
                        val unused = LocationManagerStub.DEFAULT_IMPL_MARKER
                    }
                    _reply.readException()
                    if (0 != _reply.readInt()) {
                        _result = FLocation.CREATOR.createFromParcel(_reply)
                    } else {
                        _result = null
                    }
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
                return _result
            }

            @Throws(RemoteException::class)
            override fun setLocation(userId: Int, packageName: String, callerLocation: FLocation?) {
                val _data: Parcel = Parcel.obtain()
                val _reply: Parcel = Parcel.obtain()
                try {
                    _data.writeInterfaceToken("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    _data.writeInt(userId)
                    _data.writeString(packageName)
                    // Writes the presence flag that stub code 14 reads before it decides whether
                    // to build an FLocation. A flag of 0 passed to writeToParcel marks the object
                    // as an argument, not a return value.
                    if (null != callerLocation) {
                        _data.writeInt(1)
                        callerLocation.writeToParcel(_data, 0)
                    } else {
                        _data.writeInt(0)
                    }
                    if (!this.remote.transact(14, _data, _reply, 0)) {
                        val unused = LocationManagerStub.DEFAULT_IMPL_MARKER
                    }
                    _reply.readException()
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            @Throws(RemoteException::class)
            override fun setLastLocation(callerLocation: FLocation?) {
                val _data: Parcel = Parcel.obtain()
                val _reply: Parcel = Parcel.obtain()
                try {
                    _data.writeInterfaceToken("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    if (null != callerLocation) {
                        _data.writeInt(1)
                        callerLocation.writeToParcel(_data, 0)
                    } else {
                        _data.writeInt(0)
                    }
                    // Code 16 matches the stub branch that reads the flag and the optional
                    // location, then calls setLastLocation.
                    if (!this.remote.transact(16, _data, _reply, 0)) {
                        val unused = LocationManagerStub.DEFAULT_IMPL_MARKER
                    }
                    _reply.readException()
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            @Throws(RemoteException::class)
            override fun getLocationFor(userId: Int, packageName: String): FLocation? {
                val _data: Parcel = Parcel.obtain()
                val _reply: Parcel = Parcel.obtain()
                var _result: FLocation? = null
                try {
                    _data.writeInterfaceToken("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    _data.writeInt(userId)
                    _data.writeString(packageName)
                    // Code 15 matches the stub branch that calls getLocationFor and writes back a
                    // flag plus an optional location.
                    if (!this.remote.transact(15, _data, _reply, 0)) {
                        val unused = LocationManagerStub.DEFAULT_IMPL_MARKER
                    }
                    _reply.readException()
                    if (0 != _reply.readInt()) {
                        _result = FLocation.CREATOR.createFromParcel(_reply)
                    } else {
                        _result = null
                    }
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
                return _result
            }

            @Throws(RemoteException::class)
            override fun isEnabled(userId: Int, packageName: String): Boolean {
                val _data: Parcel = Parcel.obtain()
                val _reply: Parcel = Parcel.obtain()
                var _result = false
                try {
                    _data.writeInterfaceToken("com.zenvolix.lib.system.server.location.IFLocationManagerService")
                    _data.writeInt(userId)
                    _data.writeString(packageName)
                    // Code 1 matches the stub branch that calls isEnabled and writes 1 for true or
                    // 0 for false.
                    if (!this.remote.transact(1, _data, _reply, 0)) {
                        val unused = LocationManagerStub.DEFAULT_IMPL_MARKER
                    }
                    _reply.readException()
                    _result = 0 != _reply.readInt()
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
                return _result
            }

        }
    }
}
