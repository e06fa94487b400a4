/*
 * Assembles GEF palette roots for each editor kind. Each palette starts with a shared tools group,
 * followed by drawers of registered components filtered by process type and menu group, and by
 * fixed drawers of artifacts and drawing shapes. Every creation entry is built by templateEntry,
 * which pairs the template with a component factory and the extended creation tool. Every
 * line-drawing tool is a plain ToolEntry naming its tool class. The palettes differ only in what
 * follows the tools group. The WRF palette shows control, data and modules. The BPM palettes add
 * association and message flow tools plus event, activity, gateway and artifact drawers. The
 * landscape palette adds one element drawer ending in a block arrow.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.ConnectionCreateFactory;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.ComponentDefinition.MenuGroup;
import de.lanritro.x4frontend.model.component.ComponentDefinitionRepository;
import de.lanritro.x4frontend.model.component.bpm.artefact.Annotation;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventTypes;
import de.lanritro.x4frontend.model.component.bpm.event.NoneTimerBasedEventModel;
import de.lanritro.x4frontend.model.shape.BlockArrowModel;
import de.lanritro.x4frontend.model.shape.Ellipse;
import de.lanritro.x4frontend.model.shape.Group;
import de.lanritro.x4frontend.model.shape.ImageModel;
import de.lanritro.x4frontend.model.shape.Rectangle;
import de.lanritro.x4frontend.model.shape.Text;
import de.lanritro.x4frontend.tool.AssociationTool;
import de.lanritro.x4frontend.tool.ConnectorLineTool;
import de.lanritro.x4frontend.tool.ExtendedCreationTool;
import de.lanritro.x4frontend.tool.ExtendedSelectionTool;
import de.lanritro.x4frontend.tool.MessageflowTool;
import de.lanritro.x4frontend.tool.PolygonTool;
import de.lanritro.x4frontend.tool.PolylineTool;
import de.lanritro.x4frontend.tool.SinglelineTool;
import de.lanritro.x4frontend.ui.Icons;

import java.util.List;

import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PanningSelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;

/**
 * Builds the palettes of the process designers. The components come from the
 * ProcessComponentExtension (ComponentDefinitionRepository), one drawer per menu group; the
 * selection, connection and drawing tools are added by this factory. Every palette entry is a
 * template the editor's drop listener accepts, so it can also be dragged onto the diagram.
 */
public final class ProcessDesignerPaletteFactory {

	/**
	 * The factory holds no state; each create method builds new entries, so no two palettes share
	 * entries.
	 */
	private static final ProcessDesignerPaletteFactory INSTANCE = new ProcessDesignerPaletteFactory();

	private ProcessDesignerPaletteFactory() {
	}

	public static ProcessDesignerPaletteFactory getInstance() {
		return INSTANCE;
	}

	/** Palette of WRF processes: tools, control, data, modules and drawing. */
	public PaletteRoot createPalette() {
		PaletteRoot root = new PaletteRoot();
		createToolsGroup(root);
		// Fetched once and reused for all three drawers. It only filters each group's sorted
		// components, so the order comes from the group, not from this list.
		List<ComponentDefinition> wrf = ComponentDefinitionRepository.INSTANCE.getWrfComponents();
		root.add(componentDrawer(Messages.ProcessDesignerPaletteFactory_control, wrf, MenuGroup.WRF_CONTROL));
		root.add(componentDrawer(Messages.ProcessDesignerPaletteFactory_data, wrf, MenuGroup.WRF_DATA));
		root.add(componentDrawer(Messages.ProcessDesignerPaletteFactory_modules, wrf, MenuGroup.WRF_MODULES));
		root.add(createDrawingDrawer());
		return root;
	}

	/** Palette of executable BPM processes: tools, events, activities, gateways, artifacts, drawing. */
	public PaletteRoot createPaletteForBpmEditor() {
		PaletteRoot root = new PaletteRoot();
		fillBpmPalette(root);
		return root;
	}

	/**
	 * Fills an (emptied) palette for an unexecutable BPM opened in free flow mode: the BPM palette
	 * plus the non-interrupting intermediate events.
	 */
	public void createPaletteForFreeFlowModeBpm(PaletteRoot root) {
		// Nothing is removed here, so a root that still holds entries gets a second tools group,
		// duplicate drawers and a new default entry.
		fillBpmPalette(root);
		PaletteDrawer drawer = new PaletteDrawer(Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Events_Drawer_title);
		for (IntermediateEventTypes type : IntermediateEventTypes.getNonInterruptingEvents()) {
			// The icon array is indexed directly: index 3 is passed as the small palette icon and
			// index 2 as the large one, so each non-interrupting type must supply at least four
			// icons.
			Icons[] icons = type.getIcons();
			// The template is a new IntermediateEventComponent instance rather than a class, so
			// each entry holds its own instance, and the type's name also serves as its
			// description.
			drawer.add(templateEntry(type.getFeName(), type.getFeName(), new IntermediateEventComponent(type), icons[3], icons[2]));
		}
		// The timer event is appended last and, unlike the loop entries, uses a model class as its
		// template.
		drawer.add(templateEntry(Messages.ProcessDesignerPaletteFactory_Noninterrupting_TimerBasedEvent,
				Messages.ProcessDesignerPaletteFactory_Noninterrupting_TimerBasedEvent_desc, NoneTimerBasedEventModel.class,
				Icons.INTERMEDIATE_NONBLOCKING_TIMER_ICON_TINY, Icons.INTERMEDIATE_NONBLOCKING_TIMER_ICON_SMALL));
		root.add(drawer);
	}

