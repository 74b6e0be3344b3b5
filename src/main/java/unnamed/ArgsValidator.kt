/*
 * Checks that the receiver, method and callback are non-null, each paired string being the
 * parameter name reported when its check fails.
 */
package unnamed

import com.zenvolix.lib.system.binder.FInvocationHandler
import java.lang.reflect.Method
import kotlin.jvm.internal.Intrinsics

fun FInvocationHandler.UserSpace?.checkNotNulls(
    spaceName: String,
    method: Method?,
    methodName: String,
    f: HookCallback?,
    fName: String
) {
    Intrinsics.checkNotNullParameter(this, spaceName)
    Intrinsics.checkNotNullParameter(method, methodName)
    Intrinsics.checkNotNullParameter(f, fName)
}
