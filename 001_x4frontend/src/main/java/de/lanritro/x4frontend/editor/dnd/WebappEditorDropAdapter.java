/*
 * Drop adapter that refuses the seven listed file types and shortens same-project paths by cutting
 * leading project segments.
 */
package de.lanritro.x4frontend.editor.dnd;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.text.TextViewer;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

public class WebappEditorDropAdapter extends BaseEditorDropAdapter {

	public static final String SERVICES_FOLDER = "Services";

	private static final EnumSet<FileType> fileTypesNotAllowed = EnumSet.of(
			FileType.wad,
			FileType.imprint,
			FileType.theme,
			FileType.dpr,
			FileType.wac,
			FileType.login,
			FileType.profiling
			);

	public WebappEditorDropAdapter(final TextViewer viewer, StructuredTextEditor xmlEditor) {
		super(viewer, xmlEditor, fileTypesNotAllowed);
	}

	/**
	 * One leading segment is dropped, or two when the project path text contains "Services"
	 * anywhere. For example, segments a, b, c become "b/c", or "c" on the Services branch.
	 */
	public String getRelativizedPath(RepositoryPath repositoryPath) {
		int sliceIndex;

		if (repositoryPath.toProjectPathString().contains(SERVICES_FOLDER)) {
			sliceIndex = 2;
		} else {
			sliceIndex = 1;
		}
		List<String> projectSegments = repositoryPath.getProjectSegments();
		return String.join("/", projectSegments.subList(sliceIndex, projectSegments.size()));
	}

}
