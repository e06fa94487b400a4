/*
 * Wraps a parse failure as its cause and keeps the product version detected before the failure,
 * available through getVersion.
 */
package de.lanritro.x4frontend.model;

import de.lanritro.x4frontend.ProductVersion;

public class ParserException extends Exception
{

	private static final long serialVersionUID = 2232479809427699373L;

	private final ProductVersion version;

	public ParserException(Exception e, ProductVersion version)
	{
		super(e);
		this.version = version;
	}

	public ProductVersion getVersion()
	{
		return version;
	}

}
