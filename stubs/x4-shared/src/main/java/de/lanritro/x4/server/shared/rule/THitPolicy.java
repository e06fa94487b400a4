// Stand-in for the server's shared library: DMN 1.1 model, how a decision table combines the rules that match.
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tHitPolicy")
@XmlEnum
public enum THitPolicy {
    UNIQUE, FIRST, PRIORITY, ANY, COLLECT,
    @XmlEnumValue("RULE ORDER")
    RULE_ORDER,
    @XmlEnumValue("OUTPUT ORDER")
    OUTPUT_ORDER
}
