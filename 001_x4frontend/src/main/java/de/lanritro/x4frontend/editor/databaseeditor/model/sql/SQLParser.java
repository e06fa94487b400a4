/*
 * Turns the text of a SQL statement into a list of clause objects that belong to a given
 * SQLStatement. parse strips leading whitespace and splits the text with a Scanner whose delimiter
 * sits just before each uppercase keyword or at a semicolon, so every token starts with its
 * keyword. It then picks a handler from the first token. Each handler reads the following tokens
 * from that same scanner in a fixed order, for example SELECT, then FROM, then an optional WHERE,
 * and fills the clauses through the list, value and named-parameter helpers.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SetEntry;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlColumn;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Delete;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.From;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Into;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.SQLClause;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Select;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Set;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Update;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Values;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Where;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.NamedParameter;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.SqlString;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Value;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.Mode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;

import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Holds only static members; each call to parse builds and closes its own scanner, so no state is
 * kept between calls.
 */
public class SQLParser
{
	/**
	 * Regex fragments for the recognized keywords, matched case-sensitively, so only uppercase
	 * keywords split the text. Their declaration order is the order of the alternatives in
	 * KEYWORD_PATTERN, because EnumSet iterates in that order.
	 */
	enum SQLKeywordPattern
	{
		SELECT("SELECT"), 
		UPDATE("UPDATE"), 
		INSERT_INTO("INSERT\\s+INTO"), 
		DELETE_FROM("DELETE\\s+FROM"), 
		/**
		 * The lookbehind keeps the FROM of "DELETE FROM" from splitting off as its own token. It
		 * allows exactly one whitespace character, which is why parse first reduces "DELETE
		 * FROM" to a single space.
		 */
		FROM("(?<!DELETE\\s)FROM"), 
		VALUES("VALUES"), 
		SET("SET"),
		WHERE("WHERE");
		
		private String patternString;

		private SQLKeywordPattern(String patternString)
		{
			this.patternString = patternString;
		}
		
		public String getPattern()
		{
			return patternString;
		}
		
		public static EnumSet<SQLKeywordPattern> getEnumSet()
		{
			return EnumSet.allOf(SQLKeywordPattern.class);
		}
		
		public static Stream<SQLKeywordPattern> getEnumStream()
		{
			return getEnumSet().stream();
		}
	}
	
	/**
	 * Finds the first bracketed group with its surrounding whitespace, e.g. " (a, b) " in " t (a,
	 * b) "; the content cannot contain a closing bracket.
	 */
	private static final Pattern INTO_COLUMNS_PATTERN = Pattern.compile("\\s*\\([^\\)]*\\)\\s*");
	/**
	 * For " t (a, b)" this finds "t", the run of non-whitespace directly before an opening
	 * bracket or the end of the text. Without a name no table is set.
	 */
	private static final Pattern INTO_TABLE_PATTERN = Pattern.compile("\\s*"			//ignore whitespace
																		+ "[^\\s(]+"	//save everything but whitespace and brackets
																		+ "(?="			//positive lookahead, does not consume
																			+ "\\s*"	//ignore whitespace
																			+ "(?:\\(|$)"	//stop before opening bracket or end
																		+ ")"
																		);
	/**
	 * Matches one self-closing element such as <id type="INTEGER"/>. Since '<', '>' and '/' are
	 * excluded inside, attribute values cannot contain them.
	 */
	private static final String XML_ELEMENT_PATTERN = "\\s*<[^<>/]*/>\\s*";
	private static final String EQUALS_PATTERN = "\\s*=\\s*";
	private static final String COMMA_PATTERN = "\\s*,\\s*";
	/**
	 * Joining gives "(\bSELECT\b|\bUPDATE\b|\bINSERT\s+INTO\b|...|\bWHERE\b)", so words such as
	 * "SELECTED" or "OFFSET" are not taken as keywords.
	 */
	private static final String KEYWORD_PATTERN = SQLKeywordPattern.getEnumStream()
																	.map(SQLKeywordPattern::getPattern)
																	.collect(Collectors.joining("\\b|\\b", "(\\b", "\\b)"));
	/**
	 * Zero-width lookahead before a keyword, or a real ";" with its following whitespace. Because
	 * the lookahead consumes nothing, "SELECT a FROM t" yields the tokens "SELECT a " and "FROM
	 * t", each keeping its keyword.
	 */
	private static final String KEYWORD_WORDBORDER_PATTERN = new StringBuilder("(?=")	//positive lookahead, does not consume
																					.append(KEYWORD_PATTERN)
																				.append(")")
																				.append("|")	//OR
																				.append(";\\s*")
																				.toString();
	/**
	 * Appended to a keyword so that hasNext accepts only a token made of the keyword, whitespace
	 * and more text; a bare "WHERE" token is therefore not accepted.
	 */
	private static final String SPACE_FOLLOWED_BY_ANY_CHARACTERS = "(?s)\\s.*";	//?s is needed for . to match linebreaks (DOTALL)
	
