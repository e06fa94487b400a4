/*
 * Multi-page editor for native adapter definitions with a single graphical design page, validated
 * against the nad.xsd schema. Content is valid only when the graphical page finds no empty
 * operation and no missing process and the base validation passes. The checks run in that order
 * and stop at the first failure.
 */
package de.lanritro.x4frontend.editor.nativeadapter;

import de.lanritro.x4.server.shared.adapters.beans.NativeAdapterDefinition;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.LinkedHashMap;
import java.util.Optional;

/**
 * The NadMultiPageEditor with two different pages Xml-Editor und the Graphical-Editor
 *
 */
public class NadMultiPageEditor extends VisualXmlEditor<NativeAdapterDefinition> {

    /**
     * Kept so that isContentValid can call the page's checks, so registerVisualEditors must run
     * first.
     */
    private GraphicalNadEditor graphicalNadEditor;

    @Override
    protected LinkedHashMap<String, VisualBeanEditor<NativeAdapterDefinition>> registerVisualEditors() {
        graphicalNadEditor = new GraphicalNadEditor();
        LinkedHashMap<String, VisualBeanEditor<NativeAdapterDefinition>> result = new LinkedHashMap<>();
        result.put(Messages.VisualXmlEditor_Design, graphicalNadEditor);

        return result;
    }

    @Override
    protected Class<NativeAdapterDefinition> getBeanType() {
        return NativeAdapterDefinition.class;
    }

    @Override
    protected Optional<String> getSchemaFileName() {
        return Optional.of("nad.xsd");
    }

    @Override
    protected boolean isContentValid() {
        if (graphicalNadEditor.notExistEmptyOperations() &&
                graphicalNadEditor.notExistProcessesRemoved() &&
                super.isContentValid()) {
            return true;
        }

        return false;
    }
}
