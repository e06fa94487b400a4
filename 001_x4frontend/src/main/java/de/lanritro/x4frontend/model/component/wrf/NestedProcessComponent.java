/*
 * Models a subprocess node whose one serialized parameter, workflow, holds the path of another
 * workflow document. getWorkflowProcessModel turns that path into a WorkflowProcessModel only when
 * it is first asked for. If the path matches the parent's own document, the parent model is
 * reused. Otherwise the file is looked up in the project repository, read as XML and parsed. The
 * result is cached in a field that setDocument clears when the path changes, so the next lookup
 * parses the new target. Icons switch between the empty and the filled variants depending on
 * whether the referenced file exists.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.model.BpmParser;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Parser;
import de.lanritro.x4frontend.model.ParserException;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * processmodel component
 *
 *
 */
public class NestedProcessComponent extends FlowComponentModel implements ComponentDefinition {


	/**
	 * Serialized parameter name; every parameter method below compares against it ignoring case,
	 * so Workflow or WORKFLOW match as well.
	 */
	protected static final String WORKFLOW = "workflow";
	/**
	 * Filled by getWorkflowProcessModel and reset by setDocument; it stays null while no document
	 * is set or after a failed parse.
	 */
	private WorkflowProcessModel cachedWorkflowProcessModel = null;
	
	public NestedProcessComponent() {
		super();
		// Limits this node to a single source connection.
		maxSourceConnections = 1;
	}

	/**
	 * returns the workflow process model of the subprocess node.
	 * @return the workflow process model of the subprocess node.
	 */
	public Optional<WorkflowProcessModel> getWorkflowProcessModel() {
		// A non-null cache returns at once, and with no document nothing is computed, so the
		// result is an empty Optional.
		if (cachedWorkflowProcessModel == null && hasDocument()){
			
			// A subprocess that points at its own enclosing document gets the parent model itself
			// rather than a second parsed copy.
			if (equalsToParentDocument()) {
				cachedWorkflowProcessModel = (WorkflowProcessModel)getParent();
			}else {
				
				try {
					cachedWorkflowProcessModel = parseDocument();
					
				} catch (IOException | DocumentException | ParserException e) {
					// A failure is logged, not thrown; the cache stays null, so the caller gets an
					// empty Optional and the next call tries the parse again.
					FrontEnd.getDefault().logException(e);
				}
			}
		}
		return Optional.ofNullable(cachedWorkflowProcessModel);
	}

	/**
	 * Resolves the document path through the project repository, reads the file as XML and chooses
	 * the parser by file extension.
	 */
	private WorkflowProcessModel parseDocument() throws DocumentException, IOException, ParserException {
		WorkflowProcessModel model;

		String documentPath = getDocument();

		if (documentPath == null) {
			throw new IllegalStateException("Cannot parse an empty document.");
		}
		
		try {
			// A path unknown to the repository raises IllegalStateException here, which the outer
			// catch turns into an IOException like any other failure.
			RepositoryFile file = ProjectRepository.INSTANCE.queryProjectPath(documentPath)
					.map(ProjectPathQueryResult::toRepositoryFile).orElseThrow(()-> new IllegalStateException("workflow with path not found: " + documentPath));

			try (RepositoryInputStream ris = new RepositoryInputStream(file)) {
				Document doc = Utils.readXML(ris);
				Parser parser;
				
				// A path such as sub/order.bpm goes through BpmParser; any other ending uses the
				// generic Parser.
				if (documentPath.endsWith(".bpm")) {
					parser = new BpmParser(true);
				}else {
					parser = new Parser(true);
				}
				
				model = parser.parse(doc, file);
			}
		} catch (Exception e) {
			// Every exception from lookup, reading or parsing leaves this method as the same
			// IOException, whose message names only the path.
			throw new IOException("Repository file " + documentPath + " does not exist.");
		}

		return model;
	}

	/**
	 * True only when this node and its parent both have a document and the serializer forms of the
	 * two are equal.
	 */
	private boolean equalsToParentDocument() {
		if (hasParentDocument() && hasDocument() && getDocumentForSerializer().equals(getParent().getDocumentForSerializer())) {
			return true;
		}
		return false;
	}
	