	/**
	 * Checked exception for malformed input; toString puts a fixed explanation before the message.
	 */
	public static class SQLParserException extends Exception
	{
		private static final long serialVersionUID = 8925621519530290644L;

		public SQLParserException(String message)
		{
			super(message);
		}
		
		@Override
		public String toString()
		{
			return new StringBuilder("An Error occurred while parsing the SQL Statement: ").append(this.getMessage()).toString();
		}
	}
	
	/**
	 * Returns an immutable empty list when the text is empty or only whitespace. Otherwise the
	 * first token must be SELECT, INSERT INTO, UPDATE or DELETE FROM followed by whitespace, or
	 * the exception names that token.
	 */
	public static List<SQLClause> parse(SQLStatement parent, String mixedContent) throws SQLParserException
	{
		List<SQLClause> sqlElements = Collections.emptyList();
		// The DELETE rewrite applies only at the very start and turns "DELETE \t FROM t" into
		// "DELETE FROM t", so that the one-character lookbehind in FROM holds.
		try(Scanner sc = new Scanner(mixedContent.replaceFirst("(?s)\\s*", "").replaceFirst("^DELETE\\s+FROM\\b", "DELETE FROM")))	//strip leading whiteSpace and Lines
		{
			sc.useDelimiter(KEYWORD_WORDBORDER_PATTERN);//and match for specified Separator
			
			if(sc.hasNext())
			{
				if(sc.hasNext(new StringBuilder(SQLKeywordPattern.SELECT.getPattern()).append(SPACE_FOLLOWED_BY_ANY_CHARACTERS).toString()))
				{
					sqlElements = handelSelect(parent, sc);
				}
				else if(sc.hasNext(new StringBuilder(SQLKeywordPattern.INSERT_INTO.getPattern()).append(SPACE_FOLLOWED_BY_ANY_CHARACTERS).toString()))
				{
					sqlElements = handelInsert(parent, sc);
				}
				else if(sc.hasNext(new StringBuilder(SQLKeywordPattern.UPDATE.getPattern()).append(SPACE_FOLLOWED_BY_ANY_CHARACTERS).toString()))
				{
					sqlElements = handelUpdate(parent, sc);
				}
				else if(sc.hasNext(new StringBuilder(SQLKeywordPattern.DELETE_FROM.getPattern()).append(SPACE_FOLLOWED_BY_ANY_CHARACTERS).toString()))
				{
					sqlElements = handelDelete(parent, sc);
				}
				else
				{
					// next() consumes the offending token so that it can appear in the message.
					throw new SQLParserException(new StringBuilder("Unexpected Element ").append(sc.next())
																				.append(" should be one of SELECT, INSERT INTO, UPDATE or DELETE FROM")
																			.toString());
				}
			}
		}
		
		return sqlElements;
	}
	
