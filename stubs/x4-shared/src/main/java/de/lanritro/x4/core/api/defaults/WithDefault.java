// Stand-in for the server's shared library: marks a property whose missing value reads as a new default object.
package de.lanritro.x4.core.api.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The default object is made with the property type's public no-argument constructor. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface WithDefault {
}
