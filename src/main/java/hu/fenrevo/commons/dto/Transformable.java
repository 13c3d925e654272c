package hu.fenrevo.commons.dto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Use the annotation at the JPA entities and set the proper target class name to get easy to use transformer methods.
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Transformable {

    // Name of the target class, readable at runtime because the retention is RUNTIME.
    String toClassName();

}
