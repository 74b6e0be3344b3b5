package unnamed

import java.lang.reflect.Type

/**
 * A [NamedType] is a type definition that has a name
 */
@ExperimentalStdlibApi
public interface NamedType : Type {
    /**
     * Re-declares [getTypeName] without a default body so implementations must provide it.
     */
    public override fun getTypeName(): String
}
