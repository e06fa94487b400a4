/*
 * Wraps model objects in runtime-generated subclass proxies whose getters fill in annotated
 * defaults, and moves such models to and from XML. Reading runs the input through the
 * preprocessors, unmarshals it, then walks the result and copies each property into a fresh proxy
 * (createProxy, migrateObject, transferData, copy), sharing one identity map per graph so shared
 * and cyclic references map to one proxy. Writing marshals against the proxy's superclass, runs
 * the postprocessors over the buffered bytes and replays the result into the caller's writer.
 * Proxy classes, JAXB contexts and property lists are cached in concurrent maps on the single
 * INSTANCE.
 */
package de.lanritro.x4frontend.editor.input;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;

import de.lanritro.x4.core.api.defaults.WithDefault;
import de.lanritro.x4.core.api.defaults.WithDefaultBoolean;
import de.lanritro.x4.core.api.defaults.WithDefaultEnum;
import de.lanritro.x4.core.api.defaults.WithDefaultInteger;
import de.lanritro.x4.core.api.defaults.WithDefaultString;
import de.lanritro.x4.server.shared.reflection.TypeProperty;
import de.lanritro.x4.server.shared.reflection.TypeStructureRepository;
import de.lanritro.x4.server.shared.webapp.modelprocessing.ModelProcessor;
import de.lanritro.x4.server.shared.webapp.modelprocessing.TextBlockPostProcessor;
import de.lanritro.x4.server.shared.webapp.modelprocessing.TextBlockPreProcessor;
import de.lanritro.x4.server.shared.xml.jaxb.XMLStreamProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.Proxy;
import javassist.util.proxy.ProxyFactory;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.namespace.QName;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.validation.Schema;

public class ModelRepository {

	/**
	 * Called by a proxy's handler after each intercepted setter, with the proxy itself; a child
	 * proxy's listener writes that child into its parent's property, so a lazily created default
	 * object is only stored in its parent once something is set on it.
	 */
	private static @FunctionalInterface interface ProxyObjectChangedListener {

		/**
		 * Used for roots, list items and throwaway comparison proxies, where a change has no
		 * parent to update.
		 */
		ProxyObjectChangedListener NOOP = e -> {
		};

		void onChange(Object proxy) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException;

	}

	/**
	 * Handler installed on every proxy; it intercepts the getters and setters of the properties of
	 * the real class and lets every other call through to the superclass.
	 */
	private class MethodInvokationProxy implements MethodHandler {

		private final Class<?> type;
		private final ProxyObjectChangedListener listener;
		private final Map<AccessibleObject, Object> cachedProxyByField = new ConcurrentHashMap<>();

		public MethodInvokationProxy(Class<?> type, ProxyObjectChangedListener listener) {
			this.type = type;
			this.listener = listener;
		}

		@Override
		public Object invoke(Object self, Method thisMethod, Method proceed, Object[] args) throws Throwable {
			// equals and hashCode go straight to the superclass without a property lookup.
			if (isEqualsOrHashCodeMothod(proceed)) {
				return proceed.invoke(self, args);
			}

			// Calls that match no property, or match one but are neither its getter nor its
			// setter, fall through to the plain superclass call.
			Optional<TypeProperty> findProperty = findTypePropertyByMethod(type, thisMethod);
			if (findProperty.isPresent()) {
				final TypeProperty property = findProperty.get();
				if (property.getGetter().equals(thisMethod)) {
					return handleGetter(self, proceed, args, property);
				} else if (property.getSetter().equals(thisMethod)) {
					return handleSetter(self, proceed, args, property);
				}
			}
			return proceed.invoke(self, args);
		}

