// Stand-in for top.niunaijun.blackreflection.annotation.BStaticMethod (the BlackReflection library is not
// served here). Marks a mirror method that calls the static method of the same name and parameter types.
package top.niunaijun.blackreflection.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BStaticMethod {
}
