package de.lanritro.x4frontend.model.component;

import java.lang.annotation.Documented;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Deklartation um zu kennzeichnen welche Typen von Components
 * welchem Prozesstyp zugeordnet sind.
 *
 * @Retention(RetentionPolicy.RUNTIME) so dass im Runtimecode die Annotation noch sichtbar ist
 * (Der Default für @Retention ist RetentionPolicy.CLASS, d.h ohne eine Angabe ist die annotation
 * zur Laufzeit unsichtbar)
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface ProcessComponentType {
	ProcessType[] processTypes();
}
