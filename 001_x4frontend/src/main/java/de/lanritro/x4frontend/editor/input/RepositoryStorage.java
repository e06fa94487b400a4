/*
 * Storage view of a RepositoryFileInput. On every call, getContents turns the input's current text
 * into bytes. The path and name come from the repository file, or from the local file when there
 * is none. The first time the encoding has to be taken from the XML declaration, it is cached on
 * the input.
 */
package de.lanritro.x4frontend.editor.input;

import de.lanritro.x4frontend.FrontEnd;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class RepositoryStorage implements IStorage {
	private final RepositoryFileInput repFileIn;

	public RepositoryStorage(RepositoryFileInput repFileIn) {
		this.repFileIn = repFileIn;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		return repFileIn.getAdapter(adapter);
	}

	/**
	 * The encoding is chosen in this order: the input's cached encoding, then the XML
	 * declaration's encoding (which is stored back on the input), then the platform default when
	 * the text is not parseable XML. For example, text whose declaration names UTF-8 is encoded as
	 * UTF-8, and later calls skip the parse. An unsupported charset name is logged and null is
	 * returned.
	 */
	@Override
	public InputStream getContents() throws CoreException {
		InputStream is = null;
		try {
			byte[] bArray;
			if (repFileIn.getEncoding() != null) {
				bArray = repFileIn.getContent().getBytes(repFileIn.getEncoding());
			} else {
				String encoding = null;
				try {
					Document doc = DocumentHelper.parseText(repFileIn.getContent());
					encoding = doc.getXMLEncoding();
					// This stores null when there is no declaration, so the next call parses
					// again.
					repFileIn.setEncoding(encoding);
					bArray = encoding != null ? repFileIn.getContent().getBytes(encoding)
							: repFileIn.getContent().getBytes();
				} catch (DocumentException e) {
					// nicht xml encoding dann einfach platform encoding nutzen
					bArray = repFileIn.getContent().getBytes();
				}
			}
			is = new ByteArrayInputStream(bArray);
		} catch (UnsupportedEncodingException e) {
			FrontEnd.getDefault().logException(e);
		}
		return is;
	}

	@Override
	public IPath getFullPath() {
		if (repFileIn.getRepositoryFile() != null) {
			// The path joins the fixed prefix with the file's repository path string. getName
			// takes its last segment.
			return new Path("xstore:/" , repFileIn.getRepositoryFile().getPath().toRepositoryPathString());
		} else {
			return (repFileIn.getLocalFile().getFullPath());
		}
	}

	@Override
	public String getName() {
		// For example, a path ending in /a.xml gives a.xml.
		return getFullPath().lastSegment();
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}
}
