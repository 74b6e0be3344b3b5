// Stand-in for top.niunaijun.blackreflection.annotation.BClassName (the BlackReflection library is not
// served here). Names the framework class a mirror interface reflects on.
package top.niunaijun.blackreflection.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BClassName {
    String value();
}
