/*
 * Turns a component type, an SVG id or a file extension into a new model object for a process
 * diagram. The SVG-id and module/name overloads resolve a Type and then delegate to the Type-based
 * method. That method may first refine the type from the document's file extension, then walks an
 * ordered chain of type tests in which BPM-only variants sit above the general ones. The
 * extension-based method instead picks the model from the dropped file's type and the kind of
 * editor it lands in.
 */
package de.lanritro.x4frontend.model.component;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.bpm.BpmCounter;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.activity.ActivityType;
import de.lanritro.x4frontend.model.component.bpm.artefact.DataObject;
import de.lanritro.x4frontend.model.component.bpm.artefact.DataStore;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.HumanTaskComponentModel;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.Rule;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventTypes;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventTypes;
import de.lanritro.x4frontend.model.component.bpm.event.NoneTimerBasedEventModel;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventTypes;
import de.lanritro.x4frontend.model.component.bpm.event.TimerBasedEventModel;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorJoinComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.wrf.ConnectionComponent;
import de.lanritro.x4frontend.model.component.wrf.CounterComponent;
import de.lanritro.x4frontend.model.component.wrf.DocumentComponent;
import de.lanritro.x4frontend.model.component.wrf.FunctionAdapterComponent;
import de.lanritro.x4frontend.model.component.wrf.JSONComponent;
import de.lanritro.x4frontend.model.component.wrf.MappingComponent;
import de.lanritro.x4frontend.model.component.wrf.MergeComponent;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.model.component.wrf.PDFCreatorComponent;
import de.lanritro.x4frontend.model.component.wrf.PauseComponent;
import de.lanritro.x4frontend.model.component.wrf.SQLStatementComponent;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.component.wrf.TransactionComponent;
import de.lanritro.x4frontend.model.component.wrf.TransferAdapterComponent;
import de.lanritro.x4frontend.model.component.wrf.UnknownComponent;
import de.lanritro.x4frontend.model.component.wrf.VariableComponent;
import de.lanritro.x4frontend.model.component.wrf.XMLComponent;
import de.lanritro.x4frontend.model.shape.BlockArrowModel;

import org.eclipse.ui.IEditorPart;

public class ComponentFactory
{
	/**
	 * Erstellt ein Komponenten-Model für eine gegebene svg id.
	 * 
	 * @param svgId
	 *            Svg id für die eine Komponente erstellt werden soll.
	 * @return Neue Komponente.
	 */
	public static FlowComponentModel createComponent(String svgId, boolean isBpmComponent)
	{
		// Falls back to UNKNOWN when getTypes returns an empty array or a null first entry, which
		// makes the Type-based method return an UnknownComponent.
		Type t = null;
		Type[] types = Type.getTypes(svgId);
		if (types.length > 0)
			t = types[0];
		if (t == null)
			t = Type.UNKNOWN;
		// Passing a null document skips the extension-based refinement. The cast requires every
		// model this path can produce to be a FlowComponentModel.
		return (FlowComponentModel) createComponent(t, null, isBpmComponent, false);
	}

	/**
	 * Erstellt ein Komponenten-Model für ein gegebenes Modul und einen gegebenen Namen.
	 * 
	 * @param module
	 *            Modul des zu erstellenden Models.
	 * @param name
	 *            Name des zu erstellenden Models.
	 * @param document
	 *            Dokumentname des zu erstellenden Models.
	 * @param isBpmComponent
	 *            Gibt an ob es für einen BPM-Prozess erstellt werden soll.
	 * @param isProcessLandscape
	 *            Gibt an ob es sich um ein Element der Prozesslandschaft handelt
	 * @return Neue Komponente.
	 */
	public static ComponentModel createComponent(String module, String name, String document, boolean isBpmComponent,
			boolean isProcessLandscape)
	{
		// The document name is only used by the delegate to refine PROCESS, BPMPROCESS, TASK and
		// EVENT types in BPM mode.
		Type type = Type.getByModuleAndName(module, name);
		return createComponent(type, document, isBpmComponent, isProcessLandscape);
	}

