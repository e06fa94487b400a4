/*
 * Stores a JDBCType as its enum name, e.g. "VARCHAR", and reads it back with valueOf, which throws
 * IllegalArgumentException for an unknown or differently cased name.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.adapter;

import java.sql.JDBCType;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Used by Jaxb to unmarshal jdbctype
 *
 */
public class StringToJDBCTypeAdapter extends XmlAdapter <String, JDBCType>
{
	@Override
	public JDBCType unmarshal( final String NAME ) throws Exception
	{
		return JDBCType.valueOf(NAME);
	}

	@Override
	public String marshal( final JDBCType TYPE ) throws Exception
	{
		return TYPE.getName();
	}
}
