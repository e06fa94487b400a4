// Stand-in for the server's shared library: the size of a file in bytes.
package de.lanritro.x4.server.shared.project.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class FileSizeResponse {

    private int size;

    public FileSizeResponse() {
    }

    public FileSizeResponse(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
