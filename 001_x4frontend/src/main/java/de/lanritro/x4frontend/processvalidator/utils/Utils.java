package de.lanritro.x4frontend.processvalidator.utils;

import de.lanritro.x4frontend.processvalidator.messages.Messages;

import java.io.File;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.stream.Stream;

import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class Utils {
	
	/**
	 * A <code>Function</code> that returns a stream with either the type-cast object or an empty stream.
	 * <br><br>
	 * Useful for optionally casting an object into a stream.
	 * @param clazz - The Class type into <code>R</code>.
	 * @return The stream with either the cast object or an empty stream.
	 */
	public static <T, R> Function<T, Stream<R>> castedOrEmptyStream(Class<R> clazz) {
		// A null t yields an empty stream, since isInstance(null) is false. Used with flatMap,
		// only instances of clazz survive.
		return (t) -> {
			if (clazz.isInstance(t)) {
				return Stream.of(clazz.cast(t));
			} else {
				return Stream.empty();
			}
		};
	}
	
	/**
	 * A <code>Function</code> that returns a type casted object or null.
	 * <br><br>
	 * Useful for optionally casting an object.
	 * @param clazz - The Class type into <code>R</code>.
	 * @return The cast object or null. 
	 */
	public static <T, R> Function<T, R> castedOrNull(Class<R> clazz) {
		// A null input also yields null, so null and a failed cast look the same.
		return (t) -> {
			if (clazz.isInstance(t)) {
				return clazz.cast(t);
			} else {
				return null;
			}
		};
	}
	
	
	/**
	 * Lets a method reference be negated inline, e.g. filter(not(String::isEmpty)).
	 */
	public static <T> Predicate<T> not(Predicate<T> predicate) {
        return predicate.negate();
    }
	
	/**
	 * Creates a {@link SAXReader} that neither resolves external entities nor loads external DTDs.
	 * @return The reader.
	 */
	public static SAXReader createSaxReader() {
		SAXReader reader = new SAXReader();
		// A failed setFeature is only printed. The reader is still returned, keeping any features
		// set before the failure.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return reader;
	}

    public static UnaryOperator<String> getPathResolver(Optional<String> x4dbPath, Optional<String> user) {
        return (t) -> {
            if (t.startsWith("xstore:")) {
                if (x4dbPath.isPresent() && user.isPresent()) {
                    // quoteReplacement keeps backslashes and dollar signs in the path literal,
                    // e.g. Windows separators.
                    String replacement = Matcher.quoteReplacement(x4dbPath.get() + File.separator + user.get() + File.separator);
                    return t.replaceFirst("^xstore:/*", replacement).replace("/", File.separator);
                } else {
                    // A missing path or user fails only when an xstore path is resolved, not when
                    // the resolver is built.
                    throw new IllegalArgumentException(Messages.getString("Utils_Exception_X4DB_Or_User_Missing")); //$NON-NLS-1$
                }
            } else if (t.startsWith("x4db:")) {
                if (x4dbPath.isPresent()) {
                    String replacement = Matcher.quoteReplacement(x4dbPath.get() + File.separator);
                    // No ^ anchor here, but startsWith already puts the prefix at index 0, so that
                    // is the first match.
                    return t.replaceFirst("x4db:/*", replacement).replace("/", File.separator);
                }else {
                    throw new IllegalArgumentException(Messages.getString("Utils_Exception_X4DB_Missing")); //$NON-NLS-1$
                }
            }
            return t;
        };

    }

}
