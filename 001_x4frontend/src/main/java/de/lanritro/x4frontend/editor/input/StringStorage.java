/*
 * Storage view over a StringEditorInput. On every getContents call, it encodes the input's current
 * string into bytes. The encoding comes from the input, then from the XML declaration (cached back
 * on the input), then from the platform default. The path and name come from the input's local
 * file.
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

public class StringStorage implements IStorage {
	private final StringEditorInput stringEditorInput;

	public StringStorage(StringEditorInput stringEditorInput) {
		this.stringEditorInput = stringEditorInput;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		return stringEditorInput.getAdapter(adapter);
	}

	/**
	 * An unsupported charset name is logged and the method returns null instead of a stream.
	 */
	@Override
	public InputStream getContents() throws CoreException {
		InputStream is = null;
		try {
			String content = stringEditorInput.getContent();
			byte[] bArray;
			if (stringEditorInput.getEncoding() != null) {
				bArray = content.getBytes(stringEditorInput.getEncoding());
			} else {
				String xmlEncoding = null;
				try {
					Document doc = DocumentHelper.parseText(content);
					xmlEncoding = doc.getXMLEncoding();
					// When there is no declaration, null is stored, so the input still has no
					// encoding and the next call parses again.
					stringEditorInput.setEncoding(xmlEncoding);
					bArray = xmlEncoding != null ? content.getBytes(xmlEncoding) : content.getBytes();
				} catch (DocumentException e) {
					// nicht xml encoding dann einfach platform encoding nutzen
					bArray = content.getBytes();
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
		return (stringEditorInput.getLocalFile().getFullPath());
	}

	@Override
	public String getName() {
		// The name is the last path segment, for example a.xml for /p/a.xml.
		return getFullPath().lastSegment();
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}
}