	/** Palette of process landscapes: tools, landscape elements and drawing. */
	public PaletteRoot createPaletteForProcessLandscapeEditor() {
		PaletteRoot root = new PaletteRoot();
		createToolsGroup(root);
		// Landscape elements are the PLD group filtered by the PLD component list, and the block
		// arrow is appended after them.
		PaletteDrawer drawer = componentDrawer(Messages.ProcessDesignerPaletteFactory_prLandscapeElements0,
				ComponentDefinitionRepository.INSTANCE.getPldComponents(), MenuGroup.PLD_ELEMENTS);
		drawer.add(templateEntry(Messages.ProcessDesignerPaletteFactory_prLandscapeElementsBlockArrow,
				Messages.ProcessDesignerPaletteFactory_prLandscapeElementsBlockArrowTooltip, BlockArrowModel.class,
				Icons.SHAPE_BLOCKARROW_TINY, Icons.SHAPE_BLOCKARROW_SMALL));
		root.add(drawer);
		root.add(createDrawingDrawer());
		return root;
	}

	private void fillBpmPalette(PaletteRoot root) {
		PaletteGroup tools = createToolsGroup(root);
		// Added to the shared tools group, so these appear after the connector tool and only in
		// the BPM palettes.
		tools.add(transitionTool(Messages.ProcessDesignerPaletteFactory_assoc, Messages.ProcessDesignerPaletteFactory_assoc_desc,
				Icons.ASSOCIATION_SHAPE_LINE_TINY, Icons.ASSOCIATION_SHAPE_LINE_SMALL, AssociationTool.class));
		tools.add(transitionTool("Message Flow", "Connects two pools", //$NON-NLS-1$ //$NON-NLS-2$
				Icons.MESSAGEFLOW_SHAPE_LINE_TINY, Icons.MESSAGEFLOW_SHAPE_LINE_SMALL, MessageflowTool.class));
		List<ComponentDefinition> bpm = ComponentDefinitionRepository.INSTANCE.getBpmComponents();
		// The events drawer merges two menu groups: first all intermediate events in their menu
		// order, then all end events.
		root.add(componentDrawer(Messages.ProcessDesignerPaletteFactory_events, bpm, MenuGroup.BPM_INTERMEDIATE_EVENT,
				MenuGroup.BPM_END_EVENT));
		root.add(componentDrawer(Messages.ProcessDesignerPaletteFactory_activities, bpm, MenuGroup.BPM_ACTIVITIES));
		root.add(componentDrawer(Messages.ProcessDesignerPaletteFactory_gateways, bpm, MenuGroup.BPM_GATEWAYS));
		// Artifacts are the BPM data components, followed by three fixed entries: pool, group and
		// annotation.
		PaletteDrawer artefacts = componentDrawer(Messages.ProcessDesignerPaletteFactory_artefacts, bpm, MenuGroup.BPM_DATA);
		artefacts.add(templateEntry(Messages.ProcessDesignerPaletteFactory_pool, Messages.ProcessDesignerPaletteFactory_pool_desc,
				PoolModel.class, Icons.SHAPE_POOL_TINY, Icons.SHAPE_POOL_SMALL));
		artefacts.add(templateEntry(Messages.ProcessDesignerPaletteFactory_group, Messages.ProcessDesignerPaletteFactory_group_desc,
				Group.class, Icons.SHAPE_GROUP_TINY, Icons.SHAPE_GROUP_SMALL));
		artefacts.add(templateEntry(Messages.ProcessDesignerPaletteFactory_annotation,
				Messages.ProcessDesignerPaletteFactory_annotation_desc, Annotation.class, Icons.SHAPE_ANNOTATION_TINY,
				Icons.SHAPE_ANNOTATION_SMALL));
		root.add(artefacts);
		root.add(createDrawingDrawer());
	}

	/** Selection, marquee, connection and connector tools; the selection tool is the default tool. */
	private PaletteGroup createToolsGroup(PaletteRoot root) {
		PaletteGroup tools = new PaletteGroup(Messages.ProcessDesignerPaletteFactory_tools);
		// The entry keeps its panning selection type but activates ExtendedSelectionTool instead
		// of its default tool class.
		ToolEntry selection = new PanningSelectionToolEntry();
		selection.setToolClass(ExtendedSelectionTool.class);
		tools.add(selection);
		tools.add(new MarqueeToolEntry());
		// Each palette gets its own ConnectionCreateFactory, which creates the connections drawn
		// with this tool.
		tools.add(new ConnectionCreationToolEntry(Messages.ProcessDesignerPaletteFactory_connection,
				Messages.ProcessDesignerPaletteFactory_connection_desc, new ConnectionCreateFactory(),
				Icons.CONNECTION_COMPONENT_TINY.getImageDescriptor(), Icons.CONNECTION_COMPONENT_SMALL.getImageDescriptor()));
		tools.add(transitionTool(Messages.ProcessDesignerPaletteFactory_connector,
				Messages.ProcessDesignerPaletteFactory_connector_desc, Icons.CONNECTOR_SHAPE_LINE_TINY,
				Icons.CONNECTOR_SHAPE_LINE_SMALL, ConnectorLineTool.class));
		root.add(tools);
		root.setDefaultEntry(selection);
		// Returned so that fillBpmPalette can append the association and message flow tools to the
		// same group.
		return tools;
	}