	/**
	 * Expects the scanner positioned on the SELECT token. "SELECT a, b FROM t WHERE x = 1" gives
	 * columns a and b, table t and the where string "x = 1". FROM is required; WHERE is optional,
	 * and any other later token is left unread.
	 */
	private static List<SQLClause> handelSelect(SQLStatement parent, Scanner sc) throws SQLParserException 
	{
		Select select = new Select(parent);
		From from = new From(parent);
		Where where = new Where(parent);
		
		processColumnList(select, sc.next().replaceFirst(SQLKeywordPattern.SELECT.getPattern(), ""));
		
		if(sc.hasNext(new StringBuilder(SQLKeywordPattern.FROM.getPattern()).append(SPACE_FOLLOWED_BY_ANY_CHARACTERS).toString()))	//FROM hard expected
		{
			processTableList(from, sc.next().replaceFirst(SQLKeywordPattern.FROM.getPattern(), ""));
		}
		else
		{
			// With no token left the message reads only " should be FROM".
			throw new SQLParserException(new StringBuilder("Unexpected Element ").append(sc.hasNext() ? sc.next() : "")
					.append(" should be FROM")
					.toString());
		}
		
		if(sc.hasNext(new StringBuilder(SQLKeywordPattern.WHERE.getPattern()).append(SPACE_FOLLOWED_BY_ANY_CHARACTERS).toString()))
		{
			processWhere(sc.next(), where);
		}
		
		// A mutable list in the fixed order select, from, where; the Where clause is included even
		// when no WHERE was read.
		return new ArrayList<>(Arrays.asList(select, from, where));
	}

	/**
	 * For "INSERT INTO t (a, b) VALUES (1, 'x')" the first token minus its keyword is " t (a, b)
	 * ", giving table t and columns a and b, and the VALUES text gives the Number 1 and the string
	 * 'x'. If no token follows, the Values clause stays empty and nothing is thrown.
	 */
	private static List<SQLClause> handelInsert(SQLStatement parent, Scanner sc) throws SQLParserException 
	{
		Into into = new Into(parent);;
		Values values = new Values(parent);;
		
		String insertIntoString = sc.next().replaceFirst(SQLKeywordPattern.INSERT_INTO.getPattern(), "");
		
		Matcher intoTableMatcher = INTO_TABLE_PATTERN.matcher(insertIntoString);
		
		if(intoTableMatcher.find())
		{
			SqlTable intoSqlTable = new SqlTable();
					intoSqlTable.setParent(Optional.of(into));
					intoSqlTable.setName(intoTableMatcher.group().trim());
			into.setInto(Optional.of(intoSqlTable));
		}
		
		Matcher intoColumnsMatcher = INTO_COLUMNS_PATTERN.matcher(insertIntoString);
		
		if(intoColumnsMatcher.find())
		{
			// The brackets are removed after trimming, leaving "a, b" for processColumnList to
			// split.
			processColumnList(into, intoColumnsMatcher.group()
														.trim()
														.replaceAll("[()]", ""));
		}
		
		if(sc.hasNext(new StringBuilder(SQLKeywordPattern.VALUES.getPattern()).append(SPACE_FOLLOWED_BY_ANY_CHARACTERS).toString()))	//accept when there is another element which starts with VALUES... (FROM (select ....) for instance is possible)
		{
			// skip consumes the keyword itself, so the next token is only the bracket text up to
			// the next keyword or semicolon.
			sc.skip(SQLKeywordPattern.VALUES.getPattern());
			
			String valuesString = sc.next().trim();
			// For "(1, 'x')" this keeps "1, 'x'". Inner brackets stay because the range ends at
			// the last ")": "(f(1))" keeps "f(1)".
			valuesString = valuesString.substring(valuesString.indexOf("(") + 1,	//get String between first occurring brackets
												  valuesString.lastIndexOf(")"));
			// Splitting on commas with their whitespace gives "1" and "'x'"; "()" gives one empty
			// entry, which the hasNext check below drops.
			List<String> valueStrings = Arrays.asList(valuesString.split(COMMA_PATTERN));
			
			for(String valueEntry : valueStrings)
			{
				try ( Scanner entryScanner = new Scanner(valueEntry))
				{
					// With a delimiter that never matches, the whole entry, inner spaces included,
					// is one token, so "'a b'" stays one string.
					entryScanner.useDelimiter("a^");	//impossible delimiter
					
					if(entryScanner.hasNext())	//empty "(;)" is possible
					{
						Value value;
						
						value = new SqlString(values);
						
						// The number check comes first, so "42" becomes a Number rather than a
						// string. hasNextBigDecimal follows the root locale's decimal and
						// grouping separators. Quoted strings keep their quotes.
						entryScanner.useLocale(Locale.ROOT);
						if(entryScanner.hasNextBigDecimal())
						{
							value = new de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Number(values);
							((de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Number)value).setValue(entryScanner.nextBigDecimal());
						}
						else if(entryScanner.hasNext(XML_ELEMENT_PATTERN))
						{
							value = processNamedParameter(values, entryScanner.next());
						}
						else
						{
							((SqlString)value).setValue(entryScanner.next());	//everything else is a String
						}
						
						values.addChild(Optional.of(value));
					}
				}
			}
		}
		else if(sc.hasNext()) //hasNext() only if there is somewhere a keyword but not VALUE
		{
			// For example "INSERT INTO t (a) WHERE x" ends here with the token "WHERE x".
			throw new SQLParserException(new StringBuilder("Unexpected Element ").append(sc.next())
					.append(" should be VALUES")
					.toString());
		}
		
		return new ArrayList<>(Arrays.asList(into, values));
	}
	
