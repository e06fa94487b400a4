/*
 * Base for tree nodes that hold nested content: any number of constants and includes, at most one
 * variable and one remainder, plus the single service inherited from its parent class. Each is a
 * JAXB child element, and getChildren flattens them all into one read-only list for the tree.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public abstract class ContentNode extends ServiceHolderNode {

	/**
	 * The getters wrap these lists read-only. Edits must go through the add and remove methods,
	 * which change the backing lists directly.
	 */
	@XmlElement(name = "Constant")
    private List<Constant> constants = new ArrayList<>();

	@XmlElement(name = "Variable")
    private Variable variable;

	@XmlElement(name = "Remainder")
    private Remainder remainder;

	@XmlElement(name = "Include")
    private List<Include> includes = new ArrayList<>();

    public List<Constant> getConstants() {
        return Collections.unmodifiableList(constants);
    }

    public Variable getVariable() {
        return variable;
    }

    public Remainder getRemainder() {
        return remainder;
    }

    public List<Include> getIncludes() {
        return Collections.unmodifiableList(includes);
    }

    public void addInclude(final Include include) {
        includes.add(include);
    }

    /**
     * Replaces the list itself, so the caller's list becomes the backing store and later
     * addInclude calls write into it.
     */
    public void setIncludes(final List<Include> includes) {
        this.includes = includes;

    }

	public void addConstant(final Constant constant) {
		constants.add(constant);
	}

	public void removeConstant(final Constant constant) {
        constants.remove(constant);
	}

	public void removeInclude(final Include include) {
	    includes.remove(include);
	}

	public void setVariable(final Variable variable) {
		this.variable = variable;
	}

	/**
	 * The argument is ignored; the variable is cleared whatever is passed. clearRemainder works
	 * the same way.
	 */
	public void clearVariable(final Variable variable) {
		this.variable = null;
	}

	public void setRemainder(final Remainder remainder) {
		this.remainder = remainder;
	}

	public void clearRemainder(final Remainder remainder) {
		this.remainder = null;
	}

	/**
	 * Order is service, then variable, remainder, constants and includes, skipping a null variable
	 * or remainder. Example: a service, no variable, a remainder and two constants give [service,
	 * remainder, c1, c2].
	 */
	@Override
	public List<? extends WebserviceNode> getChildren() {
		final List<WebserviceNode> childList = new ArrayList<>();

		childList.addAll(super.getChildren());

        if (getVariable() != null ) {
            childList.add(getVariable());
        }

        if (getRemainder() != null) {
            childList.add(getRemainder());
        }

        childList.addAll(getConstants());
        childList.addAll(getIncludes());

        return Collections.unmodifiableList(childList);
	}
}
