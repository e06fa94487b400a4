/*
 * Compares strings by English collation at primary strength, ignoring case and accent differences.
 */
package de.lanritro.x4frontend.view.search;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class CollationBasedComparator implements Comparator<String>
{
    @Override
    public int compare(String o1, String o2)
    {
        // A new Collator is created on every call.
        Collator col = Collator.getInstance(Locale.ENGLISH);
        col.setStrength(Collator.PRIMARY);
        return col.compare(o1, o2);
    }
}
