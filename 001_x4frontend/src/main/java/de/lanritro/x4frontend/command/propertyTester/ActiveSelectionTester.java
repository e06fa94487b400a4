/*
 * Evaluates two selection properties for the workbench expression framework. For "isExecutable",
 * it opens the first selected repository file when that file is a BPM process or process file,
 * parses it as XML and answers true unless the root element marks free-flow mode. For "isProcess",
 * it answers true when no selected repository file fails FileTypes.isProcess. Any other property,
 * or a receiver that matches neither case, yields false.
 */
package de.lanritro.x4frontend.command.propertyTester;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.stream.Stream;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class ActiveSelectionTester extends PropertyTester {
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (property.equals("isExecutable")) {
			// The cast assumes the receiver is a StructuredSelection; any other type throws
			// ClassCastException.
			StructuredSelection selection = (StructuredSelection) receiver;

			if (selection.getFirstElement() instanceof RepositoryFile) {
				RepositoryFile file = (RepositoryFile) selection.getFirstElement();
				String fileExt = file.getExtension();
				// Only the first extension listed for each file type is compared.
				if (fileExt != null && (
						fileExt.equals(FileTypes.BPMPROCESS.getExtension()[0]) ||
						fileExt.equals(FileTypes.PROCESS.getExtension()[0]))) {
					try (InputStream is = new RepositoryInputStream(file)) {
						Element rootElement = Utils.readXML(is).getRootElement();
						// A missing attribute defaults to "false". Boolean.valueOf is true only
						// for "true" in any case, so any other value makes the file executable.
						Boolean isFreeFlowMode = Boolean.valueOf(rootElement.attributeValue("freeFlow", "false"));
						return !isFreeFlowMode;
					} catch (DocumentException | IOException e) {
						FrontEnd.getDefault().logException(e);
						return false;
					}

				}
			}
		} else if (property.equals("isProcess")) {
			// A null receiver, a non-selection receiver and non-RepositoryFile elements all drop
			// out. An empty selection therefore counts 0 and answers true.
			long nonProcessesSelected = Optional.ofNullable(receiver)
					.flatMap(Utils.castedOrEmpty(IStructuredSelection.class))
					.map(IStructuredSelection::toArray)
					.map(Stream::of)
					.orElseGet(Stream::empty)
					.flatMap(Utils.castedOrEmptyStream(RepositoryFile.class))
					.filter(Utils.not(FileTypes::isProcess))
					.count();
			if (nonProcessesSelected <= 0) {
				return true;
			}
			return false;
		}

		return false;
	}

}
