/*
 * Stores a JDBCType as its java.sql.Types code, e.g. 12 for VARCHAR, and reads it back with
 * valueOf, which throws IllegalArgumentException for a code no constant has.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.adapter;

import java.sql.JDBCType;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Used by Jaxb to unmarshall jdbctype
 *
 */
public class IntToJDBCTypeAdapter extends XmlAdapter < Integer, JDBCType >
{
	@Override
	public JDBCType unmarshal( final Integer TYPE ) throws Exception
	{
		return JDBCType.valueOf(TYPE);
	}

	@Override
	public Integer marshal( final JDBCType TYPE ) throws Exception
	{
		return TYPE.getVendorTypeNumber();
	}
}
