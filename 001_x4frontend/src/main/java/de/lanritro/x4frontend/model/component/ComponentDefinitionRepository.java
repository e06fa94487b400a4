/*
 * Loads component definitions once from the Eclipse extension registry and indexes each one two
 * ways: by its menu group, and by the process types named in its class's ProcessComponentType
 * annotation. The constructor runs the load, so the single shared instance is filled when the
 * class is first initialised. After that, callers only read the lists and groups.
 */
package de.lanritro.x4frontend.model.component;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import de.lanritro.x4frontend.FrontEnd;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ComponentDefinitionRepository
{
	/**
	 * Created eagerly when the class is initialised, so the registry must be available before the
	 * first access.
	 */
	public static final ComponentDefinitionRepository INSTANCE = new ComponentDefinitionRepository();

	/**
	 * Each contribution to this extension point names its implementation in the "class" attribute
	 * read below.
	 */
	private static final String PROCESS_COMPONENT_EXTENSION = "de.lanritro.x4frontend.ProcessComponentExtension"; //$NON-NLS-1$

	/**
	 * A definition is added to every list whose process type its annotation names, so one
	 * definition can sit in several of these lists.
	 */
	private List<ComponentDefinition> wrfComponents = new ArrayList<>();
	private List<ComponentDefinition> bpmComponents = new ArrayList<>();
	private List<ComponentDefinition> pldComponents = new ArrayList<>();

	/**
	 * ArrayListMultimap keeps insertion order per key and allows repeats, so each group holds
	 * definitions in load order.
	 */
	private Multimap<ComponentDefinition.MenuGroup, ComponentDefinition> componentsByGroup = ArrayListMultimap.create();

	private ComponentDefinitionRepository()
	{
		loadComponents();
	}

	public List<ComponentDefinition> getWrfComponents()
	{
		return wrfComponents;
	}

	public List<ComponentDefinition> getPldComponents()
	{
		return pldComponents;
	}

	public List<ComponentDefinition> getBpmComponents()
	{
		return bpmComponents;
	}

	/**
	 * Builds a new list each call; a group with no definitions yields an empty list. Stream
	 * sorting is stable, so two definitions with equal menu order keep their load order.
	 */
	public List<ComponentDefinition> getSortedComponentsByGroup(ComponentDefinition.MenuGroup menuGroup)
	{
		return componentsByGroup.get(menuGroup).stream().sorted(Comparator.comparingInt(ComponentDefinition::getMenuOrder)).collect(Collectors.toList());
	}

	private void loadComponents()
	{
		try
		{
			// A CoreException from any contribution ends the whole loop, so contributions after it
			// are not loaded.
			IConfigurationElement[] extensions = Platform.getExtensionRegistry().getConfigurationElementsFor(PROCESS_COMPONENT_EXTENSION);
			for (IConfigurationElement extensionConfig : extensions)
			{
				Object extension = extensionConfig.createExecutableExtension("class"); //$NON-NLS-1$
				// Created objects that are not ComponentDefinition instances are skipped without a
				// log entry.
				if (extension instanceof ComponentDefinition)
				{
					sortComponentByProcessType((ComponentDefinition) extension);
				}
			}
		}
		catch (CoreException e)
		{
			FrontEnd.getDefault().logException(e);
		}
	}

	private void sortComponentByProcessType(ComponentDefinition componentDefiniton)
	{
		// The definition is grouped before its annotation is read, so it is in the group map even
		// if the steps below throw.
		componentsByGroup.put(componentDefiniton.getMenuGroup(), componentDefiniton);

		ProcessComponentType componentTypeAnnotaion = componentDefiniton.getClass().getAnnotation(ProcessComponentType.class);
		// The annotation is read from the runtime class of the created object, and each listed
		// process type adds the definition to one list.
		for (ProcessType processType : componentTypeAnnotaion.processTypes())
		{
			switch (processType)
			{
				case WRF:
					wrfComponents.add(componentDefiniton);
					break;
				case BPM:
					bpmComponents.add(componentDefiniton);
					break;
				case LANDSCAPE:
					pldComponents.add(componentDefiniton);
					break;
				default:
					// This is not a CoreException, so it is not caught in loadComponents and
					// propagates out of the constructor.
					throw new IllegalArgumentException("Process type: " + processType + " is not allowed.");
			}
		}
	}
}