	private boolean hasParentDocument() {
		if (getParent()!=null && getParent().getDocumentForSerializer()!=null ) {
			return true;
		}
		return false;
	}



	@Override
	protected void initIcons() {
		Icons[] defaultIcons = {
				Icons.NESTED_PROCESS_ICON_LARGE,Icons.NESTED_PROCESS_ICON_NORMAL_EMPTY,
				Icons.NESTED_PROCESS_ICON_SMALL,Icons.NESTED_PROCESS_ICON_TINY
		};
		setDefaultIcons(defaultIcons);
		Icons[] customIcons = {
				Icons.NESTED_PROCESS_ICON_LARGE,Icons.NESTED_PROCESS_ICON_NORMAL,
				Icons.NESTED_PROCESS_ICON_SMALL,Icons.NESTED_PROCESS_ICON_TINY
		};
		setCustomIcons(customIcons);
	}

	@Override
	protected void updateIcons(String code) {
		// The code argument is ignored; the choice rests on the document field, so a non-empty
		// path whose file exists selects the filled normal icon.
		if (document != null && !document.isEmpty() && fileOfComponentExist(document))
			setIcons(getCustomIcons());
		else
			setIcons(getDefaultIcons());
	}

	@Override
	public void setDocument(String document) {
		// Clears the cache only when an existing path is replaced by a different one; setting the
		// same path again keeps the parsed model.
		if (hasDocument() && !getDocument().equals(document))
			cachedWorkflowProcessModel = null;
		super.setDocument(document);
		// Runs after the superclass has stored the new path, because updateIcons reads the
		// document field rather than its argument.
		updateIcons(document);
	}
	
	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		// Label is put first, while comment and file selection come after the inherited
		// descriptors; the comment carries the advanced-properties filter flag.
		final List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label", PropertySortHelper.LABEL.getDisplayName(), true);
		labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(0, labelPropertyDescriptor);

		TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment", PropertySortHelper.COMMENT.getDisplayName(), true);
		commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(commentPropertyDescriptor);

		descriptorList.add(createFileSelectionPropertyDescriptor());

		return descriptorList;
	}
	
	@Override
	public String getComponentParamName(String name) {
		if (name.equalsIgnoreCase(WORKFLOW))
			return PropertySortHelper.DOCUMENT.getDisplayName();
		// Names other than workflow are not parameters of this component and yield null.
		return null;
	}


	@Override
	public String getComponentParamValue(String name) {
		if (name.equalsIgnoreCase(WORKFLOW))
			return getDocumentForSerializer();
		return null;
	}

	@Override
	public FileTypes getFileType() {
		return FileTypes.PROCESS;
	}

	@Override
	public String[] getParametersName() {
		return new String[] { WORKFLOW };
	}

	@Override
	public Type getType() {
		return Type.PROCESS;
	}
	
	@Override
	public boolean isComponentParamsId(String name) {
		boolean result = false;
		result |= name.equalsIgnoreCase(WORKFLOW);
		return result;
	}

	@Override
	public void setComponentParam(String name, String value) {
		// Stores the path under the generic document property id rather than calling setDocument
		// directly.
		if (name.equalsIgnoreCase(WORKFLOW))
			setPropertyValue("component.document", value);
	}

	/**
	 * An empty string counts as no document, the same as null.
	 */
	public boolean hasDocument() {
		if (getDocument() == null || getDocument().isEmpty())
			return false;
		else
			return true;
	}
	
	//component
	@Override
	public Object getComponent() {
		// Each call hands the palette a fresh, unconfigured node.
		return new NestedProcessComponent();
	}

	@Override
	public String getComponentName() {
		return "Subprocess";
	}

	@Override
	public String getComponentPaletteDescription() {
		return "Add Subprocess";
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.NESTED_PROCESS_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.NESTED_PROCESS_ICON_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon() {
		return Icons.NESTED_PROCESS_ICON_NORMAL;
	}

	@Override
	public Icons getComponentLargeIcon() {
		return Icons.NESTED_PROCESS_ICON_LARGE;
	}

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.WRF_MODULES;
	}

	@Override
	public int getMenuOrder() {
		return 300;
	}
}
