/*
 * Maps each Statement to a flat wrapper whose fields JAXB reads and writes, and rebuilds the
 * matching Statement subclass from it. marshal encodes the concrete class and the batch flag into
 * statementName, so a batch PreparedStatement becomes "preparedstatementbatch", and copies only
 * the lists that kind carries. unmarshal decodes that name and hands the whole wrapper to the
 * matching constructor. The unmarshaller calls afterUnmarshal to store the enclosing
 * StatementsRoot in parent.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.adapter;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.Column;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.NamedPreparedStatement;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.PreparedStatement;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.RowSet;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.Statement;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.StatementsRoot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlCDATA;

/**
 * Used by Jaxb to marshal/unmarshal Statements
 *
 */
public class StatementAdapter extends XmlAdapter < StatementAdapter.AdaptedStatement, Statement >
{
	// begin=====================================================================
	// write a wrapper class for the statement to wrap it to the right class
	// =========================================================================
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class AdaptedStatement
	{
		/**
		 * Excluded from the XML field mapping, yet unmarshal needs it set, since a null name makes
		 * endsWith throw NullPointerException.
		 */
		@XmlTransient
		private String      statementName;

		/**
		 * Written as sql elements with CDATA content, one per SQLStatement.
		 */
		@XmlElement(name="sql")
		@XmlCDATA
		private List < SQLStatement > sqlList                = new ArrayList<>();

		@XmlAttribute
		private String                resulttag              = "";

		/**
		 * Stays at the JVM default zone when the XML has no timezone attribute, because
		 * unmarshalling only overwrites fields it finds.
		 */
		@XmlAttribute
		@XmlJavaTypeAdapter(value=TimeZoneAdapter.class)
		private TimeZone            timezone                 = TimeZone.getDefault();

		/**
		 * Has no default, so it stays null when the format attribute is missing.
		 */
		@XmlAttribute
		@XmlJavaTypeAdapter(value=DateFormatAdapter.class)
		private SimpleDateFormat    format;

		/**
		 * Written inside a single columns wrapper element; marshal sets it null for statement
		 * kinds without columns.
		 */
		@XmlElementWrapper(name="columns")
		@XmlElement(name="column")
		private ArrayList < Column >  columns                = new ArrayList<>();

		@XmlElement(name="rowset")
		private ArrayList < RowSet > rowSets                 = new ArrayList<>();

		@XmlTransient
		private StatementsRoot       parent;

		/**
		 * parent is provided by the {@link org.eclipse.persistence.platform.xml.jaxb.JAXBUnmarshaller}
		 */
		public void afterUnmarshal( final Unmarshaller UNMARSHALLER, final Object PARENT )
		{
			// Throws ClassCastException if this statement is nested under anything other than a
			// StatementsRoot.
			parent = (StatementsRoot) PARENT;
		}

		public String getStatementName()
		{
			return statementName;
		}

		public List < SQLStatement > getSqlList()
		{
			return sqlList;
		}

		public String getResulttag()
		{
			return resulttag;
		}

		public TimeZone getTimezone()
		{
			return timezone;
		}

		public SimpleDateFormat getFormat()
		{
			return format;
		}

		public ArrayList < Column > getColumns()
		{
			return columns;
		}

		public ArrayList < RowSet > getRowSets()
		{
			return rowSets;
		}

		public StatementsRoot getParent()
		{
			return parent;
		}

		// end=======================================================================
		// write a wrapper class for the statement to wrap it to the right class
		// ===========================================================================
	}

	@Override
	public AdaptedStatement marshal( final Statement STMT ) throws Exception
	{
		final AdaptedStatement adapted = new AdaptedStatement();

		adapted.sqlList   = STMT.getSqlList();
		adapted.resulttag = STMT.getResulttag();
		adapted.format    = STMT.getFormat();
		adapted.timezone  = STMT.getTimezone();
		
		// NamedPreparedStatement is tested before PreparedStatement, so a statement matching both
		// takes this branch and its name.
		if ( STMT instanceof NamedPreparedStatement )
		{
			adapted.statementName =
				"namedpreparedstatement" +
				(
					STMT.isBatchMode()
					?
					"batch"
					: ""
				);

			adapted.rowSets = ((NamedPreparedStatement)STMT).getRowSets();
			// Null rather than an empty list leaves the columns wrapper element out for named
			// prepared statements.
			adapted.columns = null;
		}
		else if ( STMT instanceof PreparedStatement )
		{
			adapted.statementName =
					"preparedstatement" +
					(
						STMT.isBatchMode()
						?
						"batch"
						: ""
					);

			adapted.rowSets = ((PreparedStatement)STMT).getRowSets();
			adapted.columns = ((PreparedStatement)STMT).getColumns();
		}
		else
		{
			adapted.statementName =
				"statement" +
				(
					STMT.isBatchMode()
					?
					"batch"
					: ""
				);
			
			// Plain statements carry neither rowsets nor columns.
			adapted.rowSets = null;
			adapted.columns = null;
		}
		
		return adapted;
	}

	@Override
	public Statement unmarshal( final AdaptedStatement ADAPTED_STMT ) throws Exception
	{
		// A name ending in "batch" marks batch mode, e.g. "statementbatch" gives true here and
		// "statement" after the replace below.
		final boolean BATCH_MODE = ADAPTED_STMT.statementName.endsWith("batch") ? true : false;
		
		// Removing every "batch" occurrence recovers the base kind; the exact-match cases keep
		// "statement" apart from the longer names.
		switch ( ADAPTED_STMT.statementName.replace("batch", "") )
		{
			case "statement" :
				return new Statement(ADAPTED_STMT, BATCH_MODE);
			
			case "preparedstatement" :
				return new PreparedStatement(ADAPTED_STMT, BATCH_MODE);
			
			case "namedpreparedstatement" :
				return new NamedPreparedStatement(ADAPTED_STMT, BATCH_MODE);
		}
		
		// An unknown kind yields null instead of an exception.
		return null;
	}
}
