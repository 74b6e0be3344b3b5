package unnamed;

import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import com.zenvolix.lib.common.am.ReceiverData;

/** A slot process's side of the engine (FActivityThread), in the form aidl generates. */
public interface IFActivityThread extends IInterface {
    String DESCRIPTOR = "com.zenvolix.lib.system.server.IFActivityThread";

    IBinder getApplicationThread() throws RemoteException;

    void scheduleExit(int code) throws RemoteException;

    /** Runs a service of the box app in this process: the record (ServiceRegistry.ServiceRecord) to start or bind. */
    void handleServiceRecord(IBinder record) throws RemoteException;

    /** Stops and destroys a service of the box app that handleServiceRecord ran here. */
    void stopServiceRecord(IBinder record) throws RemoteException;

    /** Runs a box app's receiver in this process on a broadcast; the receiver finishes its pending result. */
    void scheduleReceiver(ReceiverData data) throws RemoteException;

    /** The binder of a box app's content provider, created in this process on first use. */
    IBinder acquireProvider(ProviderInfo info) throws RemoteException;

    abstract class Stub extends Binder implements IFActivityThread {
        static final int TRANSACTION_getApplicationThread = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_scheduleExit = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_handleServiceRecord = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopServiceRecord = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_scheduleReceiver = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_acquireProvider = FIRST_CALL_TRANSACTION + 5;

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
                case TRANSACTION_stopServiceRecord:
                    data.enforceInterface(DESCRIPTOR);
                    stopServiceRecord(data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_scheduleReceiver:
                    data.enforceInterface(DESCRIPTOR);
                    scheduleReceiver(data.readParcelable(ReceiverData.class.getClassLoader()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_acquireProvider: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder result = acquireProvider(data.readParcelable(ProviderInfo.class.getClassLoader()));
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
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

            /** Sends one call with its argument (a binder, an int or a parcelable, or none); gives the binder of the reply when asked. */
            private IBinder call(int code, Object arg, boolean answers) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg instanceof IBinder) {
                        data.writeStrongBinder((IBinder) arg);
                    } else if (arg instanceof Integer) {
                        data.writeInt((Integer) arg);
                    } else if (arg instanceof Parcelable) {
                        data.writeParcelable((Parcelable) arg, 0);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return answers ? reply.readStrongBinder() : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getApplicationThread() throws RemoteException {
                return call(TRANSACTION_getApplicationThread, null, true);
            }

            @Override
            public void scheduleExit(int code) throws RemoteException {
                call(TRANSACTION_scheduleExit, code, false);
            }

            @Override
            public void handleServiceRecord(IBinder record) throws RemoteException {
                call(TRANSACTION_handleServiceRecord, record, false);
            }

            @Override
            public void stopServiceRecord(IBinder record) throws RemoteException {
                call(TRANSACTION_stopServiceRecord, record, false);
            }

            @Override
            public void scheduleReceiver(ReceiverData receiverData) throws RemoteException {
                call(TRANSACTION_scheduleReceiver, receiverData, false);
            }

            @Override
            public IBinder acquireProvider(ProviderInfo info) throws RemoteException {
                return call(TRANSACTION_acquireProvider, info, true);
            }
        }
    }
}
