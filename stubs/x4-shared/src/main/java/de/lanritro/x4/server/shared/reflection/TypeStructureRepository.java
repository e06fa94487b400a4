// Stand-in for the server's shared library: finds the bean properties of a class, cached per class.
package de.lanritro.x4.server.shared.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A property is an instance field with a getter ("get" + Name, or "is" + Name for booleans) and a setter ("set" +
 * Name taking the field's type), both declared where the field is or in a superclass. Properties are keyed by
 * field name, superclass fields first. The methods are the declared ones, so a subclass (such as a proxy) that
 * overrides them still yields its model class's methods.
 */
public class TypeStructureRepository {

    private final Map<Class<?>, Map<String, TypeProperty>> cache = new ConcurrentHashMap<>();

    public Map<String, TypeProperty> getTypePropertiesOf(Class<?> type) {
        return cache.computeIfAbsent(type, TypeStructureRepository::findProperties);
    }

    public Map<String, TypeProperty> getTypePropertiesOf(Object object) {
        return getTypePropertiesOf(object.getClass());
    }

    private static Map<String, TypeProperty> findProperties(Class<?> type) {
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        Map<String, TypeProperty> properties = new LinkedHashMap<>();
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                String name = Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
                boolean bool = field.getType() == boolean.class || field.getType() == Boolean.class;
                Optional<Method> getter = findMethod(c, "get" + name);
                if (!getter.isPresent() && bool) {
                    getter = findMethod(c, "is" + name);
                }
                Optional<Method> setter = findMethod(c, "set" + name, field.getType());
                if (getter.isPresent() && setter.isPresent()) {
                    properties.put(field.getName(), new TypeProperty(field, getter.get(), setter.get()));
                }
            }
        }
        return Collections.unmodifiableMap(properties);
    }

    private static Optional<Method> findMethod(Class<?> from, String name, Class<?>... parameterTypes) {
        for (Class<?> c = from; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return Optional.of(c.getDeclaredMethod(name, parameterTypes));
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        return Optional.empty();
    }
}
