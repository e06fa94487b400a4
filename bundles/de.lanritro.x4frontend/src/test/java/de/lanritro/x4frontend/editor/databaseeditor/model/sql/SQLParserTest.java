/*
 * Tests SQLParser.parse, which turns SELECT, INSERT, UPDATE and DELETE text into a list of clause
 * objects under an optional parent statement. Each clause's serialize method writes its SQL back.
 * The tests compare serialized output and check value kinds, named parameter tags, locale
 * handling, and the inputs parse rejects with SQLParserException.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SetEntry;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Into;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.SQLClause;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Set;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Values;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.NamedParameter;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Number;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.SqlString;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.Mode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;

import java.sql.JDBCType;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Parses SQL into clauses and serializes them back, as the statement file adapter does.
 */
class SQLParserTest {

	/**
	 * Serializes each clause on its own, so the tests can compare clause boundaries as well as
	 * text.
	 */
	private static List<String> serialized(List<SQLClause> clauses) {
		return clauses.stream().map(SQLClause::serialize).collect(Collectors.toList());
	}

	@Test
	void selectSplitsIntoSelectFromAndWhere() throws Exception {
		SQLStatement statement = new SQLStatement();
		// Surrounding whitespace and newlines do not reach any clause.
		List<SQLClause> clauses = SQLParser.parse(statement, "\n  SELECT a, S.b FROM S.T, U WHERE a = 'x'\n");

		// Each clause keeps its keyword, and column and table lists keep their commas and
		// qualifiers.
		assertEquals(List.of("SELECT a, S.b", "FROM S.T, U", "WHERE a = 'x'"), serialized(clauses));
		// getParent returns an Optional, which here holds the statement passed to parse.
		assertTrue(clauses.stream().allMatch(c -> c.getParent().get() == statement));
	}

	@Test
	void selectWithoutWhereKeepsAnEmptyWhere() throws Exception {
		// A SELECT always yields three clauses. A missing WHERE serializes as the empty string,
		// which StatementFileTest's sql helper filters out when joining.
		assertEquals(List.of("SELECT a", "FROM T", ""), serialized(SQLParser.parse(null, "SELECT a FROM T")));
	}

	@Test
	void insertValuesAreNumbersNamedParametersOrStrings() throws Exception {
		// A named parameter is written as an XML-style tag whose element name is the parameter
		// name, carrying a JDBC type and a mode.
		List<SQLClause> clauses = SQLParser.parse(null, "INSERT INTO S.T (a, b, c) VALUES (42, 'x', <p type=\"INTEGER\" mode=\"in\"/>)");

		Into into = (Into) clauses.get(0);
		assertEquals("S.T", into.getInto().get().getName());
		assertEquals(3, into.getIntoColumns().size());
		Values values = (Values) clauses.get(1);
		assertInstanceOf(Number.class, values.getValues().get(0));
		assertInstanceOf(SqlString.class, values.getValues().get(1));
		NamedParameter parameter = (NamedParameter) values.getValues().get(2);
		assertEquals("p", parameter.getName());
		assertEquals(JDBCType.INTEGER, parameter.getType());
		assertEquals(Mode.IN, parameter.getMode().get());
		// Serializing upper-cases the mode, so mode="in" comes back as mode="IN".
		assertEquals(List.of("INSERT INTO S.T (a, b, c)", "VALUES (42, 'x', <p type=\"INTEGER\" mode=\"IN\"/>)"), serialized(clauses));
	}

	@Test
	void insertWithoutColumnListKeepsItsTable() throws Exception {
		// Without a column list, VALUES directly follows the table name; the table is still
		// recognised and both values are kept.
		List<SQLClause> clauses = SQLParser.parse(null, "INSERT INTO S.T VALUES (42, 'x')");

		assertEquals("S.T", ((Into) clauses.get(0)).getInto().map(t -> t.getName()).orElse(null));
		assertEquals(2, ((Values) clauses.get(1)).getValues().size());
	}

	@Test
	void decimalLiteralsIgnoreTheDefaultLocale() throws Exception {
		Locale defaultLocale = Locale.getDefault();
		// Under the German locale a comma is the decimal separator, so any locale-dependent number
		// parse or format would break 1.5 or 2.250.
		Locale.setDefault(Locale.GERMANY);
		try {
			// Trailing zeros survive: 2.250 is not shortened to 2.25.
			assertEquals(List.of("INSERT INTO T (a, b)", "VALUES (1.5, 2.250)"),
					serialized(SQLParser.parse(null, "INSERT INTO T (a, b) VALUES (1.5, 2.250)")));
			Set set = (Set) SQLParser.parse(null, "UPDATE T SET a = 2.250").get(1);
			assertInstanceOf(Number.class, set.getChildren().findFirst().get().getValue());
			assertEquals(List.of("SET a = 2.250"), List.of(set.serialize()));
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assert fails.
			Locale.setDefault(defaultLocale);
		}
	}

	@Test
	void updateSetEntryWithoutValueGetsAnEmptyString() throws Exception {
		// The second SET entry, b, has nothing between = and WHERE.
		List<SQLClause> clauses = SQLParser.parse(null, "UPDATE T SET a = 5, b = WHERE id = <id type=\"INTEGER\"/>");

		Set set = (Set) clauses.get(1);
		SetEntry empty = set.getChildren().skip(1).findFirst().get();
		assertEquals("b", empty.getNameColumn().get());
		// The missing value becomes an empty SqlString, so it serializes as nothing after "b = ",
		// keeping the trailing space.
		assertInstanceOf(SqlString.class, empty.getValue());
		// A parameter written without a mode attribute is serialized without one.
		assertEquals(List.of("UPDATE T", "SET a = 5, b = ", "WHERE id = <id type=\"INTEGER\"/>"), serialized(clauses));
	}

	@Test
	void deleteTakesEverythingUpToWhereAsTable() throws Exception {
		// DELETE yields two clauses, with everything before WHERE forming the first one.
		assertEquals(List.of("DELETE FROM S.T", "WHERE x > 1"), serialized(SQLParser.parse(null, "DELETE FROM S.T WHERE x > 1")));
	}

	@Test
	void unknownStatementIsRejected() {
		// MERGE is none of the four statement kinds parsed, so parse throws.
		assertThrows(SQLParser.SQLParserException.class, () -> SQLParser.parse(null, "MERGE INTO T"));
	}

	@Test
	void selectWithoutFromIsRejected() {
		// For a SELECT, a FROM clause is required.
		assertThrows(SQLParser.SQLParserException.class, () -> SQLParser.parse(null, "SELECT a WHERE b = 1"));
	}

	@Test
	void namedParameterWithoutTypeIsRejected() {
		// A named parameter tag must carry a type attribute.
		assertThrows(SQLParser.SQLParserException.class, () -> SQLParser.parse(null, "INSERT INTO T (a) VALUES (<p/>)"));
	}
}
