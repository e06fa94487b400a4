/*
 * Builds a "Character sets" context submenu for picking the charset the wrapped control uses to
 * show text. The constructor sorts every charset the JVM offers into categories once.
 * generateCharsetSubmenu turns each category into a submenu of check-box actions. The shared
 * actions list lets one choice uncheck all others, so the boxes act like radio buttons.
 */
package de.lanritro.x4frontend.ui.charset;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import de.lanritro.x4frontend.ui.widget.LargeContentToggleComposite;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

public class CharsetContextMenus {

    /**
     * Each entry is matched case-insensitively against the start of a charset name; names that
     * match none of them go under "Misc".
     */
    private static final Set<String> PREFIXES = Sets.newHashSet("IBM", "ISO", "Windows", "UTF", "US-ASCII");

    private Multimap<String, Charset> byPrefix = HashMultimap.create();

    private List<IAction> actions = new ArrayList<>();

    private LargeContentToggleComposite control;

    public CharsetContextMenus(LargeContentToggleComposite control) {
        this.control = control;
        for (Map.Entry<String, Charset> charset : Charset.availableCharsets().entrySet()) {
            // For example, "windows-1252" starts with "windows" once lowercased, so it goes under
            // "Windows"; "KOI8-R" matches no prefix and lands in "Misc".
            Optional<String> prefix = PREFIXES.stream().filter(prefixName -> charset.getKey().toLowerCase().startsWith(prefixName.toLowerCase())).findAny();

            if (prefix.isPresent()) {
                byPrefix.put(prefix.get(), charset.getValue());
            } else {
                byPrefix.put("Misc", charset.getValue());
            }
        }
    }

    public void generateCharsetSubmenu(IMenuManager mm) {
        IMenuManager charsetMenu = new MenuManager("Character sets");
        // Categories come out in whatever order the HashMultimap gives; only the charsets within
        // each category are sorted.
        for (Map.Entry<String, Collection<Charset>> category : byPrefix.asMap().entrySet()) {
            MenuManager categoryMenu = new MenuManager(category.getKey(), null);
            charsetMenu.add(categoryMenu);

            List<Charset> sortedCharsets = category.getValue().stream().sorted((a, b) -> a.displayName().compareToIgnoreCase(b.displayName())).collect(Collectors.toList());
            for (Charset charset : sortedCharsets) {
                CharsetAction action = new CharsetAction(charset);
                categoryMenu.add(action);
                // When the menu is built, UTF-8 is the only entry marked as checked.
                if (charset.equals(StandardCharsets.UTF_8)) {
                    action.setChecked(true);
                }
                // Kept so run() can reach every action, including those in other category
                // submenus.
                actions.add(action);
            }
        }

        mm.add(charsetMenu);
    }

    private class CharsetAction extends Action {
        private Charset charset;

        public CharsetAction(Charset charset) {
            super(charset.displayName(), Action.AS_CHECK_BOX);
            this.charset = charset;
        }

        @Override
        public void run() {
            control.setTextCharset(charset);
            // Every action is unchecked before this one is checked, which leaves exactly one
            // charset checked.
            actions.forEach(action -> action.setChecked(false));
            this.setChecked(true);
        }
    }

}
