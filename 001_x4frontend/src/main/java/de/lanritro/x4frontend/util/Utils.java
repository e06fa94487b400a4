package de.lanritro.x4frontend.util;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.server.ItemNotFoundException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.io.RepositoryOutputStream;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class Utils {

	private static final String NAME = "name";
	private static final String FOLDER = "Folder";
	public static final String PROJECT_DESCRIPTION_FILE_EXTENSION = "project";
	
	/**
	 * Clears the temporary directory
	 * @param path the temporary directory
	 * @return true, if successfully deleted
	 */
	public static boolean clearTempDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			// Children are deleted before the directory itself, because File.delete fails on a
			// non-empty directory. Failures on single files are ignored, and only the final delete
			// decides the result.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					clearTempDirectory(files[i]);
				} else {
					// TODO what about locked files?
					files[i].delete();
				}
			}
		}
		return path.delete();
	}
	
	public static void closeXMLEventReader(XMLEventReader reader) {
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (XMLStreamException e) {
			FrontEnd.getDefault().logException(e);
		}
	}
	
	public static void closeXMLEventWriter(XMLEventWriter writer) {
		try {
			if (writer != null) {
				writer.close();
			}
		} catch (XMLStreamException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

	private static void closeXMLWriter(XMLWriter writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				FrontEnd.getDefault().logException(e);
			}
		}
	}

	/**
	 * Creates a cache file, unless it already exists
	 * 
	 * @param is
	 *            the input stream
	 * @param localFile
	 *            the cache file to create
	 * @throws IOException
	 */
	public static void createCacheFile(InputStream is, File localFile) throws IOException {

		// An existing cache file is kept unchanged, and the stream is then neither read nor
		// closed. The caller owns the stream.
		if (localFile.exists()) {
			return;
		}
		localFile.getParentFile().mkdirs();
		// Without REPLACE_EXISTING, this throws FileAlreadyExistsException if the file appears
		// between the exists check and the copy.
		Files.copy(is, localFile.toPath());

	}

	public static Label createEmptyLabel(Composite parent, int style) {
		return new Label(parent, style);
	}

	public static void exportRepositoryFile(RepositoryFile serverFile, File localFile) throws IOException {
		try (InputStream is = new RepositoryInputStream(serverFile)) {
			// Any existing local file is overwritten.
			Files.copy(is, localFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static IEditorDescriptor getEditor(String name) {

		IWorkbench wb = PlatformUI.getWorkbench();
		IEditorRegistry registry = wb.getEditorRegistry();
		if (name == null) {
			return registry.getDefaultEditor("file.txt");
		} else if (name.endsWith(".xml") || name.endsWith(".txt") || name.endsWith(".rep")) {
			return registry.findEditor("de.lanritro.x4frontend.texteditor");
		} else if (name.endsWith(".xsl") || name.endsWith(".xslt")) {
			registry.getDefaultEditor(name);
			return null;
		}
		return registry.getDefaultEditor(name);

	}

	public static void importRepositoryFile(File localFile, RepositoryFile serverFile) throws IOException {
		try (InputStream is = new FileInputStream(localFile); OutputStream os = new RepositoryOutputStream(serverFile)) {
			IOUtils.copy(is, os);
			// Both streams are closed by the try block after the flush, whether or not the copy
			// succeeds.
			os.flush();
		}
	}

	public static void importRepositoryFile(URL url, RepositoryFile serverFile) throws IOException {
		try (InputStream is = url.openStream(); OutputStream os = new RepositoryOutputStream(serverFile)) {
			IOUtils.copy(is, os);
			os.flush();
		}
	}

	/**
	 * Check or the tree model element is in the unexecutable mode or nested in a
	 * model that is so
	 *
	 * @param baseModel
	 * @return true or false if BaseComponentEditPart is in freeFlowMode.
	 */
	public static boolean isModelParentUnexecutableBPM(BaseComponentEditPart baseModel) {
		return isParentUnexecutableBPM(baseModel.getCastedModel());
	}

	/**
	 * Check if the model is in freeFlowMode or if BaseComponentModel has a parent
	 * which is.
	 *
	 * @param componentModel
	 * @return true or false if BaseComponentEditPart is in freeFlowMode.
	 */
	public static boolean isParentUnexecutableBPM(ComponentModel componentModel) {
		return isUnexecutableBPM(componentModel.getParent());
	}

	/**
	 * Check if the model is in freeFlowMode
	 *
	 * @param wpm
	 *            workflow process model
	 * @return true or false if WorkflowProcessModel is in freeFlowMode or not.
	 */
	public static boolean isUnexecutableBPM(WorkflowProcessModel wpm) {
		// A null model, or one that is not a BpmProcessModel, gives false: castedOrNull returns
		// null, which makes the Optional empty.
		return Optional.ofNullable(wpm)
			.filter(Objects::nonNull)
			.map(castedOrNull(BpmProcessModel.class))
			.filter(BpmProcessModel::isFreeFlowMode)
			.isPresent();
	}

	@SafeVarargs
	public static <T> T[] joinArrays(T[]... arrays) {
		// A single array is returned as is, not copied. With more than one, each level joins the
		// head array to the recursively joined rest.
		if (arrays.length == 1) {
			return arrays[0];
		}
		T[] firstArr1 = arrays[0];
		T[] tempArr2 = joinArrays(Arrays.copyOfRange(arrays, 1, arrays.length));
		@SuppressWarnings("unchecked")
		T[] joinedArr = (T[]) Array.newInstance(arrays.getClass().getComponentType().getComponentType(),
				firstArr1.length + tempArr2.length);
		System.arraycopy(firstArr1, 0, joinedArr, 0, firstArr1.length);
		System.arraycopy(tempArr2, 0, joinedArr, firstArr1.length, tempArr2.length);
		return joinedArr;
	}

	/**
	 * Converts a node to a stream
	 * 
	 * @param node the node
	 * @return an InputStream of the node
	 */
	public static InputStream nodeToStream(Node node) {
		InputStream is = null;

		String nodeString = node.asXML();
		String encoding = node.getDocument().getXMLEncoding();
		// Bytes are encoded with the document's declared encoding so that they match its XML
		// declaration; without one, the platform default is used. If that encoding is unsupported,
		// the error is logged and null is returned.
		if (encoding != null) {
			try {
				is = new ByteArrayInputStream(nodeString.getBytes(encoding));
			} catch (UnsupportedEncodingException e) {
				FrontEnd.getDefault().logException(e);
			}
		} else {
			is = new ByteArrayInputStream(nodeString.getBytes());
		}

		return is;
	}

	/**
	 * Return the value of the second element of {@code label}, separated by |.
	 * If there is only one element, return the first
	 * If {@code label} is null, return empty string
	 * 
	 * @param label
	 * @return the parsed label
	 */
	public static String parseLabel(String label){
		if(label == null){
			return "";
		}
			
		String[] parts = label.split("\\|");		
		// Example: "a|b|c" gives "b", "a" gives "a", and "a|" gives "a", because split drops
		// trailing empty parts.
		return parts.length>1 ? parts[1] : parts[0];
	}
	
	public static Document readXML(File file) throws DocumentException {
		return newSaxReader()
				.read(file);
	}

	public static Document readXML(InputStream is) throws DocumentException {
		return newSaxReader()
				.read(is);
	}

	public static Document readXML(RepositoryFile rf) throws DocumentException, IOException {
		// The repository stream is closed after parsing, even if parsing fails.
		try (RepositoryInputStream is = new RepositoryInputStream(rf)) {
			return readXML(is);
		}

	}

	/**
	 * All readXML variants resolve entities through the same XmlCatalogEntityResolver.
	 */
	private static SAXReader newSaxReader() {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new XmlCatalogEntityResolver());
		return reader;
	}

	public static String getXMLEncoding(InputStream is) throws DocumentException {
		return readXML(is).getXMLEncoding();
	}

	/**
	 * This method is just for creating a proper ArrayList which represents the
	 * file/folder structure for the overview process dialog. For each file following
	 * String Array is added in the ArrayList of String Array's:
	 * 
	 * SA[0]: Path and Name of the file (without username) SA[1]: Warning, if this
	 * process needs outgoing web service calls SA[2]: the given user id
	 * 
	 * @param container     - the current founded processes in an ArrayList
	 * @param folderElement - the root folder element
	 * @param userId        - the user id added to each entry
	 * @return unconfirmed List of founded processes in the given folder
	 */
	public static List<String[]> reorganizeFiles(List<String[]> container, Element folderElement, String userId) {
		Element e;
		List<Element> children = folderElement.elements();
		Iterator<Element> it = children.iterator();
		while (it.hasNext()) {
			e = it.next();
			if (e.getName().equals(FOLDER)) {
				reorganizeFiles(container, e, userId);
			} else {
				String warningText = e.attributeValue("warning");
				String path = e.attributeValue(NAME);
				// Walks up through enclosing Folder elements, prefixing each folder name. Example:
				// Folder(name=A) > Folder(name=B) > file x gives "/A/B/x". A missing name
				// attribute becomes the text "null" through String.valueOf.
				while (e.getParent().getName().equals(FOLDER)) {
					e = e.getParent();
					path = new StringBuilder(String.valueOf(e.attributeValue(NAME))).append("/").append(path).toString();
				}
				String relativePath = new StringBuilder("/").append(path).toString();
				// Entries are appended to the caller's list, and that same list is returned.
				container.add(new String[] { relativePath, warningText, userId });
			}
		}
		return container;
	}

	/**
	 * Trims a substring from a given string, if the string
	 * <code>theString</code> starts with it.
	 * 
	 * @param theString
	 * @param substring
	 * @return theString without substring at the beginning or null when the
	 *         passed string is <code>null</code>
	 */
	public static String trimStringAtStart(String theString, String substring) {
		if (theString == null)
			return null;

		// Example: ("abc", "ab") gives "c". A string that does not start with the substring is
		// returned unchanged.
		if (theString.startsWith(substring)) {
			return theString.substring(substring.length());
		}
		return theString;
	}

	/**
	 * This method will write any given {@link Node} structure to an XML file
	 * in the underlying file system, creating missing parent directories.
	 * 
	 * @param fileAbsoluteFS
	 *            the file whose content should be overwritten with the data in {@code node}
	 * @param node
	 *            the content that should be written to the given file
	 * @return <code>true</code> when the given file could successfully be written
	 *         <code>false</code> otherwise
	 */
	public static boolean writeDomNode(IPath fileAbsoluteFS, Node node) {
		IPath dir = fileAbsoluteFS.removeLastSegments(1);
		XMLWriter xmlWriter = null;
		// The parent directories are created first, because FileOutputStream fails when they are
		// missing. Only an IOException makes this return false.
		dir.toFile().mkdirs();
		try (OutputStream fos = new FileOutputStream(fileAbsoluteFS.toFile())) {
			xmlWriter = new XMLWriter(fos);
			xmlWriter.write(node);
			xmlWriter.flush();
		} catch (IOException e) {
			FrontEnd.getDefault().logException(e);
			return false;
		} finally {
			closeXMLWriter(xmlWriter);
		}
		return true;
	}

	/**
	 * This method will write any given {@link Document} to the given output
	 * stream and closes it.
	 * 
	 * @param doc
	 *            the document which shall be written to the stream
	 * @param format
	 *            the desired format customizing the way, the XML document will be
	 *            written as plain text into the file
	 * @param os
	 *            the stream to write the document to
	 */
	public static void writeXML(Document doc, OutputFormat format, OutputStream os) {

		XMLWriter xmlWriter = null;
		// The try-with-resources takes ownership of the caller's stream and always closes it, on
		// success and on failure.
		try (OutputStream rfos = os) {
			if (format != null) {
				xmlWriter = new XMLWriter(rfos, format);
			} else {
				xmlWriter = new XMLWriter(rfos);
			}
			xmlWriter.write(doc);
			xmlWriter.flush();
		} catch (UnsupportedEncodingException e) {
			FrontEnd.getDefault().logException(e);
		} catch (IOException e) {
			/* message description of the exception occurred */
			final String message = Messages.ProcessDesignerEditor_exception_savefailed;
			// The error dialog is scheduled as a UIJob, so this method may be called off the UI
			// thread. Failures are never rethrown, so callers cannot tell that the write failed.
			new UIJob(Messages.AdapterEditor_handle_exception) {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(),
							message != null ? message : e.getMessage(), e.getMessage());
					return Status.OK_STATUS;
				}
			}.schedule();

			FrontEnd.getDefault().logException(e);
		} finally {
			closeXMLWriter(xmlWriter);
		}
	}

	/**
	 * This method will write any given {@link Document} to the XML file that is
	 * already existing in the server side file system.
	 * 
	 * @param doc
	 *            the document which shall be written to the server file.
	 * @param format
	 *            the desired format customizing the way, the XML document will be
	 *            written as plain text into the file
	 * @param rf
	 *            the file object inside the server where we want to export our
	 *            document to
	 */
	public static void writeXML(Document doc, OutputFormat format, RepositoryFile rf) {
		writeXML(doc, format, new RepositoryOutputStream(rf));
	}

	/**
	 * This method will write any given {@link Document} to the given output
	 * stream and closes it.
	 * 
	 * @param doc
	 *            the document which shall be written to the stream
	 * @param os
	 *            the stream to write the document to
	 */
	public static void writeXML(Document doc, OutputStream os) {
		writeXML(doc, null, os);
	}

	/**
	 * This method will write any given {@link Document} to the XML file that is
	 * already existing in the server side file system.
	 * 
	 * @param doc
	 *            the document which shall be written to the server file.
	 * @param rf
	 *            the file object inside the server where we want to export our
	 *            document to
	 */

	public static void writeXML(Document doc, RepositoryFile rf) {
		writeXML(doc, null, rf);

	}

	/**
	 * This method will write any given {@link Element} to the given output
	 * stream and closes it.
	 * 
	 * @param element
	 *            the element which shall be written to the stream.
	 * @param os
	 *            the stream to write the element to
	 */
	public static void writeXML(Element element, OutputStream os) {
		XMLWriter writer = null;
		try (OutputStream fos = os) {
			writer = new XMLWriter(fos);
			writer.write(element);
			writer.flush();
		} catch (IOException e) {
			/*
			 * The exception description of the exception occurred
			 */
			final String message = Messages.ProcessDesignerEditor_exception_savefailed;
			// Unlike the Document variant, the dialog is opened on the calling thread, not through
			// a UIJob.
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(),
					message != null ? message : e.getMessage(), e.getMessage());
			FrontEnd.getDefault().logException(e);
		} finally {
			closeXMLWriter(writer);
		}
	}

	public static String removeCharsAfterSearchChar(String input, char searchChar) {

		if (input == null || input.equalsIgnoreCase(""))
			return input;

		// Cuts at the last occurrence and drops the search character too. Example: ("a.b.c", '.')
		// gives "a.b".
		int index = input.lastIndexOf(searchChar);
		if (index == -1) {
			return input;
		} else {
			input = input.substring(0, index);
		}

		return input;
	}

	public static boolean isDuplicate(RepositoryFile parentFolder, String newName) {

		RepositoryFileStore parentStore = new RepositoryFileStore(parentFolder);
		try {
			for (String name : parentStore.childNames(0, null)) {
				// Names are compared case-insensitively. If the children cannot be listed, the
				// name counts as not a duplicate.
				if (name.equalsIgnoreCase(newName)) {
					return true;
				}
			}
		} catch (CoreException e) {
			FrontEnd.getDefault().logException(e);
			return false;
		}
		return false;
	}

	/**
	 * Returns the content of the given editor, if its input is a
	 * {@link RepositoryFileInput}.
	 * 
	 * @param part
	 *            the selected editor part in the active workbench page.
	 * @return the content of the editor input, or <code>null</code>, if the
	 *         input is no {@link RepositoryFileInput}.
	 */
	public static String getContentFromXMLEditor(IEditorPart part) {
		// part must not be null.
		if (part.getEditorInput() instanceof RepositoryFileInput) {
			return ((RepositoryFileInput) part.getEditorInput()).getContent();
		}
		return null;
	}
	
	/**
	 * The contents of GEF's clipboard, or null when it holds none of GEF's: GEF 3.2 throws a
	 * NullPointerException on a clipboard that holds only another program's contents.
	 */
	public static Object getClipboardContents() {
		try {
			return Clipboard.getDefault().getContents();
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * More shorthand than {@link Optional#ofNullable(Object)} and {@link Optional#map(Function)}.
	 * Creates an {@link Optional} of given {@link Object} and filters it by given {@link Class}
	 * @param clazz to cast {@code object} to
	 * @param object to cast if possible to {@code clazz}
	 * @return {@link Optional} containing {@code object} as {@code clazz} or {@link Optional#empty()}
	 */
	public static <T> Optional<T> castedOptionalOfNullable(Class<T> clazz, Object object) {
		return Optional.ofNullable(object).map(castedOrNull(clazz));
	}
	
	public static <T> Stream<T> castStream(Class<T> clazz, Stream<?> stream) {
		return stream.flatMap(castedOrEmptyStream(clazz));
	}
	
	/**
	 * Returning null makes Optional.map yield an empty Optional, which lets this be used as a
	 * casting filter.
	 */
	public static <T, R> Function<T, R> castedOrNull(Class<R> clazz) {
		return(object) -> {
			if (clazz.isInstance(object)) {
				return clazz.cast(object);
			}
			return null;
		};
	}
	
	public static <T, R> Function<T, Optional<R>> castedOrEmpty(Class<R> clazz) {
		return (object) -> {
			if (clazz.isInstance(object)) {
				return Optional.of(clazz.cast(object));
			}
			return Optional.empty();
		};
	}
	
	public static <T, R> Function<T, Stream<R>> castedOrEmptyStream(Class<R> clazz) {
		return (object) -> {
			if (clazz.isInstance(object)) {
				return Stream.of(clazz.cast(object));
			}
			return Stream.empty();
		};
	}
	
	public static <T, R> Predicate<T> notInstanceOf(Class<R> clazz) {
		Predicate<T> instanceOf = (object) -> {
			return clazz.isInstance(object);
		};
		return instanceOf.negate();
	}
	
	public static<T> Predicate<T> notInstanceOf(Class<?>... classes) {
		Predicate<T> instanceOf = (object) -> true;
		for (Class<?> clazz : classes) {
			// The single-class overload is chosen here, not this varargs one, because a
			// fixed-arity match wins over varargs. So this does not recurse. With no classes the
			// predicate stays "true" and rejects nothing.
			instanceOf = instanceOf.and(notInstanceOf(clazz));
		}
		return instanceOf;
	}
	
	public static boolean notInstanceOf(Object object, Class<?>... classes) {
		return notInstanceOf(classes).test(object);
	}
	
	/**
	 * With no classes given, this is false.
	 */
	public static boolean instanceOf(Object object, Class<?>... classes) {
		for (Class<?> clazz : classes) {
			if (clazz.isInstance(object)) {
				return true;
			}
		}
		return false;
	}
	
	public static<T> Predicate<T> not(Predicate<T> predicate) {
		return predicate.negate();
	}
	
	/**
	 * Predicate that checks whether a String is not empty
	 * @see String#isEmpty()
	 * @return Predicate to check String#isEmpty
	 */
	public static Predicate<String> notEmpty(){
		return not(String::isEmpty);
	}
	/**
	 * Check if the given DocumentException nests an {@link ItemNotFoundException}
	 * @param e that can possibly nest of {@link ItemNotFoundException}
	 * @return true if it is
	 */
	public static boolean isItemNotFoundExceptionInstance(Exception e) {
		if (e instanceof org.dom4j.DocumentException) {
			return existAndIsItemNotFoundException( (DocumentException) e);
		}
		return false;
	}
	
	/**
	 * Returns true if the nested exception or any of its causes is instance of {@link ItemNotFoundException}
	 * @param e whose nested exception is checked along {@link Throwable#getCause()}
	 * @return true if found any {@link ItemNotFoundException}
	 */
	private static boolean existAndIsItemNotFoundException(DocumentException e) {
		// Either the nested exception itself or any exception in its cause chain counts.
		if (e.getNestedException() != null
				&& ( e.getNestedException() instanceof ItemNotFoundException
						|| findCauseItemNotFound (e.getNestedException().getCause())  )) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean findCauseItemNotFound(Throwable t) {
		while(t != null) {
			if (t instanceof ItemNotFoundException){
				break;
			} else {
				t = t.getCause();
			}
		}
		
		// A null throwable, or a chain without a match, gives false.
		return t instanceof ItemNotFoundException;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> List<T> castList(Class <? extends T> clazz, Collection<?> collection) {
	    // An empty collection passes. A null element fails, because isInstance(null) is false. The
	    // same collection object is returned, and the cast fails unless it is a List at runtime.
	    if(!collection.stream()
	            .allMatch(clazz::isInstance)) {
	        throw new ClassCastException("List does not only contain " + clazz.getCanonicalName());
	    }
	    return (List) collection;
	}
	
}