	/**
	 * Erstellt eine Komponente für einen gegebenen Typ.
	 * 
	 * @param type
	 *            Typ für den die Komponente erstellt werden soll.
	 * @param document
	 *            Dokumentname.
	 * @param isBpmComponent
	 *            Gibt an ob es für einen BPM-Prozess erstellt werden soll.
	 * @param isProcessLandscapeElement
	 *            Gibt an ob es sich um ein Element der Prozesslandschaft handelt
	 * @return Neue Komponente.
	 */
	public static ComponentModel createComponent(Type type, String document, boolean isBpmComponent, boolean isProcessLandscapeElement)
	{
		// Works on a local copy so the refinement below can replace the type without changing the
		// argument.
		Type t = type;
		ComponentModel comp = null;
		// Refinement applies only in BPM mode and only when a document name is given.
		if (Type.isOfType(t, Type.PROCESS, Type.BPMPROCESS, Type.TASK, Type.EVENT) && document != null && isBpmComponent)
		{
			// The extension is the text after the last dot. For "a.b.c" the split yields three
			// parts and the extension is "c"; a name without a dot yields the whole name.
			String[] splitted = document.split("\\.");
			String extension = splitted[splitted.length - 1];
			// An EVENT stays an EVENT whatever the extension is, so a process linked as an event
			// keeps its event model.
			if (extension != null && Type.isOfType(t, Type.EVENT))
			{
				t = Type.EVENT;
			}
			else if (extension != null && FileTypes.isExtensionOfType(extension, FileTypes.PROCESS))
			{
				// A document whose extension belongs to FileTypes.PROCESS becomes a TASK, which
				// the chain below turns into a script activity.
				t = Type.TASK;
			}
			else if (extension != null && FileTypes.isExtensionOfType(extension, FileTypes.BPMPROCESS))
			{
				// If neither extension matches, the type is left as it was passed in.
				t = Type.BPMPROCESS;
			}
		}

		// Branches are tested top to bottom and the first match wins. Each branch guarded by
		// isBpmComponent must stay above the general branch for the same types, or BPM diagrams
		// would get the non-BPM model. For example, AND_JOIN in BPM mode gives AndJoinComponent,
		// otherwise JoinComponent.
		if (Type.isOfType(t, Type.ACTIVITY))
			comp = new Activity(ActivityType.NONE);
		else if (Type.isOfType(t, Type.TASK) && isBpmComponent)
			comp = new Activity(ActivityType.SCRIPT);
		else if (Type.isOfType(t, Type.BPMPROCESS) && isBpmComponent)
			comp = new Activity(ActivityType.NONE);
		else if (Type.isOfType(t, Type.EVENT, Type.CASE_STATE) && isBpmComponent)
			comp = new IntermediateEventComponent(IntermediateEventTypes.NONE_INTERMEDIATE);
		else if (Type.isOfType(t, Type.PROCESS))
			comp = new NestedProcessComponent();
		else if (Type.isOfType(t, Type.LINK, Type.VARIABLE))
			comp = new VariableComponent();
		else if (Type.isOfType(t, Type.MESSAGE, Type.TRANSFER))
			comp = new TransferAdapterComponent();
		else if (Type.isOfType(t, Type.AND_JOIN, Type.JOIN) && isBpmComponent)
			comp = new AndJoinComponent();
		else if (Type.isOfType(t, Type.AND_JOIN, Type.JOIN))
			comp = new JoinComponent();
		else if (Type.isOfType(t, Type.END, Type.STOP, Type.STOP_BPM_EVENT) && isBpmComponent)
			comp = new EndEventComponent(EndEventTypes.NONE_END);
		else if (Type.isOfType(t, Type.END, Type.STOP))
			comp = new StopComponent();
		else if (Type.isOfType(t, Type.AND_FORK, Type.FORK) && isBpmComponent)
			comp = new AndForkComponent();
		else if (Type.isOfType(t, Type.AND_FORK, Type.FORK))
			comp = new ForkComponent();
		else if (Type.isOfType(t, Type.START, Type.START_BPM, Type.START_BPM_EVENT) && isBpmComponent)
			comp = new StartEventComponent(StartEventTypes.NONE_START);
		else if (Type.isOfType(t, Type.START, Type.START_BPM))
			comp = new StartComponent();
		else if (Type.isOfType(t, Type.PAUSE, Type.XORJOIN) && isBpmComponent)
			comp = new XorJoinComponent();
		else if (Type.isOfType(t, Type.ORJOIN, Type.JOIN) && isBpmComponent)
			comp = new OrJoinComponent();
		else if (Type.isOfType(t, Type.PAUSE))
			comp = new PauseComponent();
		else if (Type.isOfType(t, Type.DOCUMENT, Type.BINARY, Type.DATA_OBJECT) && isBpmComponent)
			comp = new DataObject();
		else if (Type.isOfType(t, Type.DATA_STORE) && isBpmComponent)
			comp = new DataStore();
		else if (Type.isOfType(t, Type.DOCUMENT, Type.BINARY, Type.DATA_OBJECT) && isProcessLandscapeElement)
			comp = new ProcessLandscapeElementModel();
		else if (Type.isOfType(t, Type.PROCESSLANDSCAPEELEMENT))
			comp = new ProcessLandscapeElementModel();
		else if (Type.isOfType(t, Type.BLOCK_ARROW))
			comp = new BlockArrowModel();
		else if (Type.isOfType(t, Type.DOCUMENT, Type.XHTML, Type.ASCII))
			comp = new XMLComponent();
		else if (Type.isOfType(t, Type.JSON))
			comp = new JSONComponent();
		else if (Type.isOfType(t, Type.SQL_STATEMENT))
			comp = new SQLStatementComponent();
		else if (Type.isOfType(t, Type.BINARY))
			comp = new DocumentComponent();
		else if (Type.isOfType(t, Type.TRANSFORM))
			comp = new MappingComponent();
		else if (Type.isOfType(t, Type.ADAPTER))
			comp = new FunctionAdapterComponent();
		else if (Type.isOfType(t, Type.XORFORK, Type.CONDITION) && isBpmComponent)
			comp = new XorForkComponent();
		else if (Type.isOfType(t, Type.ORFORK, Type.CONDITION) && isBpmComponent)
			comp = new OrForkComponent();
		else if (Type.isOfType(t, Type.CONDITION))
			comp = new ConditionComponent();
		else if (Type.isOfType(t, Type.COUNTER) && isBpmComponent)
			comp = new BpmCounter();
		else if (Type.isOfType(t, Type.COUNTER))
			comp = new CounterComponent();
		else if (Type.isOfType(t, Type.MERGE))
			comp = new MergeComponent();
		else if (Type.isOfType(t, Type.TRANSACTION))
			comp = new TransactionComponent();
		else if (Type.isOfType(t, Type.PDF_CREATOR))
			comp = new PDFCreatorComponent();
		else if (Type.isOfType(t, Type.CONNECTIONCOMPONENT))
			comp = new ConnectionComponent();
		else if (Type.isOfType(t, Type.UNKNOWN))
			return new UnknownComponent();
		else if (Type.isOfType(t, Type.RULE))
			return new Rule();
		else if (Type.isOfType(t, Type.HUMAN_TASK))
			return new HumanTaskComponentModel();
		else if (Type.isOfType(t, Type.TIMER_BASED_EVENT))
			return new TimerBasedEventModel();
		else if (Type.isOfType(t, Type.NONE_TIMER_BASED_EVENT))
			return new NoneTimerBasedEventModel();

		// Null when no branch matched the type, so callers must handle a null result.
		return comp;
	}

