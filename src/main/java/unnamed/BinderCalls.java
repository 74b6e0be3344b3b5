package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/** The proxies' side of a call to an engine binder, shared by the engine's binder interfaces. */
final class BinderCalls {
    private BinderCalls() {
    }

    /**
     * Writes the arguments in order (an int, a binder, a parcelable, else a string) and returns the
     * reply, which the caller recycles.
     */
    static Parcel call(IBinder remote, String descriptor, int code, Object... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            for (Object arg : args) {
                // Order and types must match the receiving side's reads. A null goes as a null
                // string, and any other unlisted type throws ClassCastException.
                if (arg instanceof Integer) data.writeInt((Integer) arg);
                else if (arg instanceof IBinder) data.writeStrongBinder((IBinder) arg);
                else if (arg instanceof Parcelable) data.writeParcelable((Parcelable) arg, 0);
                else data.writeString((String) arg);
            }
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            // On failure the reply is recycled here; on success the caller owns it.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
