package unnamed;

import com.zenvolix.lib.system.binder.FInvocationHandler;

import java.lang.reflect.Method;

/** What a MethodHook calls to reach the framework's own implementation of the hooked method. */
public interface HookCallback {
    /** Calls the real method with the (possibly rewritten) arguments. */
    Object getResult(FInvocationHandler.UserSpace userSpace, Method method, Object[] args) throws Throwable;

    /** Calls the real method as the client process itself. */
    Object getClientResult(FInvocationHandler.UserSpace userSpace, Method method, Object[] args) throws Throwable;

    /** Puts the host package in place of the box app's before calling the real method. */
    Object getResultAndReplace(FInvocationHandler.UserSpace userSpace, Method method, Object[] args) throws Throwable;
}
