package de.lanritro.x4.server.shared.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TreesTest {

    @Test
    void flattensDepthFirstParentsBeforeChildren() {
        Map<String, List<String>> children = Map.of("a", List.of("a1", "a2"), "a1", List.of("a11"), "b", List.of("b1"));
        assertEquals(List.of("a", "a1", "a11", "a2", "b", "b1"),
                Trees.treeAsFlatList(List.of("a", "b"), n -> children.getOrDefault(n, List.of())));
    }
}