		// A value equal to the annotated default is stored as null.
		private Object handleSetter(Object self, Method proceed, Object[] args, TypeProperty property) throws IllegalAccessException, InvocationTargetException {
			// Both cache keys are cleared because the default object may have been cached under
			// the getter or the field annotation; the listener then fires so a parent sees this
			// proxy as changed. Example: with @WithDefaultInteger on the field and a value of 5,
			// calling the setter with 5 stores null and later calls to the getter return 5 again.
			Object result;
			if (isDefaultValueFromAnnotation(property.getField().getType(), property.getField(), args[0])) {
				// The cast gives null a non-array static type, so it is passed as the single
				// argument instead of being taken as the varargs array itself.
				result = proceed.invoke(self, property.getSetter().getParameterTypes()[0].cast(null));
			} else {
				result = proceed.invoke(self, args);
			}
			cachedProxyByField.remove(property.getGetter());
			cachedProxyByField.remove(property.getField());
			listener.onChange(self);
			return result;
		}

		// A null value is replaced by the default annotated on the getter or, failing that, on the field.
		private Object handleGetter(Object self, Method proceed, Object[] args, TypeProperty property) throws IllegalAccessException, InvocationTargetException {
			// The getter's annotation is checked first, against the getter's return type, so it
			// wins over one on the field. For String, Boolean, Integer and enum defaults the value
			// is only returned, never stored; for @WithDefault the listener passed on stores the
			// new object through this proxy's own setter once it changes.
			Object result;
			result = proceed.invoke(self, args);
			if (result == null) {
				result = getReturnDefaultFromAnnotation(property.getGetter().getReturnType(), property.getGetter(), value -> property.getSetter().invoke(self, value));
				if (result == null) {
					result = getReturnDefaultFromAnnotation(property.getField().getType(), property.getField(), value -> property.getSetter().invoke(self, value));
				}
			}
			return result;
		}

		/**
		 * Matches by name and parameter list only, so an overload such as equals(String) is
		 * handled like any other method.
		 */
		private boolean isEqualsOrHashCodeMothod(Method method) {
			if ((method.getName().equals("hashCode") && method.getParameterCount() == 0)
					|| (method.getName().equals("equals") && method.getParameterCount() == 1 && method.getParameterTypes()[0] == Object.class)) {
				return true;
			}
			return false;
		}

		/**
		 * Scans all properties of the type on every call and takes the first whose getter or
		 * setter is the method.
		 */
		private Optional<TypeProperty> findTypePropertyByMethod(Class<?> type, Method method) {
			return ModelRepository.this.typeStructureRepository.getTypePropertiesOf(type).values()
					.stream()
					.filter(property -> property.getGetter().equals(method) || property.getSetter().equals(method))
					.findFirst();
		}

		/**
		 * Only the exact wrapper types match, so a primitive int or boolean property gets no
		 * default here. For enums the constant is looked up by name in the annotation's enum type,
		 * and null comes back when no name matches. The listener parameter shadows the handler's
		 * field.
		 */
		private Object getReturnDefaultFromAnnotation(Class<?> type, AccessibleObject field, ProxyObjectChangedListener listener) {
			if (type.equals(String.class) && field.isAnnotationPresent(WithDefaultString.class)) {
				return field.getAnnotation(WithDefaultString.class).value();
			} else if (type.equals(Boolean.class) && field.isAnnotationPresent(WithDefaultBoolean.class)) {
				return field.getAnnotation(WithDefaultBoolean.class).value();
			} else if (type.equals(Integer.class) && field.isAnnotationPresent(WithDefaultInteger.class)) {
				return field.getAnnotation(WithDefaultInteger.class).value();
			} else if (type.isEnum() && field.isAnnotationPresent(WithDefaultEnum.class)) {
				final WithDefaultEnum annotation = field.getAnnotation(WithDefaultEnum.class);
				for (Enum potentialMatch : annotation.type().getEnumConstants()) {
					if (potentialMatch.name().equals(annotation.value())) {
						return potentialMatch;
					}
				}
				return null;
			} else if (field.isAnnotationPresent(WithDefault.class)) {
				// Keyed by the annotated member, so the default created on the first read is
				// reused by later reads.
				return cachedProxyByField.computeIfAbsent(field, x -> createDefaultObject(type, listener));
			} else {
				return null;
			}
		}

