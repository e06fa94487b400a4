/*
 * Presents the decision table's hit policy to the NatTable corner as a one-letter string. Every
 * cell reads and writes that same field whatever its indices are. The reported size comes from the
 * rule count and the input plus output counts.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.THitPolicy;

import java.util.stream.Stream;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;

public class DecisionNatTableCornerDataProvider implements IDataProvider {

	private final TDecisionTable decisionTable;

	public DecisionNatTableCornerDataProvider(TDecisionTable decisionTable) {
		this.decisionTable = decisionTable;
	}

	@Override
	public Object getDataValue(int columnIndex, int rowIndex) {
		return toDisplayValue(decisionTable.getHitPolicy());
	}

	@Override
	public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
		decisionTable.setHitPolicy(toValue((String)newValue));
	}

	@Override
	public int getColumnCount() {
		return decisionTable.getRule().size();
	}

	@Override
	public int getRowCount() {
		// Counts inputs and outputs together, e.g. 3 inputs and 2 outputs give 5 rows.
		return decisionTable.getInput().size() + decisionTable.getOutput().size();
	}

	private String toDisplayValue(THitPolicy value) {
		// Shows the first letter of the constant's name, e.g. UNIQUE becomes "U".
		return value.name().substring(0, 1);
	}

	/**
	 * Takes the first constant, in declaration order, whose name starts with the text, and falls
	 * back to ANY when none matches.
	 */
	private THitPolicy toValue(String displayValue) {
		return Stream.of(THitPolicy.values())
			.filter(hp -> hp.name().startsWith(displayValue))
			.findFirst()
			.orElse(THitPolicy.ANY);
	}
}
