// Stand-in for the server's shared library: small helpers of the common library.
package de.lanritro.common;

import java.util.List;
import java.util.stream.Collectors;

public final class Utils {

    private Utils() {
    }

    /**
     * The list with each element cast to the type (null stays null).
     *
     * @throws ClassCastException if an element is not of the type
     */
    public static <T> List<T> castList(Class<T> type, List<?> list) {
        return list.stream().map(type::cast).collect(Collectors.toList());
    }
}
