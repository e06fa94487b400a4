package de.lanritro.x4frontend.uitests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

class WorkbenchTest {

	static <T> T ui(java.util.concurrent.Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(call.call());
			} catch (Throwable e) { // an assertion failed in the UI thread fails the test, not the event loop
				failure.set(e);
			}
		});
		if (failure.get() instanceof Error) {
			throw (Error) failure.get();
		}
		if (failure.get() != null) {
			throw new IllegalStateException(failure.get());
		}
		return result.get();
	}

	@Test
	void designerOpensInItsPerspectiveLoggedInWithTheNavigator() {
		assertTrue(FrontEnd.getDefault().isConnected());
		IWorkbenchPage page = ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
		assertEquals("de.lanritro.x4frontend.perspective", ui(() -> page.getPerspective().getId()));
		assertNotNull(ui(() -> page.findView(RepositoryNavigator.ID)));
	}
}
