/*
 * Presets of source decorator, target decorator and line style for three kinds of connections.
 * createTransitionModel passes a preset to TransitionModel's public constructor, so every new
 * connection starts with that look.
 */
package de.lanritro.x4frontend.model.connection;

import de.lanritro.x4frontend.figure.TransitionFigure;
import de.lanritro.x4frontend.model.ComponentModel;

public enum TransitionType
{
	/**
	 * No source decorator, association arrow at the target, dotted line.
	 */
	ASSOCIATION(TransitionFigure.DECORATOR_NO_INSETS, 
				TransitionFigure.DECORATOR_ASSOCIATION_TRIANGLE_TIP,
				TransitionFigure.LINESTYLE_DOT),
	
	MESSAGEFLOW(TransitionFigure.DECORATOR_CIRCLE_TIP, 
				TransitionFigure.DECORATOR_EMPTY_TRIANGLE_TIP,
				TransitionFigure.LINESTYLE_DASH),
	
	CONNECTOR(	TransitionFigure.DECORATOR_CIRCLE_TIP, 
				TransitionFigure.DECORATOR_CIRCLE_TIP,
				TransitionFigure.LINESTYLE_SOLID);
	
	private final String	sourceDecorator;
	private final String	targetDecorator;
	private final String	lineStyle;
	
	private TransitionType(String sourceDecorator, String targetDecorator, String lineStyle)
	{
		this.sourceDecorator = sourceDecorator;
		this.targetDecorator = targetDecorator;
		this.lineStyle = lineStyle;
	}
	
	/**
	 * Each call makes a new TransitionModel attached to source and target with this constant's
	 * preset.
	 */
	public TransitionModel createTransitionModel(ComponentModel source, ComponentModel target)
	{
		return new TransitionModel(source, target, sourceDecorator, targetDecorator, lineStyle);
	}
}
