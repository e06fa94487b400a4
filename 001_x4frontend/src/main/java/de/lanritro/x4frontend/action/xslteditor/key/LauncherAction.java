/*
 * Declares an empty class with no fields, methods or declared supertype.
 */
package de.lanritro.x4frontend.action.xslteditor.key;

public class LauncherAction  {
}
