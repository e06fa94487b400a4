// Stand-in for the server's shared library: a step that rewrites a web app model's XML before it is read or after it is written.
package de.lanritro.x4.server.shared.webapp.modelprocessing;

import java.io.InputStream;

public interface ModelProcessor {

    /** The rewritten XML; the given stream is read to its end. */
    InputStream process(InputStream xml);
}
