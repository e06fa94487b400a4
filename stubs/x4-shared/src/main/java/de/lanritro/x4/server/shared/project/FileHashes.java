// Stand-in for the server's shared library: the content hash that the designer and the server compare before a write.
package de.lanritro.x4.server.shared.project;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;

/**
 * The SHA-256 of a file's bytes. The server answers project/hash with {@link HashCode#toString()} of this value.
 */
public class FileHashes {

    public HashCode generateHash(byte[] content) {
        return Hashing.sha256().hashBytes(content);
    }
}
