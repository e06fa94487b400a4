/*
 * Colours translation source text with one token scanner over the whole document, with no
 * partitioning. Text from "!" or "#" to the end of the line gets the comment colour (RGB
 * 63,127,95), and text from ":" or "=" to the end of the line gets the translation colour (RGB
 * 0,0,192).
 */
package de.lanritro.x4frontend.editor.webapp.translation;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

public class TranslationSourceViewerConfiguration extends TextSourceViewerConfiguration {
    @Override
    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
        PresentationReconciler reconciler = new PresentationReconciler();
        // A single damager-repairer, registered only for the default content type, re-scans every
        // changed region.
        DefaultDamagerRepairer damagerRepairer = new DefaultDamagerRepairer(getTokenScanner());
        reconciler.setDamager(damagerRepairer, IDocument.DEFAULT_CONTENT_TYPE);
        reconciler.setRepairer(damagerRepairer, IDocument.DEFAULT_CONTENT_TYPE);
        return reconciler;
    }

    private ITokenScanner getTokenScanner() {
        RuleBasedScanner ruleBasedTokenScanner = new RuleBasedScanner();
        // Each token carries only a foreground colour; the background and style stay at their
        // defaults.
        IToken commentToken = new Token(new TextAttribute(new Color(null, 63, 127, 95)));
        IToken translationToken = new Token(new TextAttribute(new Color(null, 0, 0, 192)));
        // At each offset the rules are tried in array order and the first match consumes up to the
        // line end. For "key=a!b", nothing matches until "=", and then "=a!b" is coloured as
        // translation, including the "!".
        ruleBasedTokenScanner.setRules(new IRule[] {new EndOfLineRule("!", commentToken),
                new EndOfLineRule("#", commentToken), new EndOfLineRule(":", translationToken),
                new EndOfLineRule("=", translationToken)});
        return ruleBasedTokenScanner;
    }

}
