/*
 * Tests reading and writing .stm statement files with JAXB through StatementsRoot. The tests show
 * that the element name decides the statement class and batch mode, that reading links every node
 * to its parent, and that SQL with embedded parameter tags survives a write and re-read. Writing
 * twice gives identical text.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.statements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.SQLClause;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Where;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

/**
 * Reads and writes .stm files the way DatabaseEditor does.
 */
class StatementFileTest {

	/**
	 * Covers all three statement elements: a batch named prepared statement with two rows, a plain
	 * statement holding two SQL strings, and a prepared statement with a column list. The SQL
	 * embeds named parameter tags as child elements, not as escaped text.
	 */
	private static final String STM_FILE = """
			<statements adapterPath="xstore:/p/adapters/db.fa">
			  <namedpreparedstatementbatch resulttag="order" timezone="GMT+01:00" format="yyyy-MM-dd">
			    <sql>SELECT a, b FROM S.T WHERE id = <id type="INTEGER"/></sql>
			    <rowset>
			      <row><id>5</id></row>
			      <row><id>6</id></row>
			    </rowset>
			  </namedpreparedstatementbatch>
			  <statement resulttag="done">
			    <sql>UPDATE S.T SET a = 1, b = 'x' WHERE b IS NULL</sql>
			    <sql>DELETE FROM S.U</sql>
			  </statement>
			  <preparedstatement>
			    <sql>INSERT INTO S.T (a) VALUES (<a type="VARCHAR"/>)</sql>
			    <columns><column name="a" type="VARCHAR"/></columns>
			    <rowset><row><a>z</a></row></rowset>
			  </preparedstatement>
			</statements>
			""";

	/**
	 * The SQL of the n-th statement's m-th SQL statement, its clauses joined as the tree shows them.
	 */
	private static String sql(StatementsRoot root, int n, int m) {
		// Empty clauses, such as the WHERE of an SQL string without one, are dropped so the join
		// produces no double spaces.
		return root.getStatements().get(n).getSqlList().get(m).getChildren().map(SQLClause::serialize)
				.filter(s -> !s.isEmpty()).collect(Collectors.joining(" "));
	}

	private static List<?> children(IStatementNode node) {
		// getChildren returns a stream; it is collected here so tests can index it.
		return node.getChildren().collect(Collectors.toList());
	}

	private static StatementsRoot read(String xml) throws Exception {
		Unmarshaller um = JAXBContext.newInstance(StatementsRoot.class).createUnmarshaller();
		// DefaultValidationEventHandler stops unmarshalling at the first error or fatal error, so
		// unexpected content fails the test instead of being skipped.
		um.setEventHandler(new DefaultValidationEventHandler());
		return um.unmarshal(new StreamSource(new StringReader(xml)), StatementsRoot.class).getValue();
	}

	private static String write(StatementsRoot root) throws Exception {
		Marshaller marshaller = JAXBContext.newInstance(StatementsRoot.class).createMarshaller();
		// savingAgainChangesNothing compares two of these formatted outputs as strings, so the
		// written layout must be the same each time.
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		StringWriter out = new StringWriter();
		marshaller.marshal(root, out);
		return out.toString();
	}

	@Test
	void elementNamesSelectTheStatementKind() throws Exception {
		StatementsRoot root = read(STM_FILE);

		List<Statement> statements = root.getStatements();
		assertEquals("xstore:/p/adapters/db.fa", root.getAdapterPath());
		// The element name namedpreparedstatementbatch yields a NamedPreparedStatement with batch
		// mode on.
		NamedPreparedStatement named = assertInstanceOf(NamedPreparedStatement.class, statements.get(0));
		assertTrue(named.isBatchMode());
		assertEquals("order", named.getResulttag());
		// The format attribute is read into a date format object whose pattern matches the
		// attribute text.
		assertEquals("yyyy-MM-dd", named.getFormat().toPattern());
		assertEquals(2, children(named.getRowSets().get(0)).size());
		// The statement element maps to the base Statement class itself, not a subclass.
		assertEquals(Statement.class, statements.get(1).getClass());
		assertFalse(statements.get(1).isBatchMode());
		PreparedStatement prepared = assertInstanceOf(PreparedStatement.class, statements.get(2));
		assertEquals(1, prepared.getColumns().size());
	}

	@Test
	void readModelIsLinkedToItsParents() throws Exception {
		StatementsRoot root = read(STM_FILE);

		NamedPreparedStatement named = (NamedPreparedStatement) root.getStatements().get(0);
		SQLStatement sql = named.getSqlList().get(0);
		assertSame(root, named.getParent().get());
		assertSame(named, sql.getParent().get());
		// Child 2 of a SELECT is its WHERE clause, which is linked to the SQL statement that holds
		// it.
		assertSame(sql, ((SQLClause) children(sql).get(2)).getParent().get());
		Row row = (Row) children(named.getRowSets().get(0)).get(0);
		// Each child of a row is a NamedParameterColumn, whose name is the element name and whose
		// value is the element's text.
		NamedParameterColumn value = (NamedParameterColumn) children(row).get(0);
		assertSame(row, value.getParent().get());
		assertEquals("id", value.getName());
		assertEquals("5", value.getValue());
	}

	@Test
	void writtenFileReadsBackToTheSameSql() throws Exception {
		// Read, write and read again, so every check below runs on data that went through the
		// writer.
		String written = write(read(STM_FILE));
		StatementsRoot again = read(written);

		assertTrue(written.contains("<namedpreparedstatementbatch "));
		// The parameter tag is written back as a real element.
		assertTrue(written.contains("<id type=\"INTEGER\"/>"));
		// Comparing joined clauses rather than raw XML shows the SQL keeps its meaning across the
		// round trip.
		assertEquals("SELECT a, b FROM S.T WHERE id = <id type=\"INTEGER\"/>", sql(again, 0, 0));
		assertEquals("UPDATE S.T SET a = 1, b = 'x' WHERE b IS NULL", sql(again, 1, 0));
		assertEquals("DELETE FROM S.U", sql(again, 1, 1));
		Row row = (Row) children(((PreparedStatement) again.getStatements().get(2)).getRowSets().get(0)).get(0);
		assertEquals("z", ((NamedParameterColumn) children(row).get(0)).getValue());
	}

	@Test
	void savingAgainChangesNothing() throws Exception {
		String once = write(read(STM_FILE));
		StatementsRoot again = read(once);

		// getWhereString holds the condition without the WHERE keyword.
		assertEquals("b IS NULL", ((Where) children(again.getStatements().get(1).getSqlList().get(0)).get(2)).getWhereString());
		// Writing the re-read file reproduces the first output exactly.
		assertEquals(once, write(again));
	}

	@Test
	void newNamedPreparedStatementIsWrittenWithoutColumns() throws Exception {
		StatementsRoot root = new StatementsRoot();
		NamedPreparedStatement statement = new NamedPreparedStatement();
		statement.setResulttag("r");
		// addChild takes an Optional; the row set goes under the statement, and the statement
		// under the root.
		statement.addChild(java.util.Optional.of(new RowSet()));
		root.addChild(java.util.Optional.of(statement));

		String written = write(root);
		// With batch mode never set, the element is written without the batch suffix.
		assertTrue(written.contains("<namedpreparedstatement resulttag=\"r\""));
		assertTrue(written.contains("<rowset/>"));
		// When no columns were added, no columns element is written at all.
		assertFalse(written.contains("columns"));
	}
}
