// Stand-in for the server's shared library: a viewer that shows a document graphically.
package de.lanritro.common.viewer;

public interface IGraphicalViewer {
}
