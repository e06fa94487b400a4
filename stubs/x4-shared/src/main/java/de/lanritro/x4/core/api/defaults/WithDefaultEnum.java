// Stand-in for the server's shared library: the constant a missing enum property reads as.
package de.lanritro.x4.core.api.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface WithDefaultEnum {

    /** The enum type. */
    @SuppressWarnings("rawtypes")
    Class<? extends Enum> type();

    /** The name of the constant. */
    String value();
}
