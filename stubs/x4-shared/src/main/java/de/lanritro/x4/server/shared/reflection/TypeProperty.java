// Stand-in for the server's shared library: a bean property, its field and its getter and setter.
package de.lanritro.x4.server.shared.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TypeProperty {

    private final Field field;
    private final Method getter;
    private final Method setter;

    public TypeProperty(Field field, Method getter, Method setter) {
        this.field = field;
        this.getter = getter;
        this.setter = setter;
    }

    public Field getField() {
        return field;
    }

    public Method getGetter() {
        return getter;
    }

    public Method getSetter() {
        return setter;
    }
}
