// Stand-in for the mapping editor library's change notification (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A list of model listeners that are told of a change. */
public class Notification {
	private final List<ModelChangeListener> listeners = new CopyOnWriteArrayList<>();

	public void addModelChangeListener(ModelChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeModelChangeListener(ModelChangeListener listener) {
		listeners.remove(listener);
	}

	public void fire(Object source) {
		for (ModelChangeListener l : listeners) {
			l.modelChanged(source);
		}
	}
}
