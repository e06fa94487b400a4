/*
 * Caches adapter definitions fetched from the adapter service, and registers their icons in the
 * shared JFace image registry. Until reload runs, the maps are empty, so every getter returns an
 * empty list. reload clears the maps and the icon keys this class registered, then loads again.
 * Loading registers each icon at four sizes, resets property values to their defaults and stores
 * adapters by name. Getters return freshly sorted copies, lookups check function adapters before
 * transfer adapters, and icon lookup scales and caches images, falling back to built-in defaults.
 */
package de.lanritro.x4frontend.definition;

import de.lanritro.x4.server.shared.adapters.rest.AdaptersResponse;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterIcon;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterProperty;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterPropertyValue;
import de.lanritro.x4.server.shared.xml.XmlTools;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.license.License;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.adapter.AdapterService;
import de.lanritro.x4frontend.ui.IconSize;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.IconsActivator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.dom4j.Element;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class AdapterRepository {
	
	public static final AdapterRepository INSTANCE = new AdapterRepository();
	
	/**
	 * Keyed by AdapterDefinition.getName(); a later adapter with the same name replaces the
	 * earlier one.
	 */
	private Map<String, AdapterDefinition> adaptersById = new HashMap<>();
	private Map<String, AdapterDefinition> transferAdaptersById = new HashMap<>();
	/**
	 * Only the icon keys put by addImageToRegistry, so reload can remove exactly those entries.
	 */
	private Set<String> adapterIconKeys = new HashSet<>();
	
	private XmlTools xmlTools = new XmlTools();
	
	private AdapterRepository() {
		
	}

	public void reload() {
		
		adaptersById.clear();
		transferAdaptersById.clear();
		
		//remove icons from registry
		ImageRegistry imageRegistry = IconsActivator.getDefault().getImageRegistry();
		// Removal comes before loading because ImageRegistry.put rejects a key that is already
		// present, so re-registering the same icon key would fail.
		adapterIconKeys.forEach(	key -> 	imageRegistry.remove(key));
		adapterIconKeys.clear();
		
		loadFunctionAdapters();
	}

	public List<AdapterDefinition> getFunctionAdapters() {
		// A new list is built so that sorting or changing it never touches the cache.
		List<AdapterDefinition> adapterList = new ArrayList<>(adaptersById.values());
		sortByName(adapterList);
		return adapterList;
	}
	
	public List<AdapterDefinition> getDatabaseAdapters() {
		// Comparing from the literal side means an adapter with a null category is simply left
		// out.
		List<AdapterDefinition> adapterList = adaptersById.values().stream()
					.filter( e -> "databases".equals(e.getCategory()))
					.collect(Collectors.toList());
		sortByName(adapterList);
		return adapterList;
	}
	
	public List<AdapterDefinition> getTransferAdapters() {
		ArrayList<AdapterDefinition> adapterList = new ArrayList<>(transferAdaptersById.values());
		sortByName(adapterList);
		return adapterList;
	}
	
	public List<AdapterDefinition> getAllAdapters() {
		List<AdapterDefinition> adapterList = new ArrayList<>(adaptersById.values());
		// An id held in both maps appears twice in the merged list.
		adapterList.addAll(transferAdaptersById.values());
		
		sortByName(adapterList);
		return adapterList;
	}
	
	public Optional<AdapterDefinition> getAdapterById(String id) {
		// Function adapters win when an id is in both maps; an id in neither gives an empty
		// Optional.
		Optional<AdapterDefinition> adapter = Optional.ofNullable(adaptersById.get(id));
		if (adapter.isPresent()) {
			return adapter;
		}
		return  Optional.ofNullable(transferAdaptersById.get(id));
	}
	
	public boolean isLicensed(AdapterDefinition adapter) {
		return License.getInstance().isAdapterCodeLicensed(adapter.getCode());
	}
	
	public Image getImage(AdapterDefinition adapter, IconSize size) {
		
		ImageRegistry imageRegistry = IconsActivator.getDefault().getImageRegistry();
	
		// Tries the candidate registry keys that IconSize derives from the icon key, in order. The
		// first image found is scaled to the requested size; if none is found, the size-specific
		// default icon is returned.
		return size	.addSearchSuffix(adapter.getIconKey())
					.stream()
					.map(imageRegistry::get)
					.filter(Objects::nonNull)
					.findFirst()
					.map(i -> scaleToCorrectSize( i, size, adapter.getIconKey()))
					.orElseGet(() -> determineDefaultAdapterIcon(size));
	}

	public byte[] getAdapterContent(AdapterDefinition definition) {
        // An empty byte array, not null, is returned when marshalling yields nothing.
        return AdapterDefinitionsJaxbModel.INSTANCE.marshal(definition)
                .map(this::getFormattedAdapterContent)
                .orElse(new byte[0]);
	}
	
	private byte[] getFormattedAdapterContent(Element adapterContent) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		xmlTools.prettyPrint(adapterContent.asXML(), baos);
		return baos.toByteArray();
	}

	private void sortByName(List<AdapterDefinition> adapterList) {
		// String.compareTo orders by character code, so the sort is case-sensitive: "Zeta" comes
		// before "alpha".
		Collections.sort(adapterList, (a, b) -> a.getiXname().compareTo(b.getiXname()));
	}
	
	private void loadFunctionAdapters() {
		try {
			// A ServiceException here is logged and leaves the maps as reload cleared them.
			AdaptersResponse response = AdapterService.INSTANCE.getAdapterDefinitions();
			
			// Icons are registered before the adapters are stored.
			response.getIcons().forEach(this::registerIcon);
			response.getAdapters().forEach( e ->{
				fillDefaultValues(e);
				adaptersById.put(e.getName(), e);
				});

			
		} catch (ServiceException e) {
			// TODO Inform the User that we cannot load the Adapters
			FrontEnd.getDefault().logException(e);
		}
	
	}
	

	/** 
	 * Set the values of the Adapter Properties Objects to the DefaultValue of the Adapterdefinition.
	 * For native adapters with array properties the value of the allowed value named like the default is used.
	 * 
	 * @param definition to fill default value
	 */
	private void fillDefaultValues(AdapterDefinition definition) {
		// For native adapters with an array property, the value comes from the allowed value whose
		// name equals the default. For example, default "High" with an allowed value named "High"
		// holding "3" sets the value to "3". If no name matches, the value stays unchanged; if
		// several match, the last one wins.
		for (AdapterProperty property : definition.getProperties()) {
			
			// The null check on the type keeps contentEquals from being called on null.
			if (property.getDataType().equals("array") && definition.getType() != null && definition.getType().contentEquals("native")) {
				for (AdapterPropertyValue value : property.getAllowedValues()) {
					if (value.getName().contentEquals(property.getDefaultValue())) {
						property.setValue(value.getValue());
					}
				}
			} else {
				property.setValue(property.getDefaultValue());
			}			
		}
	}

	private void registerIcon(AdapterIcon icon) {
		
		// Builds keys such as "ftp-16.png" for icon key "ftp"; sizes with no data are skipped by
		// addImageToRegistry.
		addImageToRegistry(new StringBuilder().append(icon.getKey()).append("-").append(16).append(".png").toString(), 	icon::getValue16);
		addImageToRegistry(new StringBuilder().append(icon.getKey()).append("-").append(24).append(".png").toString(), 	icon::getValue24);
		addImageToRegistry(new StringBuilder().append(icon.getKey()).append("-").append(32).append(".png").toString(), 	icon::getValue32);
		addImageToRegistry(new StringBuilder().append(icon.getKey()).append("-").append(48).append(".png").toString(), 	icon::getValue48);
	}
	
	private void addImageToRegistry(String key, Supplier<byte[]> imageData){
		ImageRegistry imageRegistry = IconsActivator.getDefault().getImageRegistry();
		if (imageData.get() != null) {
			// The image is created on the front end's display. Its key is recorded only after put
			// succeeds, so adapterIconKeys lists only keys that were actually registered.
			Image image = new Image(FrontEnd.getDefault().getDisplay(), new ByteArrayInputStream(imageData.get()));
			imageRegistry.put(key,  image);
			adapterIconKeys.add(key);
		}
	}
	
	private Image scaleToCorrectSize(Image source, IconSize size, String iconKey) {
		ImageRegistry imageRegistry = IconsActivator.getDefault().getImageRegistry();
		
		// The scaled copy is cached under the icon key, an underscore and the size's text,
		// separate from the keys that reload removes.
		Image correctScale = imageRegistry.get(new StringBuilder().append(iconKey).append("_").append(size).toString());
		
		if (correctScale == null) {
			correctScale = size.scaledVersion(source);
			// When scaledVersion returns the source unchanged, nothing is cached and the source
			// itself is returned.
			if (correctScale != source) {
				imageRegistry.put(new StringBuilder().append(iconKey).append("_").append(size).toString(),  correctScale);
			}
		}
		
		return correctScale;
	}
	
	private Image determineDefaultAdapterIcon(IconSize iconSize) {
		// Each of the four known sizes maps to its own default icon; any other size gets the
		// normal one.
		switch (iconSize) {
		case _16:
			return Icons.FUNC_ADPTR_ICON_TINY.getImage();
		case _24:
			return Icons.FUNC_ADPTR_ICON_SMALL.getImage();
		case _32:
			return Icons.FUNC_ADPTR_ICON_NORMAL.getImage();
		case _48:
			return Icons.FUNC_ADPTR_ICON_LARGE.getImage();
		default:
			return Icons.FUNC_ADPTR_ICON_NORMAL.getImage();
			
		}
	}
}
