/*
 * A class-level annotation kept at runtime, so reflection can read the target class name given in
 * toClassName.
 */
package hu.fenrevo.commons.transformer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Transformable {
  String toClassName();
}
