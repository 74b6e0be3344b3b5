package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Told by the process manager when a box app's process starts, in the form aidl generates. */
public interface IProcessMonitor extends IInterface {
    /**
     * Both sides must agree on this token: Stub.onTransact rejects any call whose parcel does not
     * start with it.
     */
    String DESCRIPTOR = "com.zenvolix.lib.system.server.IProcessMonitor";

    void onProcessStart(String packageName, String processName, int userId) throws RemoteException;

    abstract class Stub extends Binder implements IProcessMonitor {
        /**
         * The only method, so it takes the first call code.
         */
        static final int TRANSACTION_onProcessStart = FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onProcessStart) {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order Proxy writes them: package, process, user.
                onProcessStart(data.readString(), data.readString(), data.readInt());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IProcessMonitor {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onProcessStart(String packageName, String processName, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(processName);
                    data.writeInt(userId);
                    // One-way call: it returns without waiting and has no reply, so exceptions
                    // thrown by the receiver never reach the caller.
                    remote.transact(TRANSACTION_onProcessStart, data, null, FLAG_ONEWAY);
                } finally {
                    // In finally, so the parcel is recycled even when transact throws.
                    data.recycle();
                }
            }
        }
    }
}
