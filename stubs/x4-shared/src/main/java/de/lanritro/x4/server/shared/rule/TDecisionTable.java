// Stand-in for the server's shared library: DMN 1.1 model, a decision table: input and output columns, rules as rows, and a hit policy.
package de.lanritro.x4.server.shared.rule;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tDecisionTable", propOrder = { "input", "output", "rule" })
public class TDecisionTable extends TExpression {

    private List<TInputClause> input = new ArrayList<>();

    private List<TOutputClause> output = new ArrayList<>();

    private List<TDecisionRule> rule = new ArrayList<>();

    @XmlAttribute
    private THitPolicy hitPolicy;

    public List<TInputClause> getInput() {
        return input;
    }

    public List<TOutputClause> getOutput() {
        return output;
    }

    public List<TDecisionRule> getRule() {
        return rule;
    }

    /** UNIQUE unless set. */
    public THitPolicy getHitPolicy() {
        return hitPolicy == null ? THitPolicy.UNIQUE : hitPolicy;
    }

    public void setHitPolicy(THitPolicy hitPolicy) {
        this.hitPolicy = hitPolicy;
    }
}
