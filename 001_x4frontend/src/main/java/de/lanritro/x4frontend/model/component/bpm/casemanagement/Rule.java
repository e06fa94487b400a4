/*
 * Describes the rule activity for the BPM process editor palette: it reports its file type and
 * model type, takes its name and palette text from the module of Type.RULE, and supplies icons in
 * four sizes. Size, descriptors and the document parameter come from SpecialActivityComponent.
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
public class Rule extends SpecialActivityComponent implements ComponentDefinition {

    @Override
    protected void initIcons() {
        // Order is large, normal, small, tiny, with the large icon used twice; the custom set
        // equals the default set.
        setDefaultIcons(new Icons[] { Icons.RULE_LARGE, Icons.RULE_LARGE, Icons.RULE_SMALL, Icons.RULE_TINY });
        setCustomIcons(new Icons[] { Icons.RULE_LARGE, Icons.RULE_LARGE, Icons.RULE_SMALL, Icons.RULE_TINY });
    }

    @Override
    public FileTypes getFileType() {
        // The file type is FileTypes.RULES, while the model type below is Type.RULE.
        return FileTypes.RULES;
    }
    
    @Override
    public Type getType() {
        return Type.RULE;
    }

    @Override
    public String getComponentName() {
        return Type.RULE.getModule();
    }

    @Override
    public String getComponentPaletteDescription() {
        return "Add " + Type.RULE.getModule();
    }

    @Override
    public Object getComponent() {
        // A new instance per call, so palette drops never share a model.
        return new Rule();
    }

    @Override
    public Icons getComponentTinyIcon() {
        return Icons.RULE_TINY;
    }

    @Override
    public Icons getComponentSmallIcon() {
        return Icons.RULE_SMALL;
    }

    @Override
    public Icons getComponentNormalIcon() {
        return Icons.RULE_LARGE;
    }

    @Override
    public Icons getComponentLargeIcon() {
        return Icons.RULE_LARGE;
    }

    @Override
    public MenuGroup getMenuGroup() {
        return MenuGroup.BPM_ACTIVITIES;
    }

    @Override
    public int getMenuOrder() {
        // HumanTaskComponentModel uses 300 in the same menu group.
        return 200;
    }
}
