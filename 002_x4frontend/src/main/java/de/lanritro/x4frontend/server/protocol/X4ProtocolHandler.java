/*
 * An OSGi URL stream handler that answers every openConnection call with a new X4Connection for
 * the given URL, and declares the XSTORE and X4DB constants.
 */
package de.lanritro.x4frontend.server.protocol;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.osgi.service.url.AbstractURLStreamHandlerService;

public class X4ProtocolHandler extends AbstractURLStreamHandlerService {
    public static final String XSTORE = "xstore";
    public static final String X4DB = "x4db";

    @Override
    public URLConnection openConnection(URL u) throws IOException {
        return new X4Connection(u);
    }
}
