/*
 * Exposes a DMN decision table's input and output clauses as the editable header rows of a
 * NatTable, with one column per clause plus a trailing annotation column. Every read rebuilds the
 * lists from the table, inputs first and then outputs, so column i is input i, or output i minus
 * the input count. Writes go through setDataValue, which updates the clause and then fires a
 * column-type event on the owning header layer so its editors are reassigned. Changing the type
 * row clears the expression. Setting the expression re-derives the data type for placeholder, case
 * state and case feature columns, using lookups built once in the constructor.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import static de.lanritro.x4frontend.ui.dialog.dmn.DefaultDmnObjectFactory.EXPRESSION_ATTRIBUTE;
import static de.lanritro.x4frontend.ui.dialog.dmn.DefaultDmnObjectFactory.TYPE_ATTRIBUTE;

import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseBusinessData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseFeature;
import de.lanritro.x4.server.shared.rule.TDMNElement;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.TExpression;
import de.lanritro.x4.server.shared.rule.TInputClause;
import de.lanritro.x4.server.shared.rule.TLiteralExpression;
import de.lanritro.x4.server.shared.rule.TOutputClause;
import de.lanritro.x4frontend.model.component.control.condition.PlaceholderSource;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ItemTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.namespace.QName;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;

public class DecisionNatTableColumnHeaderDataProvider implements IDataProvider {
	public enum ColumnType {
		INPUT, OUTPUT, ANNOTATION
	}
	
	/**
	 * Setter for one string property of a clause; lists of these follow the same column order as
	 * getIOElements.
	 */
	interface ValueDelegate extends Consumer<String>{}

	private static final String EMPTY_STRING = "";
	
	private final TDecisionTable decisionTable;
	/**
	 * Type name of each non-system placeholder, keyed by full qualified name; read when a
	 * placeholder expression is chosen.
	 */
	private final Map<String, String> placeholderTypes;
	/**
	 * Data type name of each case feature, keyed by feature name; a later feature with the same
	 * name replaces an earlier one.
	 */
	private final Map<String,String> caseFeatureTypes = new HashMap<>();
	private DecisionNatTableColumnHeaderLayer layer;

	public DecisionNatTableColumnHeaderDataProvider(BpmProcessModel processModel, TDecisionTable decisionTable,
			DecisionNatTableColumnHeaderLayer layer) {
		this.decisionTable = decisionTable;
		this.layer = layer;
		// Collectors.toMap throws IllegalStateException if two non-system placeholders share a
		// full qualified name.
		this.placeholderTypes = ItemTypes.PLACEHOLDER.getSourceStream(processModel).map(PlaceholderSource.class::cast)
				.map(PlaceholderSource::getSourceItem).filter(Key::isNotSystemPlaceholder)
				.collect(Collectors.toMap(Key::getFullQualifiedName, Key::getType));
		
		for( CaseCategory cat : processModel.getCaseData() ) {
			for( CaseBusinessData group : cat.getChildren()) {
				// Every child of a group is cast to CaseFeature, so any other kind of child fails
				// with ClassCastException.
				group.getChildren().stream().forEach( e -> caseFeatureTypes.put(e.getName(), ((CaseFeature)e).getDataType().toString()) );
			}			
		}
	}

	@Override
	public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
		setDataValueInternal(columnIndex, rowIndex, newValue);
		
		// The event fires after the model change, so listeners see the new values; it also fires
		// when the write was ignored for the annotation column or the hidden row.
		layer.fireLayerEvent(new ColumnTypeChangedEvent(columnIndex));
	}
	
	private void setDataValueInternal(int columnIndex, int rowIndex, Object newValue) {
		if (isAnnotationColumn(columnIndex) || isInvisibleWorkaroundRow(rowIndex)) {
			return;
		}
		
		// A null value is stored as the empty string, so the equals checks and replaceAll below
		// never see null.
		String value = newValue == null ? EMPTY_STRING : (String)newValue;
		switch (rowIndex) {
		case 0:
			getIOElements().get(columnIndex).setLabel(value);
			// Only word characters are kept for the identifier: the label "Order Total!" gives the
			// text or name "OrderTotal".
			getValueDelegate().get(columnIndex).accept(value.replaceAll("\\W", ""));
			break;
		case 1:
			getOtherAttributes().get(columnIndex).put(TYPE_ATTRIBUTE, value);
			// Placeholder and case state columns take their data type from the expression, so the
			// old data type is dropped.
			if ( "Placeholder".equals(value) || "Case State".equals(value) ) {
				setDataValueInternal(columnIndex, 2, "");
			}
			// The old expression belonged to the previous type, so it is always cleared; that
			// recursive call also re-derives the data type, for example "string" for a case state
			// column.
			setDataValueInternal(columnIndex, 3, "");
			break;
		case 2:
			getTypeRefDelegate().get(columnIndex).accept(value);
			break;
		case 3:
			getOtherAttributes().get(columnIndex).put(EXPRESSION_ATTRIBUTE, value);
			
			// Reads the type just stored in row 1; any other type leaves the data type as the user
			// set it.
			if ("Placeholder".equals(getDataValue(columnIndex, 1))) {
				setDataValueInternal(columnIndex, 2, mapPlaceholderTypeToTypeRef(value));
			}
			else if ("Case State".equals(getDataValue(columnIndex, 1))) {
				setDataValueInternal(columnIndex, 2, "string");
			}
			else if ("Case Feature".equals(getDataValue(columnIndex, 1))) {
				setDataValueInternal(columnIndex, 2, mapCaseFeatureTypeToTypeRef(value));
			}
			break;
		default:
			throw new IllegalArgumentException("More than " + getRowCount() + "rows are not supported.");
		}
		
	}

	/**
	 * An unknown name returns "", so a cleared or unmatched expression leaves an empty type ref;
	 * Integer and Decimal become "number", Boolean becomes "boolean", and any other known type
	 * becomes "string".
	 */
	private String mapPlaceholderTypeToTypeRef(String placeholderName) {
		String placeholderType = placeholderTypes.get(placeholderName);
		if (placeholderType == null) {
			return EMPTY_STRING;
		}
		
		switch (placeholderType) {
		case "Integer":
		case "Decimal":
			return "number";
		case "Boolean":
			return "boolean";
		default:
			return "string";
		}
	}
	
	/**
	 * Applies the same mapping as for placeholders, but to the case feature's data type string.
	 */
	private String mapCaseFeatureTypeToTypeRef(String featureName) {
		String featureType = caseFeatureTypes.get(featureName);
		if( featureType == null) {
			return EMPTY_STRING;
		}
		
		switch (featureType) {
		case "Integer":
		case "Decimal":
			return "number";
		case "Boolean":
			return "boolean";
		default:
			return "string";
		}
	}

	@Override
	public int getRowCount() {
		// Four data rows plus the hidden row at index 4.
		return 5;
	}

	@Override
	public Object getDataValue(int columnIndex, int rowIndex) {
		// The annotation column and the hidden row carry no data.
		if (isAnnotationColumn(columnIndex) || isInvisibleWorkaroundRow(rowIndex)) {
			return null;
		}
		List<String> currentRow;
		if (rowIndex == 0) {
			currentRow = getLabels();
		} else if (rowIndex == 1) {
			currentRow = getTypes();
		} else if (rowIndex == 2) {
			currentRow = getDataTypes();
		} else {
			// Row 3, and any index above 4, reads the expression.
			currentRow = getExpressions();
		}
		return currentRow.get(columnIndex);
	}

	public boolean isAnnotationColumn(int columnIndex) {
		// The annotation column is always the last one, directly after the outputs.
		if (columnIndex == getColumnCount() - 1) {
			return true;
		}
		return false;
	}

	@Override
	public int getColumnCount() {
		// One extra column for the annotation: 2 inputs and 1 output give 4 columns.
		return decisionTable.getInput().size() + decisionTable.getOutput().size() + 1;
	}

	public ColumnType getColumnType(int columnIndex) {
		int inputSize = decisionTable.getInput().size();
		int outputSize = decisionTable.getOutput().size();
		// With 2 inputs and 1 output, columns 0 and 1 are INPUT, 2 is OUTPUT, 3 is ANNOTATION, and
		// 4 throws.
		if (columnIndex < inputSize) {
			return ColumnType.INPUT;
		} else if (columnIndex < inputSize + outputSize) {
			return ColumnType.OUTPUT;
		} else if (columnIndex == inputSize + outputSize) {
			return ColumnType.ANNOTATION;
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	private boolean isInvisibleWorkaroundRow(int rowIndex) {
		// The last row is an invisible workaround row without data
		if (rowIndex == getRowCount() - 1) {
			return true;
		}
		return false;
	}

	private List<TDMNElement> getIOElements() {
		// A fresh list is built on each call, so the indexes follow the current table after
		// clauses are added or removed.
		List<TDMNElement> elements = new ArrayList<>(decisionTable.getInput());
		elements.addAll(decisionTable.getOutput());
		return elements;
	}

	/**
	 * Type and expression strings are kept as extra attributes: on the input expression for
	 * inputs, and on the clause itself for outputs.
	 */
	private List<Map<QName, String>> getOtherAttributes() {
		return Stream
				.concat(decisionTable.getInput().stream().map(TInputClause::getInputExpression)
						.map(TDMNElement::getOtherAttributes),
						decisionTable.getOutput().stream().map(TDMNElement::getOtherAttributes))
				.collect(Collectors.toList());
	}

	/**
	 * Type ref setters in column order; each one wraps the string in a QName that has only a local
	 * part.
	 */
	private List<ValueDelegate> getTypeRefDelegate() {
		return Stream
				.concat(decisionTable.getInput().stream().map(TInputClause::getInputExpression)
						.map(this::createTypeRefDelegate),
						decisionTable.getOutput().stream().map(this::createTypeRefDelegate))
				.collect(Collectors.toList());
	}

	private ValueDelegate createTypeRefDelegate(TExpression inputExpression) {
		return t -> inputExpression.setTypeRef(new QName(t));
	}

	private ValueDelegate createTypeRefDelegate(TOutputClause outputClause) {
		return t -> outputClause.setTypeRef(new QName(t));
	}

	private List<String> getLabels() {
		return getIOElements().stream().map(TDMNElement::getLabel).collect(Collectors.toList());
	}

	private List<String> getTypes() {
		return getOtherAttributes().stream().map(map -> map.get(TYPE_ATTRIBUTE)).collect(Collectors.toList());
	}

	private List<String> getExpressions() {
		return getOtherAttributes().stream().map(map -> map.get(EXPRESSION_ATTRIBUTE)).collect(Collectors.toList());
	}

	/**
	 * Only the local part of each type ref is shown, and the code expects every input expression
	 * and output clause to have a type ref.
	 */
	private List<String> getDataTypes() {
		return Stream
				.concat(decisionTable.getInput().stream().map(TInputClause::getInputExpression)
						.map(TExpression::getTypeRef),
						decisionTable.getOutput().stream().map(TOutputClause::getTypeRef))
				.map(QName::getLocalPart).collect(Collectors.toList());
	}

	/**
	 * Inputs receive the identifier as their input expression text, and outputs receive it as
	 * their name.
	 */
	private List<ValueDelegate> getValueDelegate() {
		return Stream
				.concat(decisionTable.getInput().stream().map(TInputClause::getInputExpression)
						.map(this::createValueDelegate),
						decisionTable.getOutput().stream().map(this::createValueDelegate))
				.collect(Collectors.toList());
	}
	
	private ValueDelegate createValueDelegate(TLiteralExpression inputExpression) {
		return inputExpression::setText;
	}

	private ValueDelegate createValueDelegate(TOutputClause outputClause) {
		return outputClause::setName;
	}

}