		/**
		 * The type needs a public no-argument constructor; the new object is itself proxied with
		 * the given listener, so its own defaults work too.
		 */
		private Object createDefaultObject(Class<?> type, ProxyObjectChangedListener listener) {
			try {
				return createProxy(type.getConstructor().newInstance(), new IdentityHashMap<>(), listener);
			} catch (InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}

		private boolean isDefaultValueFromAnnotation(Class<?> type, AccessibleObject field, Object value) {
			if (type.equals(String.class) && field.isAnnotationPresent(WithDefaultString.class)) {
				return field.getAnnotation(WithDefaultString.class).value().equals(value);
			} else if (type.equals(Boolean.class) && field.isAnnotationPresent(WithDefaultBoolean.class)) {
				return Boolean.valueOf(field.getAnnotation(WithDefaultBoolean.class).value()).equals(value);
			} else if (type.equals(Integer.class) && field.isAnnotationPresent(WithDefaultInteger.class)) {
				return Integer.valueOf(field.getAnnotation(WithDefaultInteger.class).value()).equals(value);
			} else if (type.isEnum() && field.isAnnotationPresent(WithDefaultEnum.class)) {
				final WithDefaultEnum annotation = field.getAnnotation(WithDefaultEnum.class);
				for (Enum potentialMatch : annotation.type().getEnumConstants()) {
					if (potentialMatch.name().equals(annotation.value())) {
						return potentialMatch.equals(value);
					}
				}
				return false;
			} else if (field.isAnnotationPresent(WithDefault.class)) {
				try {
					return createProxy(type.getConstructor().newInstance(), new IdentityHashMap<>(), ProxyObjectChangedListener.NOOP).equals(value);
				} catch (InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException e) {
					throw new RuntimeException(e);
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Single shared instance; the constructor is private.
	 */
	public static final ModelRepository INSTANCE = new ModelRepository();
	/**
	 * Property lists per real class, filled by getTypePropertiesOf.
	 */
	private Map<Class<?>, Collection<TypeProperty>> refactorFieldsByType = new ConcurrentHashMap<>();
	/**
	 * JAXB contexts keyed by the list of bound classes; list equality is by order, so the same
	 * classes in another order give a second context.
	 */
	private Map<List<Class<?>>, JAXBContext> jaxbByType = new ConcurrentHashMap<>();
	private TypeStructureRepository typeStructureRepository = new TypeStructureRepository();
	/**
	 * Generated proxy class per real class, so each subclass is created once.
	 */
	private Map<Class<?>, Class<?>> proxyClassByRealClass = new ConcurrentHashMap<>();
	/**
	 * Preprocessors run on input before unmarshalling; postprocessors run on output after
	 * marshalling.
	 */
	List<ModelProcessor> preprocessors = Arrays.asList(new TextBlockPreProcessor());
	List<ModelProcessor> postprocessors = Arrays.asList(new TextBlockPostProcessor());

	private ModelRepository() {
	}

	public Collection<TypeProperty> getTypePropertiesOf(Class<?> type) {
		// A proxy class is mapped to the real class it extends, so proxies and plain objects share
		// one cache entry.
		if (Proxy.class.isAssignableFrom(type)) {
			type = type.getSuperclass();
		}

		return refactorFieldsByType.computeIfAbsent(type, x -> typeStructureRepository.getTypePropertiesOf(x).values());
	}

	@SuppressWarnings("unchecked")
	public static <T> T withDefaults(T object) {
		try {
			final Map<Object, Object> objectToProxyMap = new IdentityHashMap<>();
			return (T) INSTANCE.createProxy(object, objectToProxyMap, ProxyObjectChangedListener.NOOP);
		} catch (NoSuchMethodException | IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes straight to the writer, without the postprocessors and without the empty-wrapper
	 * handling of the XMLStreamWriter overload.
	 */
	public <T> void marshal(T model, Writer writer) throws JAXBException{
		final Marshaller marshaller = getJaxbForType(getTypeOfModel(model)).createMarshaller();
		marshaller.marshal(model, writer);
	}

	/**
	 * Wraps the model in a JAXBElement with the given root name and no namespace, so the model
	 * class needs no root element annotation. The output is buffered, passed through each
	 * postprocessor in turn, each one reading the stream the previous one returned, and appended
	 * to the writer as UTF-8 text.
	 */
	public <T> void marshal(T model, String name, Writer writer) throws JAXBException {
		Class<?> typeOfModel = getTypeOfModel(model);
		final Marshaller marshaller = getJaxbForType(typeOfModel).createMarshaller();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		marshaller.marshal(new JAXBElement(new QName("", name), typeOfModel, model), baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		for (ModelProcessor processor : postprocessors) {
			is = processor.process(is);
		}

		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			ByteStreams.copy(is, buffer);
			writer.append(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> void marshal(T model, final XMLStreamWriter writer) throws JAXBException {
		final Marshaller marshaller = getJaxbForType(getTypeOfModel(model)).createMarshaller();

		// Empty collections annotated with @XmlElementWrapper are set to null so that no empty wrapper element is written.
		marshaller.setListener(new Marshaller.Listener() {
			@Override
			public void beforeMarshal(Object source) {
				typeStructureRepository.getTypePropertiesOf(source).values().stream()
				.filter(property -> isEmptyElementWrapper(property, source))
				.forEach(property -> removeEmptyElementWrapper(property, source));
			}

			@SuppressWarnings("unchecked")
			private void removeEmptyElementWrapper(TypeProperty property, Object source) {
				try {
					// This changes the model itself, so after marshalling, properties that held an
					// empty wrapped collection hold null.
					property.getSetter().invoke(source, property.getField().getType().cast(null));
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
					throw new RuntimeException(ex);
				}
			}

			private boolean isEmptyElementWrapper(TypeProperty property, Object source) {
				try {
					if (!property.getField().isAnnotationPresent(XmlElementWrapper.class)) {
						return false;
					}

					final Object value = property.getGetter().invoke(source);
					if (!Collection.class.isInstance(value)) {
						return false;
					}

					final Collection<?> collection = (Collection<?>) value;
					if (collection == null || collection.isEmpty()) {
						return true;
					}
					return false;
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
					throw new RuntimeException(ex);
				}
			}

		});

		// Output is buffered so the postprocessors can rewrite it, then reparsed and replayed
		// event by event into the caller's writer through writeAll.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		marshaller.marshal(model, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());

		for (ModelProcessor processor : postprocessors) {
			is = processor.process(is);
		}

		try {
			final XMLStreamReader reader = XMLInputFactory.newFactory().createXMLStreamReader(is);
			final XMLStreamProxy streamProxy = new XMLStreamProxy(reader, writer);
			writeAll(streamProxy.createReader(), streamProxy.createWriter());
		} catch (XMLStreamException | FactoryConfigurationError e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The context is built for all given types, and a null schema turns validation off. The
	 * unmarshalled root is converted to a proxy graph with a fresh identity map.
	 */
	public Object unmarshal(InputStream inputStream, final List<Class<?>> types, Schema schema) throws JAXBException {
		final Unmarshaller unmarshaller = getJaxbForType(types).createUnmarshaller();
		unmarshaller.setSchema(schema);

		try {
			for (ModelProcessor processor : preprocessors) {
				inputStream = processor.process(inputStream);
			}

			final Map<Object, Object> objectToProxyMap = new IdentityHashMap<>();
			return createProxy(unmarshaller.unmarshal(inputStream), objectToProxyMap, ProxyObjectChangedListener.NOOP);
		} catch (NoSuchMethodException | IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException | JAXBException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> T unmarshal(InputStream inputStream, Class<T> type, Schema schema) throws JAXBException {
		// The single type only selects the JAXB context; the result is cast without a check.
		return (T) unmarshal(inputStream, Collections.singletonList(type), schema);
	}

	public <T> T unmarshal(XMLStreamReader reader, Class<T> type) throws JAXBException {
		return unmarshal(reader, type, null);
	}

	@SuppressWarnings("unchecked")
	public <T> T unmarshal(XMLStreamReader reader, Class<T> type, Schema withSchema) throws JAXBException {
		final Unmarshaller unmarshaller = getJaxbForType(Collections.singletonList(type)).createUnmarshaller();
		unmarshaller.setSchema(withSchema);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final XMLStreamProxy streamProxy = new XMLStreamProxy(reader, XMLOutputFactory.newInstance().createXMLStreamWriter(baos, StandardCharsets.UTF_8.name()));
			writeAll(streamProxy.createReader(), streamProxy.createWriter());

			InputStream is = new ByteArrayInputStream(baos.toByteArray());
			for (ModelProcessor processor : preprocessors) {
				is = processor.process(is);
			}

			final Map<Object, Object> objectToProxyMap = new IdentityHashMap<>();
			final XMLStreamReader reader2 = XMLInputFactory.newInstance().createXMLStreamReader(is);
			return (T) createProxy(unmarshaller.unmarshal(reader2, type).getValue(), objectToProxyMap, ProxyObjectChangedListener.NOOP);
		} catch (NoSuchMethodException | IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException | JAXBException | XMLStreamException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T clone(T jaxbObject) {
		final StringWriter writer = new StringWriter();
		try {
			marshal(jaxbObject, "NotRelevant", writer);
			return (T) unmarshal(readXMLFromString(writer.toString()), getTypeOfModel(jaxbObject), null);
		} catch (JAXBException | XMLStreamException e) {
			throw new RuntimeException(e);
		}
	}

	private XMLStreamReader readXMLFromString(String xmlContent) throws XMLStreamException {
		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		StringReader reader = new StringReader(xmlContent);
		return inputFactory.createXMLStreamReader(reader);
	}

	private JAXBContext getJaxbForType(Class<?> type) {
		// Wraps the type in a one-element list so it shares cache entries with the list overload.
		return jaxbByType.computeIfAbsent(Collections.singletonList(type), this::createJaxb);
	}

	private JAXBContext getJaxbForType(List<Class<?>> types) {
		return jaxbByType.computeIfAbsent(types, this::createJaxb);
	}

	/**
	 * Failures to build a context become unchecked, so they surface from inside computeIfAbsent.
	 */
	private JAXBContext createJaxb(List<Class<?>> types) {
		try {
			return JAXBContext.newInstance(types.toArray(new Class[0]));
		} catch (JAXBException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Proxies are direct subclasses of the model class, so their superclass is the class JAXB
	 * knows.
	 */
	public <T> Class<?> getTypeOfModel(T model) {
		Class<?> type = model.getClass();
		if (model instanceof Proxy) {
			type = type.getSuperclass();
		}
		return type;
	}

	public boolean isProxy(Object object) {
		return object instanceof Proxy;
	}

	@VisibleForTesting
	protected <T> T createProxy(T object, Map<T, T> objectToProxyMap, ProxyObjectChangedListener listener) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		if (isProxy(object)) {
			return object;
		}

		final Class<T> type = (Class<T>) object.getClass();
		final Class<?> proxyType = proxyClassByRealClass.computeIfAbsent(type, this::createProxyClass);
		final T proxyObject;
		// An object already visited in this graph gets its existing proxy. The entry is made before
		// migrating, so cycles end here. The map compares identity, so an equal but distinct object
		// gets its own proxy.
		if (objectToProxyMap.get(object) != null) {
			return objectToProxyMap.get(object);
		} else {
			proxyObject = (T) proxyType.getConstructor().newInstance();
		}
		// The handler is installed before migrating, so the setter calls made while copying
		// already go through it: values equal to their default are stored as null and the listener
		// fires once per property.
		objectToProxyMap.put(object, proxyObject);

		((Proxy) proxyObject).setHandler(new MethodInvokationProxy(type, listener));
		migrateObject(object, proxyObject, (Map<Object, Object>) objectToProxyMap);
		return proxyObject;
	}

	/**
	 * No method filter is set on the factory, so the handler sees calls to the subclass's
	 * overridable methods.
	 */
	private <T> Class<? extends T> createProxyClass(Class<T> type) {
		final ProxyFactory factory = new ProxyFactory();
		factory.setSuperclass(type);
		return (Class<? extends T>) factory.createClass();
	}

	/**
	 * Copies each property of the source into the target; reflection failures become unchecked
	 * exceptions.
	 */
	private void migrateObject(Object source, Object target, Map<Object, Object> objectToProxyMap) {
		try {
			final Map<String, TypeProperty> sourceProperties = typeStructureRepository.getTypePropertiesOf(source);
			for (final Map.Entry<String, TypeProperty> sourceProperty : sourceProperties.entrySet()) {
				transferData(sourceProperty.getValue(), source, target, objectToProxyMap);
			}
		} catch (IllegalAccessException | InvocationTargetException | InstantiationException | NoSuchMethodException | IllegalArgumentException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The value is read from the source and written through the target's setter, which on a proxy
	 * means handleSetter.
	 */
	private void transferData(TypeProperty sourceProperty, Object source, Object target, Map<Object, Object> objectToProxyMap)
			throws IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException, IllegalArgumentException {
		final Object sourceObject = sourceProperty.getGetter().invoke(source);
		final Object targetObject = copy(sourceProperty, sourceObject, objectToProxyMap, target);
		sourceProperty.getSetter().invoke(target, targetObject);
	}

	/**
	 * Null stays null, plain types are shared by reference, lists become new ArrayLists, any other
	 * collection is rejected, and other objects are proxied recursively. Whether a value is plain
	 * is decided by the getter's declared return type, not the value's class.
	 */
	private Object copy(TypeProperty sourceProperty, Object sourceObject, Map<Object, Object> objectToProxyMap, Object parentObject)
			throws InstantiationException, IllegalAccessException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
		final Object targetObject;
		if (sourceObject == null) {
			targetObject = null;
		} else if (copyPlain(sourceProperty.getGetter().getReturnType())) {
			targetObject = sourceObject;
		} else if (sourceObject instanceof List) {
			targetObject = new ArrayList<>();
			migrateList((List<Object>) sourceObject, (List<Object>) targetObject, objectToProxyMap, parentObject);
		} else if (sourceObject instanceof Collection) {
			throw new UnsupportedOperationException("only list as collection type is allowed!");
		} else {
			// The child's listener writes the child back into the parent through the parent's
			// setter whenever one of the child's setters is called.
			targetObject = createProxy(sourceObject, objectToProxyMap, (value) -> sourceProperty.getSetter().invoke(parentObject, value));
		}
		return targetObject;
	}

	private void migrateList(List<Object> source, List<Object> target, Map<Object, Object> objectToProxyMap, Object parentObject)
			throws InstantiationException, IllegalAccessException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
		// Plain or not is decided per element by its runtime class, so list elements must be
		// non-null; proxied elements get no listener, so changing one does not notify the owning
		// object.
		for (Object item : source) {
			if (copyPlain(item.getClass())) {
				target.add(item);
			} else {
				target.add(createProxy(item, objectToProxyMap, ProxyObjectChangedListener.NOOP));
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private boolean copyPlain(Class type) {
		if (type.isPrimitive() || type == String.class || type == Boolean.class || type == Integer.class || type.isEnum() || type == UUID.class || type == Date.class) {
			return true;
		} else {
			return false;
		}
	}

	private void writeAll(final XMLStreamReader xmlr, final XMLStreamWriter writer) throws XMLStreamException {
		// Each event is written before advancing; the final event, where hasNext is already false,
		// is written after the loop.
		while (xmlr.hasNext()) {
			write(xmlr, writer);
			xmlr.next();
		}
		write(xmlr, writer);
		writer.flush();
	}

	/**
	 * Maps the reader's current event onto the matching writer call.
	 */
	private void write(XMLStreamReader xmlr, XMLStreamWriter writer) throws XMLStreamException {
		switch (xmlr.getEventType()) {

		case XMLStreamConstants.START_ELEMENT: {

			final String localName = xmlr.getName().getLocalPart();
			final String namespaceURI = xmlr.getName().getNamespaceURI();

			// A prefixed element keeps its prefix; an unprefixed one in a namespace first sets
			// that namespace as the writer's default.
			if (!Strings.isNullOrEmpty(namespaceURI)) {
				final String prefix = xmlr.getPrefix();
				if (!Strings.isNullOrEmpty(prefix)) {
					writer.writeStartElement(prefix, localName, namespaceURI);
				} else {
					writer.setDefaultNamespace(namespaceURI);
					writer.writeStartElement(namespaceURI, localName);
				}
			} else {
				writer.writeStartElement(localName);
			}

			// Namespace declarations are copied explicitly because writing the element does not
			// declare them.
			for (int i = 0; i < xmlr.getNamespaceCount(); i++) {
				writer.writeNamespace(xmlr.getNamespacePrefix(i), xmlr.getNamespaceURI(i));
			}

			for (int i = 0; i < xmlr.getAttributeCount(); i++) {
				final String attUri = xmlr.getAttributeNamespace(i);
				if (!Strings.isNullOrEmpty(attUri)) {
					writer.writeAttribute(xmlr.getAttributeNamespace(i), xmlr.getAttributeLocalName(i), xmlr.getAttributeValue(i));
				} else {
					writer.writeAttribute(xmlr.getAttributeLocalName(i), xmlr.getAttributeValue(i));
				}
			}
		}
			break;
		case XMLStreamConstants.END_ELEMENT:
			writer.writeEndElement();
			break;
		case XMLStreamConstants.PROCESSING_INSTRUCTION:
			writer.writeProcessingInstruction(xmlr.getPITarget(), xmlr.getPIData());
			break;
		case XMLStreamConstants.CHARACTERS:
		case XMLStreamConstants.SPACE:
			// Uses the reader's character range directly instead of building a String.
			writer.writeCharacters(xmlr.getTextCharacters(), xmlr.getTextStart(), xmlr.getTextLength());
			break;
		case XMLStreamConstants.COMMENT:
			writer.writeComment(xmlr.getText());
			break;
		case XMLStreamConstants.START_DOCUMENT: {
			// Writes the declaration with encoding and version when both are known, with the
			// version alone when only that is known, and writes none otherwise.
			String encoding = xmlr.getCharacterEncodingScheme();
			String version = xmlr.getVersion();

			if (encoding != null && version != null) {
				writer.writeStartDocument(encoding, version);
			} else {
				if (version != null) {
					writer.writeStartDocument(xmlr.getVersion());
				}
			}
		}
			break;
		case XMLStreamConstants.END_DOCUMENT:
			writer.writeEndDocument();
			break;
		case XMLStreamConstants.ENTITY_REFERENCE:
			writer.writeEntityRef(xmlr.getLocalName());
			break;
		case XMLStreamConstants.DTD:
			writer.writeDTD(xmlr.getText());
			break;
		case XMLStreamConstants.CDATA:
			writer.writeCData(xmlr.getText());
			break;
		// Namespaces and attributes are already written with their START_ELEMENT, so these
		// standalone events add nothing.
		case XMLStreamConstants.NAMESPACE:
			break;
		case XMLStreamConstants.NOTATION_DECLARATION:
			break;
		case XMLStreamConstants.ATTRIBUTE:
			break;
		}
	}

}
