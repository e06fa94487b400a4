// Stand-in for the server's shared library: the DMN 1.1 decision model that rule files (.rule) hold.
@XmlSchema(namespace = TDMNElement.DMN_NAMESPACE, elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {
        @XmlNs(prefix = "dmn", namespaceURI = TDMNElement.DMN_NAMESPACE) })
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
