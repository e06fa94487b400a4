/*
 * Editor input that holds its content as an in-memory string, optionally tied to a workspace file
 * that supplies the name, existence, equality and hash. Text read from a stream is decoded with
 * the platform charset. If the bytes parse as XML with a declared encoding, the text is decoded
 * again with that encoding, which is kept for later byte conversion. getStorage returns a new
 * StringStorage on each call, and that storage turns the current string back into bytes.
 */
package de.lanritro.x4frontend.editor.input;

import com.google.common.io.ByteStreams;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class StringEditorInput extends de.lanritro.xslteditor.core.editors.StringEditorInput implements IStorageEditorInput {
	private String inputString;
	/**
	 * This is the charset name from the XML declaration. It stays null until it is found, either
	 * at load time or by a storage's getContents.
	 */
	private String encoding;
	private IFile localFile;

	public StringEditorInput(InputStream is, IFile localFile) {
		this.inputString = getInputString(is);
		this.localFile = localFile;

	}

	public StringEditorInput(String inputString, IFile localFile) {
		this.inputString = inputString;
		this.localFile = localFile;
	}
	
	/**
	 * hashCode and equals are both keyed on localFile alone.
	 */
	@Override
	public int hashCode() {
		return localFile.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof StringEditorInput))
			return false;
		StringEditorInput other = (StringEditorInput) obj;
		return localFile.equals(other.getLocalFile());
	}

	@Override
	public boolean exists() {

		if (getLocalFile() != null) {
			return true;
		}
		return false;
	}

	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	public String getContent() {
		return inputString;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/**
	 * The stream is read fully once, so the bytes can be both parsed and decoded twice. If reading
	 * fails, the error is logged and null is returned. If parsing fails, the platform-decoded text
	 * is returned. If the declared charset is unsupported, the platform decoding is kept but the
	 * name stays in encoding.
	 */
	private String getInputString(InputStream is) {
		String input = null;
		try {
			byte[] bytes = ByteStreams.toByteArray(is);
			input = new String(bytes);
			// Ermitteln des XML Encoding:
			InputStream bais = new ByteArrayInputStream(bytes);
			Document doc = Utils.readXML(bais);
			// This runs from the constructor, and encoding has no field initialiser, so the value
			// set here survives construction.
			encoding = doc.getXMLEncoding();
			if (encoding != null) {
				input = new String(bytes, encoding);
			}
		} catch (DocumentException | IOException e) {
			FrontEnd.getDefault().logException(e);
		} 
		return input;
	}

	public IFile getLocalFile() {
		return localFile;
	}

	public void setLocalFile(IFile localFile) {
		this.localFile = localFile;
	}

	@Override
	public String getName() {
		// This uses only the local file, and getToolTipText reuses it.
		return (getLocalFile().getFullPath().toString());
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public IStorage getStorage() {
		return new StringStorage(this);
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	/**
	 * Only the text is replaced. The stored encoding stays and is used the next time storage bytes
	 * are produced.
	 */
	public void setContent(String content) {
		this.inputString = content;
	}
}
