package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenvolix.lib.common.FMessageResult;

/** The data manager's binder interface, in the form aidl generates. */
public interface IDataManagerService extends IInterface {
    /**
     * Must match the descriptor on the remote side exactly, or enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.zenvolix.lib.system.server.data.IFDataManagerService";

    FMessageResult exportAppData(int userId, String packageName, String outFile) throws RemoteException;

    FMessageResult importAppData(int userId, String inFile) throws RemoteException;

    abstract class Stub extends Binder implements IDataManagerService {
        /**
         * Codes are positional: the order must match the remote side, or calls reach the wrong
         * method.
         */
        static final int TRANSACTION_exportAppData = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_importAppData = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataManagerService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the local object is returned directly, with no Parcel round
            // trip.
            return iin instanceof IDataManagerService ? (IDataManagerService) iin : new Proxy(obj);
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
            // Unknown codes go to Binder, which handles the platform's own transactions.
            if (code != TRANSACTION_exportAppData && code != TRANSACTION_importAppData) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller wrote another descriptor.
            data.enforceInterface(DESCRIPTOR);
            // Read order must mirror the proxy's write order: userId, then the strings. Export
            // reads packageName before outFile.
            int userId = data.readInt();
            FMessageResult result = code == TRANSACTION_exportAppData
                    ? exportAppData(userId, data.readString(), data.readString())
                    : importAppData(userId, data.readString());
            reply.writeNoException();
            // writeTypedObject writes a presence marker, so a null result reaches the proxy as
            // null.
            reply.writeTypedObject(result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
        }

        public static class Proxy implements IDataManagerService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private FMessageResult call(int code, int userId, String... args) throws RemoteException {
                // userId goes first, then the strings in order, matching the Stub's read order.
                // For example, export sends (userId, packageName, outFile).
                Object[] all = new Object[args.length + 1];
                all[0] = userId;
                System.arraycopy(args, 0, all, 1, args.length);
                Parcel reply = BinderCalls.call(remote, DESCRIPTOR, code, all);
                try {
                    // readTypedObject checks the presence marker and may return null.
                    return reply.readTypedObject(FMessageResult.CREATOR);
                } finally {
                    // The reply is recycled even if reading throws.
                    reply.recycle();
                }
            }

            @Override
            public FMessageResult exportAppData(int userId, String packageName, String outFile) throws RemoteException {
                return call(TRANSACTION_exportAppData, userId, packageName, outFile);
            }

            @Override
            public FMessageResult importAppData(int userId, String inFile) throws RemoteException {
                return call(TRANSACTION_importAppData, userId, inFile);
            }
        }
    }
}
