// Stand-in for the server's shared library: the value types of a case feature.
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum CaseFeatureDataType {
    Boolean, DateTime, Decimal, Integer, String
}