	/**
	 * Erzeugt eine Komponente für eine gegebene Dateiendung.
	 * 
	 * @param extension
	 *            Dateiendung.
	 * @param editor
	 *            Aktiver Editor.
	 * @param aLinkWrfToEvents
	 *            Gibt an, ob ein Prozess im BPM-Editor als Zwischenereignis angelegt werden soll.
	 * @return Neues Komponeten Model
	 */
	public static ComponentModel createComponentByExtension(String extension, IEditorPart editor, boolean aLinkWrfToEvents)
	{
		// Precondition: the editor's input must be a RepositoryStoreEditorInput, or this cast
		// throws ClassCastException.
		RepositoryStoreEditorInput editorFileStoreInput = (RepositoryStoreEditorInput) editor.getEditorInput();
		// The editor kind comes from the file name of the edited file, not from the dropped file.
		FileType editorFileType = FileType.extractFileType(editorFileStoreInput.getFileStore().getFile().getPath().getFileName());

		// At most one of these flags is true; when both are false the editor is treated as a
		// process editor below.
		boolean isBpmEditor = (FileType.bpm == editorFileType);
		boolean isPldEditor = (FileType.pld == editorFileType);

		ComponentModel bc = null;
		// fileType is dereferenced with equals below without a null check, so the extension must
		// map to a known FileTypes value.
		FileTypes fileType = FileTypes.getTypeByExtension(extension);

		// Im BPM-Editor werden Dokumente standardmäßig zu DataObject
		//
		if (isBpmEditor)
		{
			// DataObject is only the default here; the chain below can still replace it, for
			// example with an activity for a process file.
			bc = new DataObject();
		}

		// Im PL-Editor werden Dokumente immer zu Prozesslandschaft-Elementen
		//
		else if (isPldEditor)
		{
			// In the process-landscape editor only BPM process files become block arrows; every
			// other file becomes a landscape element.
			if (fileType.equals(FileTypes.BPMPROCESS))
			{
				bc = new BlockArrowModel();
			}
			else
			{
				bc = new ProcessLandscapeElementModel();
			}

			// Returns early so the chain below cannot override the landscape model.
			return bc;
		}

		else
		{
			// Default for other editors, kept when no file type below matches.
			bc = new DocumentComponent();
		}

		// This branch has to come before the plain XML branch so that XML files in the BPM editor
		// stay data objects.
		if (fileType.equals(FileTypes.XML) && isBpmEditor)
		{
			bc = new DataObject();
		}
		else if (fileType.equals(FileTypes.XML))
		{
			bc = new XMLComponent();
		}
		else if (fileType.equals(FileTypes.ASCII) && !isBpmEditor)
		{
			bc = new XMLComponent();
		}
		else if (fileType.equals(FileTypes.JSON))
		{
			bc = new JSONComponent();
		}
		else if (fileType.equals(FileTypes.STATEMENT))
		{
			bc = new SQLStatementComponent();
		}
		else if (fileType.equals(FileTypes.XHTML))
		{
			bc = new XMLComponent();
		}
		else if (fileType.equals(FileTypes.MAPPING))
		{
			// Mapping files use the constructor that takes a boolean, unlike the TRANSFORM branch
			// of the Type-based factory.
			bc = new MappingComponent(true);
		}
		else if (fileType.equals(FileTypes.BPMPROCESS))
		{
			// BPM process files become activities in every editor that reaches this chain,
			// including non-BPM editors.
			bc = new Activity(ActivityType.NONE);
		}
		else if (fileType.equals(FileTypes.PROCESS) && isBpmEditor && !aLinkWrfToEvents)
		{
			bc = new Activity(ActivityType.SCRIPT);
		}
		else if (fileType.equals(FileTypes.PROCESS) && isBpmEditor && aLinkWrfToEvents)
		{
			bc = new IntermediateEventComponent(IntermediateEventTypes.NONE_INTERMEDIATE);
		}
		else if (fileType.equals(FileTypes.PROCESS))
		{
			// Outside the BPM editor a process file becomes a nested process.
			bc = new NestedProcessComponent();
		}
		else if (fileType.equals(FileTypes.ADAPTER))
		{
			bc = new FunctionAdapterComponent();
		}
		else if (fileType.equals(FileTypes.TRANSFER))
		{
			bc = new TransferAdapterComponent();
		}
		else if (fileType.equals(FileTypes.REPORT))
			bc = new PDFCreatorComponent();

		else if (fileType.equals(FileTypes.RULES))
			bc = new Rule();

		else if (fileType.equals(FileTypes.HUMAN_TASK))
			bc = new HumanTaskComponentModel();

		// Never null: an unmatched file type keeps the editor default, so an unknown file in a BPM
		// diagram becomes a DataObject and elsewhere a DocumentComponent.
		return bc;
	}
}
