package com.zenvolix.lib.system.binder;

import android.os.Binder;

import com.zenvolix.lib.FCore;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import unnamed.HookCallback;
import unnamed.IFActivityThread;
import unnamed.MethodHook;
import unnamed.UserSpaceFactory;

/**
 * Invocation handler of a hooked interface: a call whose method has a MethodHook goes to the hook,
 * with the caller's UserSpace; any other call goes to the real interface (the caller).
 */
public class FInvocationHandler implements InvocationHandler, HookCallback {

    /** Who makes a hooked call: the box app, its process and user. */
    public static class UserSpace {
        public String packageName;
        public String processName;
        public int userId;
        public int fpid;
        public int uid;
        public int fuid;
        public int pid;
        public IFActivityThread activityThread;

        public String getPkg() {
            return packageName;
        }

        public String getCallingPkg() {
            return processName;
        }

        public IFActivityThread getAppThread() {
            return activityThread;
        }
    }

    /** Set while a hook runs on this thread: framework calls the hook makes reach the real service. */
    private static final ThreadLocal<Boolean> IN_HOOK = new ThreadLocal<>();

    protected Object caller;
    protected final Map<String, MethodHook> hooks = new HashMap<>();

    public void attachCaller(Object caller) {
        this.caller = caller;
    }

    public Object getCaller() {
        return caller;
    }

    public void addHook(MethodHook hook) {
        // One hook per method name: a later hook with the same name replaces the earlier one, and
        // overloads share it.
        hooks.put(hook.getMethodName(), hook);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        MethodHook hook = hooks.get(method.getName());
        // A call made from inside a hook on the same thread skips the hooks. So a hook that calls
        // the same interface cannot recurse into itself.
        if (hook == null || Boolean.TRUE.equals(IN_HOOK.get())) {
            return callReal(method, args);
        }
        IN_HOOK.set(true);
        try {
            // The user space is built from the binder calling pid, so it describes the process
            // that made this call.
            return hook.hook(UserSpaceFactory.createUserSpace(Binder.getCallingPid()), method, args, this);
        } finally {
            // Removed rather than set to false, so the thread's slot is cleared when the hook
            // ends, even if it throws.
            IN_HOOK.remove();
        }
    }

    protected Object callReal(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(caller, args);
        } catch (InvocationTargetException e) {
            // Unwraps reflection's wrapper so callers see the real interface's own exception.
            throw e.getCause();
        }
    }

    @Override
    public Object getResult(UserSpace userSpace, Method method, Object[] args) throws Throwable {
        return callReal(method, args);
    }

    @Override
    public Object getClientResult(UserSpace userSpace, Method method, Object[] args) throws Throwable {
        return callReal(method, args);
    }

    @Override
    public Object getResultAndReplace(UserSpace userSpace, Method method, Object[] args) throws Throwable {
        replaceAppPkg(userSpace, args);
        return callReal(method, args);
    }

    /** The box app's package name in the arguments becomes the host's, the package the system knows. */
    public static void replaceAppPkg(UserSpace userSpace, Object[] args) {
        // Nothing is replaced without arguments or a known box package.
        if (args == null || userSpace == null || userSpace.packageName == null) return;
        for (int i = 0; i < args.length; i++) {
            // Only arguments equal to the whole package name are swapped. Names inside arrays or
            // other objects stay as they are.
            if (userSpace.packageName.equals(args[i])) {
                args[i] = FCore.get().getHostPackageName();
            }
        }
    }

    public static Object getFirstParam(Object[] args, Class<?> type) {
        if (args == null) return null;
        for (Object arg : args) {
            // Returns the first argument of the type, subclasses included. Returns null when none
            // matches or args is null.
            if (type.isInstance(arg)) return arg;
        }
        return null;
    }
}
