// Stand-in for top.niunaijun.blackreflection.annotation.BConstructor (the BlackReflection library is not
// served here). Marks a mirror method (named _new) that calls the target's constructor with the same parameter types.
package top.niunaijun.blackreflection.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BConstructor {
}