	/**
	 * Forms the last drawer of every palette except the free-flow one, which appends the
	 * non-interrupting events after it. It holds four shapes created from templates and three line
	 * tools driven by their tool classes.
	 */
	private PaletteDrawer createDrawingDrawer() {
		PaletteDrawer drawer = new PaletteDrawer(Messages.ProcessDesignerPaletteFactory_drawing);
		drawer.add(templateEntry(Messages.ProcessDesignerPaletteFactory_rectangle, Messages.ProcessDesignerPaletteFactory_rectangle_desc,
				Rectangle.class, Icons.SHAPE_RECTANGLE_TINY, Icons.SHAPE_RECTANGLE_SMALL));
		drawer.add(templateEntry(Messages.ProcessDesignerPaletteFactory_ellipse, Messages.ProcessDesignerPaletteFactory_ellipse_desc,
				Ellipse.class, Icons.SHAPE_ELLIPSE_TINY, Icons.SHAPE_ELLIPSE_SMALL));
		drawer.add(templateEntry(Messages.ProcessDesignerPaletteFactory_textbox, Messages.ProcessDesignerPaletteFactory_textbox_desc,
				Text.class, Icons.SHAPE_TEXT_TINY, Icons.SHAPE_TEXT_SMALL));
		drawer.add(templateEntry(Messages.ProcessDesignerPaletteFactory_image, Messages.ProcessDesignerPaletteFactory_image_desc,
				ImageModel.class, Icons.SHAPE_IMAGE_TINY, Icons.SHAPE_IMAGE_SMALL));
		drawer.add(transitionTool(Messages.ProcessDesignerPaletteFactory_line, Messages.ProcessDesignerPaletteFactory_drawaline,
				Icons.SHAPE_LINE_TINY, Icons.SHAPE_LINE_SMALL, SinglelineTool.class));
		drawer.add(transitionTool(Messages.ProcessDesignerPaletteFactory_polyline, Messages.ProcessDesignerPaletteFactory_drawapolyline,
				Icons.SHAPE_POLYLINE_TINY, Icons.SHAPE_POLYLINE_SMALL, PolylineTool.class));
		drawer.add(transitionTool(Messages.ProcessDesignerPaletteFactory_polygon, Messages.ProcessDesignerPaletteFactory_drawapolygon,
				Icons.SHAPE_POLYGON_TINY, Icons.SHAPE_POLYGON_SMALL, PolygonTool.class));
		return drawer;
	}

	/** A drawer with the given process type's components of the menu groups, each group in menu order. */
	private PaletteDrawer componentDrawer(String label, List<ComponentDefinition> ofProcessType, MenuGroup... groups) {
		PaletteDrawer drawer = new PaletteDrawer(label);
		for (MenuGroup group : groups) {
			// Walks the group's sorted list and keeps only definitions present in the process
			// type's list, compared by contains. A definition outside that list is skipped, so an
			// empty list or an empty group adds nothing, and a drawer can end up empty.
			for (ComponentDefinition definition : ComponentDefinitionRepository.INSTANCE.getSortedComponentsByGroup(group)) {
				if (ofProcessType.contains(definition))
					drawer.add(templateEntry(definition.getComponentName(), definition.getComponentPaletteDescription(),
							definition.getComponent(), definition.getComponentTinyIcon(), definition.getComponentSmallIcon()));
			}
		}
		return drawer;
	}

	/**
	 * small becomes the entry's small icon and large its large icon. The same template object goes
	 * to the component factory, which the creation tool asks for each new component.
	 */
	private static CombinedTemplateCreationEntry templateEntry(String label, String description, Object template, Icons small,
			Icons large) {
		CombinedTemplateCreationEntry entry = new CombinedTemplateCreationEntry(label, description, template,
				new ProcessDesignerComponentFactory(template), small.getImageDescriptor(), large.getImageDescriptor());
		// Each entry runs ExtendedCreationTool instead of GEF's default creation tool.
		entry.setToolClass(ExtendedCreationTool.class);
		return entry;
	}

	/**
	 * The empty anonymous subclass is needed because ToolEntry is abstract; toolClass is the tool
	 * the palette activates when the entry is picked.
	 */
	private static ToolEntry transitionTool(String label, String description, Icons small, Icons large, Class<?> toolClass) {
		return new ToolEntry(label, description, small.getImageDescriptor(), large.getImageDescriptor(), toolClass) {
		};
	}

}
