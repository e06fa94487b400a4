/*
 * Root of the statement tree, bound by JAXB as the "statements" XML element with fields read
 * directly. It holds the ordered Statement list and the adapterPath and mappingInput attributes,
 * and acts as a tree node without a parent. The list that getStatements returns and getChildren
 * streams is the same live list that addChild and removeChild change.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.statements;

import de.lanritro.x4frontend.editor.databaseeditor.model.adapter.StatementAdapter;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlVariableNode;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "statements")
public class StatementsRoot implements IStatementNode{

	@XmlVariableNode(value = "statementName") // element name is taken from each statement's statementName
	@XmlJavaTypeAdapter(value = StatementAdapter.class)
	private List<Statement> statements;

	/**
	 * Path of the db adapter whose connection is used, stored in the adapter
	 * node of the fa file.
	 */
	@XmlAttribute
	private String adapterPath;
	
	/**
	 * The pre mapping used by the mapping editor, stored in the adapter node
	 * of the fa file.
	 */
	@XmlAttribute
	private String mappingInput;
	
	/**
	 * Creating the list here means a fresh root starts with an empty, non-null list, including one
	 * JAXB builds through this no-arg constructor.
	 */
	public StatementsRoot() {
		this.statements = new ArrayList<>();
	}
	
	/**
	 * @return the statements
	 */
	public List<Statement> getStatements() {
		return statements;
	}

	public String getAdapterPath() {
		return adapterPath;
	}

	public void setAdapterPath(String adapterPath) {
		this.adapterPath = adapterPath;
	}
	
	public String getMappingInput()
	{
		return mappingInput;
	}

	public void setMappingInput(String mappingInput)
	{
		this.mappingInput = mappingInput;
	}

	@Override
	public Stream<Statement> getChildren() {
		return statements.stream();
	}
	
	@Override
	public Optional<IStatementNode> getParent() {
		return Optional.empty();
	}
	
	@Override
	public void setParent(Optional<? extends IStatementNode> parent) {
		// the root has no parent
	}
	
	@Override
	public void addChild(Optional<? extends IStatementNode> child) {
		// Optional.map is empty when castedOrNull gives null, so only children it turns into a
		// Statement are appended; an empty Optional adds nothing.
		child.map(Utils.castedOrNull(Statement.class)).ifPresent(statements::add);
	}
	
	@Override
	public void addChild(Optional<? extends IStatementNode> child, int index) {
		// List.add throws IndexOutOfBoundsException unless 0 <= index <= size; with 3 statements,
		// index 0 to 3 is accepted.
		child.map(Utils.castedOrNull(Statement.class)).ifPresent(c->statements.add(index,c));
	}
	
	@Override
	public void removeChild(Optional<? extends IStatementNode> child) {
		// List.remove(Object) drops only the first equal entry and does nothing if the child is
		// absent.
		child.ifPresent(statements::remove);
	}
	
	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		// The result is -1 for a null child, for one not cast to Statement, or for one not in the
		// list.
		return Optional.ofNullable(child).map(Utils.castedOrNull(Statement.class)).map(statements::indexOf).orElse(-1);
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.of("Statements Root");
	}

	@Override
	public Optional<String> getValueColumn() {
		return Optional.empty();
	}

	
}
