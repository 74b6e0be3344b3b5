// Stand-in for top.niunaijun.blackreflection.annotation.BStaticField (the BlackReflection library is not
// served here). Marks a mirror method that reads the static field of the same name.
package top.niunaijun.blackreflection.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BStaticField {
}
