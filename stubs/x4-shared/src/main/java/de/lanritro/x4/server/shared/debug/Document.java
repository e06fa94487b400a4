// Stand-in for the server's shared library: a document's bytes with their encoding and MIME type.
package de.lanritro.x4.server.shared.debug;

import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import de.lanritro.x4.server.shared.xml.jaxb.Base64Adapter;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Document {

    private static final Map<String, String> ENDINGS = Map.of("xml", ".xml", "json", ".json", "plain", ".txt",
            "html", ".html", "csv", ".csv", "pdf", ".pdf", "png", ".png", "jpeg", ".jpg", "gif", ".gif",
            "octet-stream", ".bin");

    @XmlJavaTypeAdapter(Base64Adapter.class)
    private byte[] content;

    @XmlAttribute
    private String encoding;

    @XmlAttribute
    private String mimeType;

    protected Document() {
    }

    public Document(byte[] content, String encoding, String mimeType) {
        this.content = content;
        this.encoding = encoding;
        this.mimeType = mimeType;
    }

    public byte[] getContent() {
        return content;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * The file ending, with its dot, for a MIME type: "application/xml" and "application/soap+xml" give ".xml",
     * "text/plain" ".txt"; an unknown subtype gives "." + subtype, no MIME type gives "".
     */
    public static String calculateFileEnding(String mimeType) {
        if (mimeType == null || !mimeType.contains("/")) {
            return "";
        }
        String subtype = mimeType.substring(mimeType.indexOf('/') + 1).split(";")[0].trim().toLowerCase(Locale.ROOT);
        if (subtype.contains("+")) {
            subtype = subtype.substring(subtype.lastIndexOf('+') + 1);
        }
        String ending = ENDINGS.get(subtype);
        if (ending != null) {
            return ending;
        }
        return subtype.matches("[a-z0-9.-]+") ? "." + subtype : "";
    }
}
