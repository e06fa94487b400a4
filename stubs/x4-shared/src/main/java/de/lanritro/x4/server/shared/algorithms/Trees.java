// Stand-in for the server's shared library: helpers for trees of objects.
package de.lanritro.x4.server.shared.algorithms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public final class Trees {

    private Trees() {
    }

    /**
     * The nodes of the trees below the given roots in depth-first pre-order: each node, then its children's
     * subtrees in order, then the next root.
     */
    public static <T> List<T> treeAsFlatList(List<? extends T> roots, Function<T, ? extends Collection<? extends T>> children) {
        List<T> result = new ArrayList<>();
        for (T root : roots) {
            addSubtree(root, children, result);
        }
        return result;
    }

    private static <T> void addSubtree(T node, Function<T, ? extends Collection<? extends T>> children, List<T> result) {
        result.add(node);
        Collection<? extends T> nodeChildren = children.apply(node);
        if (nodeChildren != null) {
            for (T child : nodeChildren) {
                addSubtree(child, children, result);
            }
        }
    }
}