	/**
	 * "UPDATE t SET a = 1, b = 'x' WHERE id = 2" gives table t, the entries a to 1 and b to 'x',
	 * and the where string "id = 2". A later token other than SET throws; if no token follows at
	 * all, the Set clause stays empty.
	 */
	private static List<SQLClause> handelUpdate(SQLStatement parent, Scanner sc) throws SQLParserException 
	{
		Update update = new Update(parent);
		Set set = new Set(parent);
		Where where = new Where(parent);
		
		// Uses the table list, so "UPDATE t1, t2" gives two tables under Update.
		processTableList(update, sc.next().replaceFirst(SQLKeywordPattern.UPDATE.getPattern(), ""));	//hasNext() did ensure pattern
		
		if(sc.hasNext(new StringBuilder(SQLKeywordPattern.SET.getPattern()).append(SPACE_FOLLOWED_BY_ANY_CHARACTERS).toString()))
		{
			// Only the first "SET" is removed; hasNext already showed that the token starts with
			// it.
			String setEntryString = sc.next().replaceFirst("SET", "").trim();
			List<String> setEntries = Arrays.asList(setEntryString.split(COMMA_PATTERN));
			for(String setEntry : setEntries)
			{
				try(Scanner entryScanner = new Scanner(setEntry))
				{
					entryScanner.useDelimiter(EQUALS_PATTERN);//set in the '=' as delimiter for reading the SetEntry
					
					if(entryScanner.hasNext()) //empty "SET    ,   FOLLOWING" is possible
					{
						SetEntry entry = new SetEntry();
						entry.setParent(Optional.of(set));
						
						SqlColumn sqlTable = new SqlColumn();
								sqlTable.setParent(Optional.of(entry));
								// Reads the text before the first '=', e.g. "a" from "a = 1".
								sqlTable.setName(entryScanner.next().trim());
						entry.setKey(Optional.of(sqlTable));
						
						// From here on the rest of the entry, after the skipped " = ", is read as
						// one token, so "b = 'x y'" yields the value 'x y'.
						entryScanner.useDelimiter("a^");//impossible delimiter
						
						entryScanner.skip(EQUALS_PATTERN);//next element has the delimiter as prefix
						
						Value value;
						
						value = new SqlString(entry);
						
						if(entryScanner.hasNext())	//missing value is possible here -> "SET key = " -> not an error
						{
							entryScanner.useLocale(Locale.ROOT);
							// Same order of checks as in VALUES: number first, then named
							// parameter, then string.
							if(entryScanner.hasNextBigDecimal())
							{
								value = new de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Number(entry);
								((de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Number)value).setValue(entryScanner.nextBigDecimal());
							}
							else if(entryScanner.hasNext(XML_ELEMENT_PATTERN))
							{
								value = processNamedParameter(entry, entryScanner.next());
							}
							else
							{
								((SqlString)value).setValue(entryScanner.next());	//everything else is a String
							}
						}									//without a value the empty SqlString is set
						entry.setValue(value);
						
						set.addChild(Optional.of(entry));
					}
				}
			}
		}
		else if(sc.hasNext()) //hasNext() only if there is somewhere a keyword but not SET
		{
			throw new SQLParserException(new StringBuilder("Unexpected Element ").append(sc.next())
					.append(" should be SET")
					.toString());
		}
		
		if(sc.hasNext(new StringBuilder(SQLKeywordPattern.WHERE.getPattern()).append(SPACE_FOLLOWED_BY_ANY_CHARACTERS).toString()))
		{
			processWhere(sc.next(), where);
		}
		
		return new ArrayList<>(Arrays.asList(update, set, where));
	}
	
