package de.lanritro.x4frontend.server.io;

/**
 * Shared string constants for the repository streams; it declares no methods.
 */
public interface RepositoryStream { 
	
	//TODO: Enum erzeugen
	String UTF8 = "UTF-8"; //$NON-NLS-1$
	String BINARY = "Binary"; //$NON-NLS-1$
	String CONFIG = "0"; //$NON-NLS-1$
	String SYSTEM_PROCESS = "999"; //$NON-NLS-1$
	String MODULES = "X4modules"; //$NON-NLS-1$
	//Xml Tags
	String content_open_tag =  "<Content>";
	String content_close_tag = "</Content>";
	String error_open_tag =    "<Error>";
	String error_close_tag =   "</Error>";
}
