/*
 * Serves repository files through a URLConnection. The URL is turned into a URI and resolved
 * through the Eclipse file system to a RepositoryFileStore, and that store's RepositoryFile is
 * wrapped in a repository input or output stream. Any failure on the way is reported as an
 * IOException whose message names the URL; this includes a store that is not a
 * RepositoryFileStore.
 */
package de.lanritro.x4frontend.server.protocol;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.io.RepositoryOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.osgi.util.NLS;

public class X4Connection extends URLConnection {

    protected X4Connection(URL url) {
        super(url);
    }

    @Override
    public void connect() throws IOException {
        // Only records whether ServerConnection reports a connection; the stream getters in this
        // class neither call connect() nor check this flag.
        connected = ServerConnection.isConnected();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            var is = new RepositoryInputStream(getFileFromUrl());
            is.setPotentialWrite(false); // opened read-only
            return is;
        } catch (Exception e) {
            throw new IOException(NLS.bind(Messages.RepositoryConnection_filenotfound, url.toString()));
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        try {
            return new RepositoryOutputStream(getFileFromUrl());
        } catch (Exception e) {
            throw new IOException(NLS.bind(Messages.RepositoryConnection_filenotfound, url.toString()));
        }
    }

    private RepositoryFile getFileFromUrl() throws Exception {
        URI uri = url.toURI();
        var store = (RepositoryFileStore) EFS.getStore(uri);
        return store.getFile();
    }

}
