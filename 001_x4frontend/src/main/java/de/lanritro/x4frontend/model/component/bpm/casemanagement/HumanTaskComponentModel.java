/*
 * Describes the human task activity for the BPM process editor palette: each instance reports its
 * file type and model type, takes its name and palette text from the module of Type.HUMAN_TASK,
 * and supplies icons in four sizes. Size, property descriptors and the single document parameter
 * come from SpecialActivityComponent.
 */
package de.lanritro.x4frontend.model.component.bpm.casemanagement;

import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * Is used in the eclipse editor.
 */
@ProcessComponentType(processTypes = ProcessType.BPM)
public class HumanTaskComponentModel extends SpecialActivityComponent implements ComponentDefinition {

    
    @Override
    protected void initIcons() {
        // Slots run large, normal, small, tiny, and the large icon fills the first two. The custom
        // set matches the default set, so switching to the default icons in
        // SpecialActivityComponent shows the same images.
        setDefaultIcons(new Icons[] { Icons.HUMAN_TASK_LARGE, Icons.HUMAN_TASK_LARGE, Icons.HUMAN_TASK_SMALL,
                Icons.HUMAN_TASK_TINY });
        setCustomIcons(new Icons[] { Icons.HUMAN_TASK_LARGE, Icons.HUMAN_TASK_LARGE, Icons.HUMAN_TASK_SMALL,
                Icons.HUMAN_TASK_TINY });
    }

    @Override
    public FileTypes getFileType() {
        return FileTypes.HUMAN_TASK;
    }

    @Override
    public Type getType() {
        return Type.HUMAN_TASK;
    }

    @Override
    public String getComponentName() {
        return Type.HUMAN_TASK.getModule();
    }

    @Override
    public String getComponentPaletteDescription() {
        // Built from the same module string as the component name, with "Add " in front.
        return "Add " + Type.HUMAN_TASK.getModule();
    }

    @Override
    public Object getComponent() {
        // Each call yields a fresh instance, so every palette drop gets its own model.
        return new HumanTaskComponentModel();
    }

    @Override
    public Icons getComponentTinyIcon() {
        return Icons.HUMAN_TASK_TINY;
    }

    @Override
    public Icons getComponentSmallIcon() {
        return Icons.HUMAN_TASK_SMALL;
    }

    @Override
    public Icons getComponentNormalIcon() {
        return Icons.HUMAN_TASK_LARGE;
    }

    @Override
    public Icons getComponentLargeIcon() {
        return Icons.HUMAN_TASK_LARGE;
    }

    @Override
    public MenuGroup getMenuGroup() {
        return MenuGroup.BPM_ACTIVITIES;
    }

    @Override
    public int getMenuOrder() {
        // Rule uses 200 in the same BPM_ACTIVITIES group, so the two activities take distinct
        // places.
        return 300;
    }
}
