/*
 * The base node below StatementsRoot: it holds the SQL statements in order with the result tag,
 * time zone, date format and batch flag, and builds its tree label from getKind and the flag.
 * PreparedStatement extends the child methods to add row sets and overrides getKind to change the
 * label. As elsewhere in the model, adding a child leaves its parent unset.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.statements;

import de.lanritro.x4frontend.editor.databaseeditor.model.adapter.StatementAdapter;
import de.lanritro.x4frontend.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Stream;

/**
 * A plain statement: its SQL statements run one after the other. Read and written through the
 * StatementAdapter, which picks the subclass from the element name.
 */
public class Statement implements IStatementNode {
	private List<SQLStatement> sqlList = new ArrayList<>();
	private String resulttag = "";
	private TimeZone timezone;
	private SimpleDateFormat format;
	/**
	 * Set only by the constructor; there is no setter.
	 */
	private boolean batchMode;
	private Optional<StatementsRoot> parent = Optional.empty();

	protected Statement() {
	}

	/**
	 * Takes over the values read from the file, with the root as parent and itself as the parent
	 * of its SQL statements.
	 */
	public Statement(StatementAdapter.AdaptedStatement adaptedStatement, boolean batchMode) {
		this.resulttag = adaptedStatement.getResulttag();
		this.timezone = adaptedStatement.getTimezone();
		this.format = adaptedStatement.getFormat();
		this.batchMode = batchMode;
		// A null parent in the adapted statement gives an empty Optional.
		this.parent = Optional.ofNullable(adaptedStatement.getParent());
		// The adapted statement's list must not be null, since setSqlList iterates it to set
		// parents.
		setSqlList(adaptedStatement.getSqlList());
	}

	public List<SQLStatement> getSqlList() {
		return sqlList;
	}

	/**
	 * The list is kept, not copied, and each of its SQL statements gets this statement as parent.
	 */
	public void setSqlList(List<SQLStatement> sqlList) {
		this.sqlList = sqlList;
		sqlList.forEach(sql -> sql.setParent(Optional.of(this)));
	}

	public String getResulttag() {
		return resulttag;
	}

	public void setResulttag(String resulttag) {
		this.resulttag = resulttag;
	}

	public TimeZone getTimezone() {
		return timezone;
	}

	public void setTimezone(TimeZone timezone) {
		this.timezone = timezone;
	}

	public SimpleDateFormat getFormat() {
		return format;
	}

	public void setFormat(SimpleDateFormat format) {
		this.format = format;
	}

	public boolean isBatchMode() {
		return batchMode;
	}

	@Override
	public Stream<?> getChildren() {
		return sqlList.stream();
	}

	@Override
	public Optional<StatementsRoot> getParent() {
		return parent;
	}

	@Override
	public void setParent(Optional<? extends IStatementNode> parent) {
		// Only a StatementsRoot is kept; a node that Utils.castedOrNull maps to null leaves the
		// parent empty.
		this.parent = parent.map(Utils.castedOrNull(StatementsRoot.class));
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> child) {
		child.map(Utils.castedOrNull(SQLStatement.class)).ifPresent(sqlList::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> child, int index) {
		child.map(Utils.castedOrNull(SQLStatement.class)).ifPresent(c -> sqlList.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> child) {
		child.ifPresent(sqlList::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		// A null child, or one not in the list, gives -1; PreparedStatement calls this for every
		// child that is not a RowSet.
		return Optional.ofNullable(child).map(Utils.castedOrNull(SQLStatement.class)).map(sqlList::indexOf).orElse(-1);
	}

	@Override
	public Optional<String> getNameColumn() {
		// Example: a PreparedStatement in batch mode shows "Prepared Statement (Batch)", because
		// each subclass overrides getKind.
		return Optional.of(batchMode ? getKind() + " (Batch)" : getKind());
	}

	protected String getKind() {
		return "Statement";
	}

	@Override
	public Optional<String> getValueColumn() {
		// resulttag starts as "" but the adapted statement may supply null, which gives an empty
		// Optional.
		return Optional.ofNullable(resulttag);
	}
}
