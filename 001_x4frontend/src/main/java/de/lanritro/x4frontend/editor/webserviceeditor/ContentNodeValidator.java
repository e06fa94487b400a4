/*
 * Checks and prunes includes of a ContentNode tree, recursing into each constant as a nested
 * ContentNode. An href counts as wrong unless it starts with "x4db" and ends with one of the
 * allowed extensions. For example, "x4db/a.wsinc" passes, while "lib/a.xml" and "x4db/a.txt" are
 * wrong. A null or empty href is never checked and is always kept.
 */
package de.lanritro.x4frontend.editor.webserviceeditor;

import com.google.common.base.Strings;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.ContentNode;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Include;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ContentNodeValidator {
    /**
     * Endings accepted for an href; the check is a plain suffix match, case-sensitive.
     */
    public static final List<String> allowedRelativeIncludeExtensions =
            Arrays.asList(".xml", ".restconfig", ".wsinc");
    /**
     * Stateless, so one shared instance serves all callers.
     */
    public static final ContentNodeValidator INSTANCE = new ContentNodeValidator();

    private ContentNodeValidator() {
    }

    public boolean hasWrongIncludes(ContentNode node) {
        // True as soon as any nested constant, at any depth, or any non-empty href on this node is
        // wrong.
        return node.getConstants().stream().anyMatch(this::hasWrongIncludes)
                || !node.getIncludes().stream()
                        .filter(includePath -> !Strings.isNullOrEmpty(includePath.getHref()))
                        .filter(this::isWrongInclude).collect(Collectors.toList()).isEmpty();
    }

    private boolean isWrongInclude(Include includePath) {
        // The first test only ever matters for hrefs that also fail the "x4db" check, so
        // acceptance reduces to the prefix plus the allowed suffix.
        return includePath.getHref().startsWith("xstore")
                || !includePath.getHref().startsWith("x4db")
                || !allowedRelativeIncludeExtensions.stream()
                        .anyMatch(extension -> includePath.getHref().endsWith(extension));
    }

    public void removeWrongIncludes(ContentNode node) {
        // Recurses only into constants that actually contain wrong includes, pruning them in
        // place.
        node.getConstants().stream().filter(this::hasWrongIncludes)
                .forEach(this::removeWrongIncludes);

        // The include list is replaced with a new list that keeps empty or null hrefs and valid
        // ones.
        node.setIncludes(node.getIncludes().stream()
                .filter(includePath -> Strings.isNullOrEmpty(includePath.getHref())
                        || (!Strings.isNullOrEmpty(includePath.getHref()))
                                && !isWrongInclude(includePath))
                .collect(Collectors.toList()));
    }
}
