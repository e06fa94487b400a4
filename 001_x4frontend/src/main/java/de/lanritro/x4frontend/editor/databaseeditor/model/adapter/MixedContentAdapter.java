package de.lanritro.x4frontend.editor.databaseeditor.model.adapter;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.SQLParser;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.SQLClause;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Used by Jaxb to unmarshal SQLClauses
 *
 */
public class MixedContentAdapter extends XmlAdapter < MixedContentAdapter.MixedContent, List < SQLClause> >
{
	// begin=====================================================================
	// write a wrapper class for the payload
	// =========================================================================
	public static class MixedContent
	{
		@XmlAnyElement
		@XmlMixed
		List < Object > mixedContentList = new ArrayList<>();

		/**
		 * Not mapped to XML. Set by afterUnmarshal and passed to the SQL parser as context.
		 */
		@XmlTransient
		SQLStatement parent;

		/**
		 * parent is provided by the {@link org.eclipse.persistence.platform.xml.jaxb.JAXBUnmarshaller}
		 */
		void afterUnmarshal( final Unmarshaller UNMARSHALLER, final Object PARENT )
		{
			// The cast requires the enclosing object to be a SQLStatement; any other parent throws
			// ClassCastException.
			parent = (SQLStatement) PARENT;
		}

		// end=======================================================================
		// write a wrapper class for the payload
		// ===========================================================================
	}

	@Override
	public List < SQLClause > unmarshal( final MixedContent MIXED_CONTENT ) throws Exception
	{
		// Text and tags are joined in document order into one string before parsing, because a
		// clause may span several text and element nodes.
		String mixedContentString = "";
		for (final Object OBJECT : MIXED_CONTENT.mixedContentList)
		{
			// if the given object is a String then just pass it to the sql-parser
			if (OBJECT instanceof String )
			{
				mixedContentString += (String) OBJECT;
			}

			// if the current element is a Element we assume that it's a SQLClause.
			// If it is not the result will be a parse-error. To parse an Element it
			// is serialized to an partial xmlstring and given to the sql-parser.
			if ( OBJECT instanceof Element )
			{
				final Element ELEMENT   = (Element) OBJECT;
				final String TYPE_VALUE = ELEMENT.getAttribute("type");
				final String MODE_VALUE = ELEMENT.getAttribute("mode");

				// Only the tag name and the type and mode attributes survive. Other attributes and
				// any child content of the element are dropped, and every tag is written as
				// self-closing.
				mixedContentString +=
					"<" + ELEMENT.getTagName()
					+ (TYPE_VALUE.isEmpty() ? "" : " type=\""+TYPE_VALUE+"\"")
					+ (MODE_VALUE.isEmpty() ? "" : " mode=\""+MODE_VALUE+"\"")
					+ "/>";
			}
		}

		// unmarshal relies on parent having been set by afterUnmarshal.
		try
		{
			return SQLParser.parse(MIXED_CONTENT.parent, mixedContentString);
		}
		// if parse-error show error-message and return an empty list
		catch (final SQLParser.SQLParserException PARSER_EXCEPTION)
		{
			FrontEnd.getDefault().logException(PARSER_EXCEPTION);
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), "Error", PARSER_EXCEPTION.getMessage());

			// On a parse error the statement loses all its clauses rather than failing the whole
			// unmarshal.
			return Collections.emptyList();
		}
	}

	@Override
	public MixedContent marshal( final List < SQLClause > SQL_LIST ) throws Exception
	{
		// The output always starts with "\n", so an empty or fully filtered list still yields that
		// single newline.
		final MixedContent mixedContent = new MixedContent();

		// leading new-line before the content
		mixedContent.mixedContentList.add("\n");

		final List < String > sqlStringList =
			SQL_LIST
				.stream()
				.map( e -> e.serialize() )
				.filter( Utils.notEmpty() )
				.collect( Collectors.toList() );

		for (final String SERIALIZED_SQL : sqlStringList)
		{
			try ( final Scanner SC = new Scanner(SERIALIZED_SQL) )
			{
				// using a zerolength lookbehind/lookahead regex to cascade the
				// self closing xmlnodes as Elements
				// and the other content (texts) as Strings.
				// "(?=<)" matches before a tag 
				// "(?<=/>)" matches behind a self closing tag
				// "|" means alternation. i.e (regex1)|(regex2)
				SC.useDelimiter("(?=<)|(?<=/>)");

				while ( SC.hasNext() )
				{
					// checks if the next token is a self closing tag. This is used
					// to distinguish between self closing tags and other content.
					if ( SC.hasNext("\\s*<[^<>/]*/>\\s*") )
					{
						// A new factory and builder are created for every tag.
						final DocumentBuilderFactory   DB_FACTORY   = DocumentBuilderFactory.newInstance();
						final DocumentBuilder          DB           = DB_FACTORY.newDocumentBuilder();
						
						// the self closing tag is stored as an Element
						try (final StringReader SR = new StringReader(SC.next()))
						{
							final Document DOC = DB.parse(new InputSource(SR));

							mixedContent.mixedContentList.add(DOC.getDocumentElement());
						}
					}
					else
					{
						mixedContent.mixedContentList.add(SC.next());
					}
				}
			}
			
			// new-line after each clause
			mixedContent.mixedContentList.add("\n");
		}
		
		return mixedContent;
	}
}
