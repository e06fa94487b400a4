/*
 * Holds the clauses of one SQL statement in order and gives its type, which labels the node in the
 * tree. The type is kept only in memory. It comes from setStatementType, or, when that was never
 * called (as after reading), from the class of the first clause. The clauses are the tree
 * children, and as in the other nodes, adding one sets no parent.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.statements;

import de.lanritro.x4frontend.editor.databaseeditor.model.adapter.MixedContentAdapter;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Delete;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Into;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.SQLClause;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Select;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Update;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlPath;

/**
 * One SQL statement, the content of an sql element. Its clauses are read from and written to the
 * element's mixed content (text and named parameter elements) by the MixedContentAdapter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SQLStatement implements IStatementNode {

	public enum StatementType {
		/**
		 * The order matters only if clause classes overlap, because getStatementType takes the
		 * first constant whose clause class matches.
		 */
		SELECT(Select.class), INSERT(Into.class), UPDATE(Update.class), DELETE(Delete.class);

		/**
		 * The clause a statement of this type starts with.
		 */
		private final Class<? extends SQLClause> firstClause;

		private StatementType(Class<? extends SQLClause> firstClause) {
			this.firstClause = firstClause;
		}
	}

	/**
	 * XmlPath(".") places the adapted content directly inside the sql element rather than in a
	 * child element of its own.
	 */
	@XmlPath(".")
	@XmlJavaTypeAdapter(MixedContentAdapter.class)
	private List<SQLClause> clauses = new ArrayList<>();

	@XmlTransient
	private StatementType statementType;

	@XmlTransient
	private Optional<Statement> parent = Optional.empty();

	public void setStatementType(StatementType statementType) {
		this.statementType = statementType;
	}

	/**
	 * A statement read from a file has no type set; it is then taken from its first clause.
	 */
	public Optional<StatementType> getStatementType() {
		if (statementType != null) {
			return Optional.of(statementType);
		}
		// Example: clauses starting with an Into give INSERT, since Into is INSERT's first clause,
		// and isInstance also accepts a subclass. No clauses, or a first clause matching no type,
		// give empty, so the value column stays blank.
		return clauses.stream().findFirst().flatMap(clause -> Arrays.stream(StatementType.values())
				.filter(type -> type.firstClause.isInstance(clause)).findFirst());
	}

	@Override
	public Stream<SQLClause> getChildren() {
		return clauses.stream();
	}

	@Override
	public Optional<Statement> getParent() {
		return parent;
	}

	@Override
	public void setParent(Optional<? extends IStatementNode> parent) {
		this.parent = parent.map(Utils.castedOrNull(Statement.class));
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> child) {
		child.map(Utils.castedOrNull(SQLClause.class)).ifPresent(clauses::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> child, int index) {
		child.map(Utils.castedOrNull(SQLClause.class)).ifPresent(c -> clauses.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> child) {
		// Removes the first clause equal to the child; a child of another type, or one not in the
		// list, changes nothing.
		child.ifPresent(clauses::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		return Optional.ofNullable(child).map(Utils.castedOrNull(SQLClause.class)).map(clauses::indexOf).orElse(-1);
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.of("SQL");
	}

	/**
	 * The statement type; the clauses below show the statement's text.
	 */
	@Override
	public Optional<String> getValueColumn() {
		return getStatementType().map(StatementType::name);
	}
}