	/**
	 * Declares no exception. The whole rest of the first token, trimmed, becomes one table name,
	 * so "DELETE FROM t " gives "t". Only an optional WHERE is read; any other later token is left
	 * unread.
	 */
	private static List<SQLClause> handelDelete(SQLStatement parent, Scanner sc)
	{
		Delete delete = new Delete(parent);
		Where where = new Where(parent);
		
		SqlTable deleteFrom = new SqlTable();
				deleteFrom.setParent(Optional.of(delete));
				deleteFrom.setName(sc.next()	//skip DELETE FROM
										.replaceFirst(SQLKeywordPattern.DELETE_FROM.getPattern(), "")
										.trim());
		delete.setDeleteFrom(Optional.of(deleteFrom));
		
		if(sc.hasNext(new StringBuilder(SQLKeywordPattern.WHERE.getPattern()).append(SPACE_FOLLOWED_BY_ANY_CHARACTERS).toString()))
		{
			processWhere(sc.next(), where);
		}
		
		return new ArrayList<>(Arrays.asList(delete, where));
	}
	
	/**
	 * The keyword is removed and the rest is trimmed, so a read and written statement keeps its
	 * text instead of gaining whitespace on every save.
	 */
	private static void processWhere(String whereString, Where where)
	{
		where.setWhereString(whereString.replaceFirst(SQLKeywordPattern.WHERE.getPattern(), "").trim());
	}
	
	/**
	 * Splits on plain commas and trims, so " a, ,b " gives the tables a and b, each added as a
	 * child of the given clause.
	 */
	private static void processTableList(SQLClause parent, String tableString)
	{
		for(String part : tableString.split(","))
		{
			if(!part.trim().isEmpty()) //ignore empty Elements like trailing Commas: "DELETE FROM Table,"
			{
				SqlTable table = new SqlTable();
						table.setParent(Optional.of(parent));
						table.setName(part.trim());
				parent.addChild(Optional.of(table));
			}
		}
	}
	
	/**
	 * Same splitting as the table list, e.g. " a, b " gives the columns a and b under the Select
	 * or Into clause.
	 */
	private static void processColumnList(SQLClause parent, String columnString)
	{
		for(String part : columnString.split(","))
		{
			if(!part.trim().isEmpty()) //ignore empty Elements like trailing Commas: "SELECT Column,"
			{
				SqlColumn column = new SqlColumn();
						 column.setParent(Optional.of(parent));
						 column.setName(part.trim());
				parent.addChild(Optional.of(column));
			}
		}
	}
	
	/**
	 * Turns an element such as <id type="INTEGER"/> into a parameter named after the element.
	 * "type" must name a JDBCType constant, otherwise a SQLParserException is thrown.
	 * "mode" is optional.
	 */
	private static  NamedParameter processNamedParameter(IStatementNode parent, String namedParamString) throws SQLParserException
	{
		NamedParameter namedParameter;
		try
		{
			// Text that is not well-formed XML raises DocumentException here, which is wrapped
			// below.
			Element root = DocumentHelper.parseText(namedParamString).getRootElement();
			namedParameter = new NamedParameter(parent);
			
			namedParameter.setName(root.getName());
			
			// The mode is set only when the attribute exists; Mode.getModeforString interprets its
			// text.
			if(root.attribute("mode") != null)
			{
				namedParameter.setMode(Mode.getModeforString(root.attributeValue("mode")));
			}
			
			if(root.attribute("type") != null)
			{
				try
				{
					// valueOf needs the exact constant name, so "INTEGER" works while "integer"
					// throws and is reported as not a JDBC type.
					namedParameter.setType(JDBCType.valueOf(root.attributeValue("type")));
				}
				catch (IllegalArgumentException e)
				{
					throw new SQLParserException("Could not parse Named Parameter. type Attribute is not a JDBC type");
				}
			}
			else
			{
				throw new SQLParserException("Could not parse Named Parameter. type Attribute is missing");
			}
			return namedParameter;
		}
		catch (DocumentException e)
		{
			SQLParserException parserException = new SQLParserException("Could not parse Named Parameter.");
			// initCause keeps the XML error reachable, because the constructor takes only a
			// message.
			parserException.initCause(e);
			throw parserException;
		}
	}
}
