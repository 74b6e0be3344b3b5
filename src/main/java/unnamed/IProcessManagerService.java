package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenvolix.lib.common.ProcessRecord;

import java.util.List;

/** The process manager's binder interface, in the form aidl generates. */
public interface IProcessManagerService extends IInterface {
    String DESCRIPTOR = "com.zenvolix.lib.system.server.IFProcessManagerService";

    ProcessRecord startProcessLocked(String packageName, String processName, int userId, int callingFPid, int callingPid) throws RemoteException;

    String getCallingPackageName() throws RemoteException;

    ProcessRecord getProcessRecord(String packageName, String processName, int userId) throws RemoteException;

    void startProcessForCaller(String packageName, String processName, int userId) throws RemoteException;

    int getUserIdForPid(int pid) throws RemoteException;

    ProcessRecord getProcessRecordByPid(int pid) throws RemoteException;

    void killAllProcesses() throws RemoteException;

    void killProcessesByPackage(String packageName) throws RemoteException;

    void killPackageProcesses(String packageName, int userId) throws RemoteException;

    List<ProcessRecord> getProcessRecords(String packageName, int userId) throws RemoteException;

    void registerProcessMonitor(IBinder monitor) throws RemoteException;

    void unregisterProcessMonitor(IBinder monitor) throws RemoteException;

    abstract class Stub extends Binder implements IProcessManagerService {
        /**
         * The twelve codes must stay contiguous: onTransact checks the range first and dispatches
         * by code.
         */
        static final int TRANSACTION_startProcessLocked = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getCallingPackageName = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getProcessRecord = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startProcessForCaller = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getUserIdForPid = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getProcessRecordByPid = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_killAllProcesses = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_killProcessesByPackage = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_killPackageProcesses = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getProcessRecords = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_registerProcessMonitor = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_unregisterProcessMonitor = FIRST_CALL_TRANSACTION + 11;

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
            // A code outside the first-to-last range goes to Binder, including a newly appended
            // method until this bound moves.
            if (code < TRANSACTION_startProcessLocked || code > TRANSACTION_unregisterProcessMonitor) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Object result = null;
            switch (code) {
                case TRANSACTION_startProcessLocked:
                    // Arguments are read in declaration order: packageName, processName, userId,
                    // callingFPid, callingPid.
                    result = startProcessLocked(data.readString(), data.readString(), data.readInt(), data.readInt(), data.readInt());
                    break;
                case TRANSACTION_getCallingPackageName:
                    result = getCallingPackageName();
                    break;
                case TRANSACTION_getProcessRecord:
                    result = getProcessRecord(data.readString(), data.readString(), data.readInt());
                    break;
                case TRANSACTION_startProcessForCaller:
                    startProcessForCaller(data.readString(), data.readString(), data.readInt());
                    break;
                case TRANSACTION_getUserIdForPid:
                    // The int result is boxed here and written back below as an int.
                    result = getUserIdForPid(data.readInt());
                    break;
                case TRANSACTION_getProcessRecordByPid:
                    result = getProcessRecordByPid(data.readInt());
                    break;
                case TRANSACTION_killAllProcesses:
                    killAllProcesses();
                    break;
                case TRANSACTION_killProcessesByPackage:
                    killProcessesByPackage(data.readString());
                    break;
                case TRANSACTION_killPackageProcesses:
                    killPackageProcesses(data.readString(), data.readInt());
                    break;
                case TRANSACTION_getProcessRecords:
                    result = getProcessRecords(data.readString(), data.readInt());
                    break;
                case TRANSACTION_registerProcessMonitor:
                    registerProcessMonitor(data.readStrongBinder());
                    break;
                // Every in-range code not listed above ends here. A new method inside the range
                // needs its own case, or it runs as unregister.
                default:
                    unregisterProcessMonitor(data.readStrongBinder());
            }
            reply.writeNoException();
            // The three record calls always write a typed object, even for a null result. The
            // proxy then reads the marker and gets null.
            if (result instanceof ProcessRecord || code == TRANSACTION_startProcessLocked
                    || code == TRANSACTION_getProcessRecord || code == TRANSACTION_getProcessRecordByPid) {
                // A null result is written as just the null marker.
                reply.writeTypedObject((ProcessRecord) result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else if (result instanceof String) {
                reply.writeString((String) result);
            } else if (result instanceof Integer) {
                reply.writeInt((Integer) result);
            } else if (result instanceof List) {
                //noinspection unchecked
                reply.writeTypedList((List<ProcessRecord>) result);
            }
            return true;
        }

        public static class Proxy implements IProcessManagerService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Writes the arguments in order and returns the reply, which the caller recycles. */
            private Parcel call(int code, Object... args) throws RemoteException {
                return BinderCalls.call(remote, DESCRIPTOR, code, args);
            }

            /**
             * Reads one nullable record, then recycles the reply.
             */
            private ProcessRecord record(Parcel reply) {
                try {
                    return reply.readTypedObject(ProcessRecord.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Reads one int, then recycles the reply.
             */
            private int readInt(Parcel reply) {
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ProcessRecord startProcessLocked(String packageName, String processName, int userId, int callingFPid, int callingPid) throws RemoteException {
                return record(call(TRANSACTION_startProcessLocked, packageName, processName, userId, callingFPid, callingPid));
            }

            @Override
            public String getCallingPackageName() throws RemoteException {
                Parcel reply = call(TRANSACTION_getCallingPackageName);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ProcessRecord getProcessRecord(String packageName, String processName, int userId) throws RemoteException {
                return record(call(TRANSACTION_getProcessRecord, packageName, processName, userId));
            }

            @Override
            public void startProcessForCaller(String packageName, String processName, int userId) throws RemoteException {
                // Nothing to read, so the reply is recycled at once.
                call(TRANSACTION_startProcessForCaller, packageName, processName, userId).recycle();
            }

            @Override
            public int getUserIdForPid(int pid) throws RemoteException {
                return readInt(call(TRANSACTION_getUserIdForPid, pid));
            }

            @Override
            public ProcessRecord getProcessRecordByPid(int pid) throws RemoteException {
                return record(call(TRANSACTION_getProcessRecordByPid, pid));
            }

            @Override
            public void killAllProcesses() throws RemoteException {
                call(TRANSACTION_killAllProcesses).recycle();
            }

            @Override
            public void killProcessesByPackage(String packageName) throws RemoteException {
                call(TRANSACTION_killProcessesByPackage, packageName).recycle();
            }

            @Override
            public void killPackageProcesses(String packageName, int userId) throws RemoteException {
                call(TRANSACTION_killPackageProcesses, packageName, userId).recycle();
            }

            @Override
            public List<ProcessRecord> getProcessRecords(String packageName, int userId) throws RemoteException {
                Parcel reply = call(TRANSACTION_getProcessRecords, packageName, userId);
                try {
                    // Builds a new list from the typed entries, in the order the Stub wrote them.
                    return reply.createTypedArrayList(ProcessRecord.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void registerProcessMonitor(IBinder monitor) throws RemoteException {
                call(TRANSACTION_registerProcessMonitor, monitor).recycle();
            }

            @Override
            public void unregisterProcessMonitor(IBinder monitor) throws RemoteException {
                call(TRANSACTION_unregisterProcessMonitor, monitor).recycle();
            }
        }
    }
}
