/*
 * Lists the modes an operation's input or output handler can take, each bound to the exact string
 * JAXB reads and writes in the XML.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes;

import java.util.EnumSet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum InputOutputType {

	@XmlEnumValue("HTTP-MetaXml")
	HTTP_METAXML("HTTP-MetaXml"),

    @XmlEnumValue("HTTP-Content")
    HTTP_CONTENT("HTTP-Content"),

    @XmlEnumValue("SOAP-Envelope")
	SOAP_ENVELOPE("SOAP-Envelope"),

	@XmlEnumValue("SOAP-Content")
	SOAP_CONTENT("SOAP-Content"),

	@XmlEnumValue("SOAP-Envelope-Validated")
	SOAP_ENVELOPE_VALIDATED("SOAP-Envelope-Validated"),

	@XmlEnumValue("SOAP-Content-Validated")
	SOAP_CONTENT_VALIDATED("SOAP-Content-Validated");

    private final String value;

    /**
     * Holds the four modes without validation; the two validated constants are left out.
     * getOutputModes returns this same set instance, not a copy.
     */
    private static final EnumSet<InputOutputType> outputModes = EnumSet.of(HTTP_METAXML, HTTP_CONTENT, SOAP_ENVELOPE, SOAP_CONTENT);

    InputOutputType(final String v) {
        this.value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in declaration order and compares their XML strings, so
     * fromValue("SOAP-Content") gives SOAP_CONTENT. An unknown string, or null, throws
     * IllegalArgumentException carrying the input.
     */
    public static InputOutputType fromValue(final String v) {
        for (final InputOutputType iot: InputOutputType.values()) {
            if (iot.value.equals(v)) {
                return iot;
            }
        }
        throw new IllegalArgumentException(v);
    }

    public static EnumSet<InputOutputType> getOutputModes() {
        return outputModes;
    }
}
