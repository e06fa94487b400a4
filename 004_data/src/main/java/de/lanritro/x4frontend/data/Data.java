/*
 * Base for the data objects, holding an optional id and shared width/height sizes, and offering a
 * copy through Object.clone.
 */
package de.lanritro.x4frontend.data;

public class Data implements Cloneable {
    public static final int TINY_WH = 16;
    public static final int SMALL_WH = 24;
    public static final int DEFAULT_WH = 32;
    public static final int LARGE_WH = 48;

    private String id;

    public Data() {
    }

    public Data(String id) {
        this.id = id;
    }

    /**
     * The copy is shallow: referenced objects such as points or colours are shared with the
     * original. The catch cannot fire because Data implements Cloneable.
     */
    public Data copy() {
        Data clone = null;
        try {
            clone = (Data) this.clone();
        } catch (CloneNotSupportedException e) {
            // nothing to do, null is returned
        }
        return clone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
