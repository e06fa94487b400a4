/*
 * Steps into the next action of a running debug session. The callstack gives the process path and
 * the id of the next action. The matching component is looked up in an already open editor;
 * failing that, the process file is opened and the lookup runs in a callback once the editor is
 * ready. For a nested-process component with a document, that document is checked for action and
 * condition errors, and the controller steps in only when there are none. Errors instead lead to a
 * dialog and the terminate command, and any other component is stepped over.
 */
package de.lanritro.x4frontend.command.handler.debug;

import de.lanritro.x4.server.shared.debug.DebugProcessCallstack;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.DefaultEditorHandler;
import de.lanritro.x4frontend.command.CommandHelper;
import de.lanritro.x4frontend.debug.Debugger;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.processvalidator.model.output.Result;
import de.lanritro.x4frontend.processvalidator.model.output.ValidationRoot;
import de.lanritro.x4frontend.processvalidator.validator.InputStreamValidator;
import de.lanritro.x4frontend.processvalidator.validator.ValidationStep;
import de.lanritro.x4frontend.processvalidator.validator.defaultValidation.ActionValidationStep;
import de.lanritro.x4frontend.processvalidator.validator.defaultValidation.ConditionValidationStep;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.dom4j.DocumentException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.progress.UIJob;

public class StepInto extends AbstractDebugHandler {
    public static final String ID = "de.lanritro.x4frontend.command.StepInto";

    /**
     * Supplies the localized step-into job name, wrapped in an Optional.
     */
    @Override
    protected Optional<String> getJobName() {
        return Optional.of(Messages.Debugger_stepinto_job_name);
    }


    @Override
    protected void executeAction() throws Debugger.DebuggerException {
        // Nothing happens without a running session.
        if(debugController.getDebugState().isRunning()){
            stepInto();
        }
    }

    private void stepInto() throws Debugger.DebuggerException {
        // An empty callstack ends the step without any action.
        Optional<DebugProcessCallstack> processDebugState = debugController.getDebugProcessCallstack();
        if (processDebugState.isPresent()) {
            String processPath = processDebugState.get().getProcessPath().toRepositoryPathString();
            int nextActionId = processDebugState.get().getActionId();

            // An empty result from the open-editor lookup, or a model without a component for
            // nextActionId, both lead to opening the process file.
            Optional<FlowComponentModel> nextComponentModel = getWorkflowProcessModelFromOpenEditor(processPath)
                .flatMap(e->e.getFlowComponent(nextActionId));

            if(nextComponentModel.isPresent()){
                stepInto(nextComponentModel.get());
            }else{
                // if the process that is to be debugged isnt open -> open it
                // and step into the next component
                Optional<ProjectPathQueryResult> queryProjectPath = ProjectRepository.INSTANCE.queryProjectPath(processPath);

                if(queryProjectPath.isPresent()){
                    // The callback runs once the default editor for the file is open; a
                    // DebuggerException there is wrapped in a RuntimeException with the same
                    // message and cause.
                    DefaultEditorHandler.getInstance().handleOpeningDefaultEditor(new RepositoryFile(
                        queryProjectPath.get().getProject(), queryProjectPath.get().getPath()
                    ), editor -> {
                        try {
                            stepInto(editor, nextActionId);
                        } catch (Debugger.DebuggerException e) {
                            throw new RuntimeException(e.getMessage(), e);
                        }
                    });
                }
            }
        }
    }

    /**
     * Only process designer editors are accepted, and any other editor raises
     * IllegalStateException. When the opened model has no component with the action id, no step is
     * made.
     */
    private void stepInto(IEditorPart editor, int nextActionId) throws Debugger.DebuggerException {
        if(editor instanceof ProcessDesignerEditor){
            ProcessDesignerEditor processDesignerEditor = (ProcessDesignerEditor) editor;

            // bring the editor to front for visual feedback for the user,
            // that the debugger has jumped to this process
            FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().bringToTop(processDesignerEditor);

            Optional<FlowComponentModel> nextComponentModel = ((ProcessDesignerEditor)editor).getModel().getFlowComponent(nextActionId);

            if(nextComponentModel.isPresent()){
                stepInto(nextComponentModel.get());
            }
        }else{
            throw new IllegalStateException("Unexpected editor instance.");
        }
    }

    private void stepInto(FlowComponentModel nextComponentModel) throws Debugger.DebuggerException {
        // A nested process with a document is validated before stepping in, so the debugger enters
        // only a process whose check reports no errors.
        if (nextComponentModel instanceof NestedProcessComponent && ((NestedProcessComponent) nextComponentModel).hasDocument()) {
            // The document path comes from the component.document property; if it resolves to no
            // project file, an IllegalStateException naming that path is thrown.
            RepositoryFile file = ProjectRepository.INSTANCE.queryProjectPath((String) nextComponentModel.getPropertyValue("component.document"))
                .map(ProjectPathQueryResult::toRepositoryFile)
                .orElseThrow(() -> new IllegalStateException("document with path not found: "+nextComponentModel.getPropertyValue("component.document")));

            // Only action and condition checks run on the nested document.
            List<ValidationStep> stepList = new ArrayList<>();
            stepList.add(new ActionValidationStep());
            stepList.add(new ConditionValidationStep());

            // Stays zero when validation throws, so after the error dialog the step into still
            // goes ahead.
            long errorCount = 0;
            try(RepositoryInputStream is = new RepositoryInputStream(file)) {
                Map<String, InputStream> fileUrlFileStreamMap = new HashMap<>();
                fileUrlFileStreamMap.put("xstore://" + file.getFullPath(), is);

                final InputStreamValidator validator = new InputStreamValidator(fileUrlFileStreamMap, stepList);
                final ValidationRoot validate = validator.validate();

                // Sums the error counts of all results; for example, results with 0, 2 and 1
                // errors give 3, which blocks the step.
                errorCount = validate.getResultList().stream().mapToLong(Result::getError).sum();
            } catch (IOException | DocumentException e) {
                FrontEnd.getDefault().logException(e);

                DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), "Error",
                    "An Exception occurred during process validation. View error log for more information."
                );
            }

            if(errorCount > 0){
                // The error dialog and terminate command run in a UIJob so they execute on the UI
                // thread; the job returns an OK status afterwards.
                new UIJob(Messages.Debugger_stepinto_errorJobName){
                    @Override
                    public IStatus runInUIThread(IProgressMonitor monitor) {
                        String message = NLS.bind(Messages.Debugger_stepinto_errorMessage, nextComponentModel.getLabel());

                        DialogFactory.openError(
                            FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.Debugger_stepinto_errorTitel,
                            message
                        );

                        // Ends the session through the terminate command instead of calling the
                        // controller directly.
                        CommandHelper.executeCommand(TerminateDebug.ID);

                        return FrontEnd.getDefault().getOkStatus("");
                    }
                }.schedule();
            }else{
                debugController.stepInto();
            }
        } else {
            // Components that open no nested document are stepped over, since there is no process
            // to enter.
            debugController.stepOver();
        }
    }
}
