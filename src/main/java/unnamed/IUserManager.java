package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenvolix.lib.common.user.FUserInfo;

import java.util.List;

/** The user manager's binder interface, in the form aidl generates. */
public interface IUserManager extends IInterface {
    String DESCRIPTOR = "com.zenvolix.lib.system.server.user.IFUserManagerService";

    FUserInfo getOrCreateUser(int userId) throws RemoteException;

    boolean exists(int userId) throws RemoteException;

    List<FUserInfo> getAllUsers() throws RemoteException;

    List<FUserInfo> getRealUsers() throws RemoteException;

    void removeUser(int userId) throws RemoteException;

    abstract class Stub extends Binder implements IUserManager {
        /**
         * Codes are consecutive. The range check in onTransact and its default branch rely on
         * removeUser being the last one.
         */
        static final int TRANSACTION_getOrCreateUser = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_exists = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getAllUsers = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getRealUsers = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_removeUser = FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUserManager asInterface(IBinder obj) {
            if (obj == null) return null;
            // In the same process this returns the stub itself, so calls skip parceling. Otherwise
            // a Proxy wraps the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IUserManager ? (IUserManager) iin : new Proxy(obj);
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
            // Codes outside the range, apart from INTERFACE_TRANSACTION, go to Binder's own
            // handling.
            if (code < TRANSACTION_getOrCreateUser || code > TRANSACTION_removeUser) {
                return super.onTransact(code, data, reply, flags);
            }
            // One token check covers every method code.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getOrCreateUser: {
                    FUserInfo result = getOrCreateUser(data.readInt());
                    reply.writeNoException();
                    // A null result is written with a null marker, and the proxy's readTypedObject
                    // turns it back into null.
                    reply.writeTypedObject(result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_exists: {
                    boolean result = exists(data.readInt());
                    reply.writeNoException();
                    // A boolean crosses as an int; the proxy reads any non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAllUsers:
                case TRANSACTION_getRealUsers: {
                    List<FUserInfo> result = code == TRANSACTION_getAllUsers ? getAllUsers() : getRealUsers();
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                // Only removeUser reaches this branch, since the range check leaves no other code.
                default: {
                    removeUser(data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }
        }

        /** The proxy of a remote user manager. */
        public static class Proxy implements IUserManager {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * A null arg sends no argument; only the two list calls use this.
             */
            private Parcel call(int code, Integer arg) throws RemoteException {
                return arg == null ? BinderCalls.call(remote, DESCRIPTOR, code) : BinderCalls.call(remote, DESCRIPTOR, code, arg);
            }

            @Override
            public FUserInfo getOrCreateUser(int userId) throws RemoteException {
                Parcel reply = call(TRANSACTION_getOrCreateUser, userId);
                try {
                    // The reply parcel belongs to the caller and is recycled even when reading
                    // fails.
                    return reply.readTypedObject(FUserInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean exists(int userId) throws RemoteException {
                Parcel reply = call(TRANSACTION_exists, userId);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public List<FUserInfo> getAllUsers() throws RemoteException {
                Parcel reply = call(TRANSACTION_getAllUsers, null);
                try {
                    // A null list written by the service comes back as null, not as an empty list.
                    return reply.createTypedArrayList(FUserInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public List<FUserInfo> getRealUsers() throws RemoteException {
                Parcel reply = call(TRANSACTION_getRealUsers, null);
                try {
                    return reply.createTypedArrayList(FUserInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void removeUser(int userId) throws RemoteException {
                // Nothing is read from the reply, so it is recycled at once.
                call(TRANSACTION_removeUser, userId).recycle();
            }
        }
    }
}
