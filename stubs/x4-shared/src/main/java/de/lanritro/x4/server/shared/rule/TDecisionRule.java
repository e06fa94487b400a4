// Stand-in for the server's shared library: DMN 1.1 model, a row of a decision table: one test per input, one value per output.
package de.lanritro.x4.server.shared.rule;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tDecisionRule", propOrder = { "inputEntry", "outputEntry" })
public class TDecisionRule extends TDMNElement {

    private List<TUnaryTests> inputEntry = new ArrayList<>();

    private List<TLiteralExpression> outputEntry = new ArrayList<>();

    public List<TUnaryTests> getInputEntry() {
        return inputEntry;
    }

    public List<TLiteralExpression> getOutputEntry() {
        return outputEntry;
    }
}
