// Stand-in for JSON Edit's editor (com.boothen.jsonedit), which no registry serves: a text editor for
// JSON files.
package com.boothen.jsonedit.editor;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * The body is empty, so this is a plain text editor, unlike JSON Edit's editor, which has JSON
 * syntax colouring and an outline.
 */
public class JsonTextEditor extends TextEditor {
}
