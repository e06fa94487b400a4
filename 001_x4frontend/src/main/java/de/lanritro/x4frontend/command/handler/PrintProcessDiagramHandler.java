/*
 * Prints the diagram of the active process designer editor. The editor is serialized to a PNG
 * element whose text is Base64; that text is decoded into an SWT image and shown in a print
 * preview. When the preview is confirmed, the image is printed on a printer chosen in a print
 * dialog, scaled to the page width. The handler is enabled only while the platform lists at least
 * one printer.
 */
package de.lanritro.x4frontend.command.handler;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.Serializer;
import de.lanritro.x4frontend.ui.dialog.PrintPreviewDialog;
import de.lanritro.x4frontend.util.Utils;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Optional;

import org.dom4j.Element;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for printing the current process diagram
 */
public class PrintProcessDiagramHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		IEditorPart part = HandlerUtil.getActiveEditor(event);
		// Null when the active editor is not a ProcessDesignerEditor, because getPDE then yields
		// an empty Optional.
		Image processDiagram = createProcessDiagram(part);
		if (processDiagram != null) {
			PrintPreviewDialog preview = new PrintPreviewDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), processDiagram);
			if (preview.open() == IDialogConstants.OK_ID) {
				// getImageData is taken before the image is disposed below, so printing works from
				// that data.
				printProcessDiagram(processDiagram.getImageData());
			}
			// The preview image is disposed whether the user printed or cancelled.
			processDiagram.dispose();
		}
		return null;
	}

	/**
	 * @param editorPart
	 * 			The editor part for the process diagram
	 * @return The image for the process diagram
	 */
	private Image createProcessDiagram(final IEditorPart editorPart) {
		// Serializes the editor to PNG, reads the element's Base64 text, decodes it to bytes, and
		// builds an image on the current display from those bytes.
		return getPDE(editorPart).map(Serializer::createPng)
				.map(Element::getText)
				.map(Base64.getDecoder()::decode)
				.map(ByteArrayInputStream::new)
				.map(bais->new Image(Display.getCurrent(), bais))
				.orElse(null);
	}

	/**
	 * @param processDiagram
	 * 			The image data of the process diagram
	 */
	private void printProcessDiagram(final ImageData processDiagram) {
		PrintDialog dialog = new PrintDialog(FrontEnd.getDefault().getActiveWorkbenchWindow().getShell(), SWT.NONE);
		// Null means the user cancelled the print dialog, and nothing is printed.
		PrinterData printerData = dialog.open();
		if (printerData == null) {
			return;
		}
		Printer printer = new Printer(printerData);
		// computeTrim with a zero rectangle yields the printer's non-printable border: x and y are
		// the negative offsets and width is the total horizontal trim.
		Rectangle trim = printer.computeTrim(0, 0, 0, 0);
		int pageWidth = printer.getClientArea().width - trim.width;

		// Only the width sets the scale, so the aspect ratio is kept. For example, a printable
		// width of 4800 and an image 1200 wide give a factor of 4.0, so 1200x900 prints as
		// 4800x3600.
		double scaleFactor = (double) pageWidth / processDiagram.width;

		int scaledWidth = (int) (scaleFactor * processDiagram.width);
		int scaledHeight = (int) (scaleFactor * processDiagram.height);
		if (printer.startJob("printProcessDiagram")) { //$NON-NLS-1$
			if (printer.startPage()) {
				GC gc = new GC(printer);
				Image printerImage = new Image(printer, processDiagram);

				gc.setInterpolation(SWT.HIGH);
				// Negating trim.x and trim.y places the image at the top-left corner of the
				// printable area.
				gc.drawImage(printerImage, 0, 0, 		//source x/y
							 processDiagram.width, 
							 processDiagram.height, 	//source width/height
							 -trim.x, -trim.y, 			//dest x/y
							 scaledWidth, scaledHeight);//dest width/height
				printerImage.dispose();
				gc.dispose();
				printer.endPage();
			}
		}
		// endJob and dispose run even when startJob or startPage returned false.
		printer.endJob();
		printer.dispose();
	}

	@Override
	public boolean isEnabled() {
		// Checks the installed printers each time the command's enablement is queried.
		PrinterData[] printers = Printer.getPrinterList();
		if (super.isEnabled() && (printers != null) && (printers.length > 0)) {
			return true;
		}
		return false;
	}

	/**
	 * @param editorPart
	 * 			The editor part
	 * @return the editor if the editor is a process designer editor
	 */
	private Optional<ProcessDesignerEditor> getPDE(final IEditorPart editorPart) {
		return Utils.castedOptionalOfNullable(ProcessDesignerEditor.class, editorPart);
	}
}
