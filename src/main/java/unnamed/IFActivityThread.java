package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** A slot process's side of the engine (FActivityThread), in the form aidl generates. */
public interface IFActivityThread extends IInterface {
    String DESCRIPTOR = "com.zenvolix.lib.system.server.IFActivityThread";

    IBinder getApplicationThread() throws RemoteException;

    void scheduleExit(int code) throws RemoteException;

    /** Runs a service of the box app in this process: the record (ServiceRegistry.ServiceRecord) to start or bind. */
    void handleServiceRecord(IBinder record) throws RemoteException;

    abstract class Stub extends Binder implements IFActivityThread {
        static final int TRANSACTION_getApplicationThread = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_scheduleExit = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_handleServiceRecord = FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getApplicationThread: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder result = getApplicationThread();
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_scheduleExit:
                    data.enforceInterface(DESCRIPTOR);
                    scheduleExit(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_handleServiceRecord:
                    data.enforceInterface(DESCRIPTOR);
                    handleServiceRecord(data.readStrongBinder());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IFActivityThread {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getApplicationThread() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getApplicationThread, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scheduleExit(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    remote.transact(TRANSACTION_scheduleExit, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void handleServiceRecord(IBinder record) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(record);
                    remote.transact(TRANSACTION_handleServiceRecord, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
