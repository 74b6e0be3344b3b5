/*
 * Base class for hooks that each handle one reflected method call, receiving the user space, the
 * Method, its arguments and a callback, and carrying a settable name.
 */
package unnamed;

import android.os.RemoteException;

import com.zenvolix.lib.system.binder.FInvocationHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MethodHook {
    /**
     * Defaults to "hello" until setMethodName replaces it; null is accepted.
     */
    @Nullable
    private String methodName="hello";

    public final void setMethodName(@Nullable String methodName) {
        this.methodName = methodName;
    }

    @Nullable
    public final String getMethodName() {
        return methodName;
    }

    @Nullable
    public abstract Object hook(@NotNull FInvocationHandler.UserSpace userSpace, @NotNull Method method, Object[] objects, @NotNull HookCallback hookCallback) throws RemoteException, ClassNotFoundException, IllegalAccessException, InvocationTargetException, HookException;
}
