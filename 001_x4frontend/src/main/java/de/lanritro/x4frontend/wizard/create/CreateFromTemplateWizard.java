/*
 * Creates a repository file or folder, either by copying a template chosen on the server or by
 * filling in a file type's default template. The constructor takes the extension, template and
 * base name from the FileTypes value. For process types, addPages puts a process info page and a
 * schema declaration page after page2, and getNextPage and getPreviousPage link them.
 * performFinish picks one of four paths from the fromTemplate flag and the file type: a template
 * copy through TemplateRepository, a plain folder, a process XML document built from the default
 * template and the page inputs, or the inherited CreateWizard path. setFromTemplate has to be
 * called before a selection arrives, because setSelectedElement reads it to work out the extension
 * and base name.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Serializer;
import de.lanritro.x4frontend.model.process.SchemaDeclaration;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.template.TemplateHelper;
import de.lanritro.x4frontend.template.TemplateRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.util.properties.BpmProcessProperty;
import de.lanritro.x4frontend.util.properties.TechnicalProcessProperty;
import de.lanritro.x4frontend.wizard.WizardUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class CreateFromTemplateWizard extends CreateWizard
{
    /**
     * schemaPage is built before setPageName runs further down, so it gets the page name in place
     * at that moment, while processInfoPage gets "createFromTemplate".
     */
    private ProcessSchemaDeclarationPage schemaPage;
    private ProcessInfoPage processInfoPage;
    private FileTypes fileType;
    private boolean fromTemplate;

    public CreateFromTemplateWizard(FileTypes fileType)
    {
        super(false);
        schemaPage = new ProcessSchemaDeclarationPage(getPageName());
        if (FileTypes.getProcessTypes().contains(fileType))
        {
            setWindowTitle("Process Creation Wizard");
        }
        setPageName("createFromTemplate");
        setMessage("Template");
        this.fileType = fileType;
        processInfoPage = new ProcessInfoPage(getPageName(), fileType);
        // These defaults hold until a selection arrives and setSelectedElement replaces them.
        setExtension(fileType.getDefaultTemplateFileExtension());
        setTemplate(fileType.getDefaultTemplate());
        setBaseFileName(fileType.getDefaultBaseFileName());
        // Starts on the default-template path; setFromTemplate(true) switches performFinish and
        // setSelectedElement to the server template path.
        fromTemplate = false;
        setUseTemplateFromServer(true);
    }

    @Override
    public void addPages()
    {
        addPage(getPage2());
        if (FileTypes.getProcessTypes().contains(fileType))
        {
            addPage(processInfoPage);
            addPage(schemaPage);
        }
        // The shell is resized to 640x480 each time the pages are added.
        getContainer().getShell().setSize(640, 480);
    }

    @Override
    public IWizardPage getPreviousPage(IWizardPage currentPage)
    {
        // The back chain runs schema page, then info page, then page2; any other page, page2
        // included, has no previous page.
        if (currentPage.equals(schemaPage))
        {
            return processInfoPage;
        }

        if (currentPage.equals(processInfoPage))
        {
            return getPage2();
        }

        return null;
    }

    @Override
    public IWizardPage getNextPage(IWizardPage currentPage)
    {
        if (currentPage.equals(getPage2()))
        {
            return processInfoPage;
        }
        // Only FileTypes.PROCESS goes on to the schema page; other process types end at the info
        // page.
        if (currentPage.equals(processInfoPage) && FileTypes.PROCESS.equals(fileType))
        {
            return schemaPage;
        }
        return null;
    }

    @Override
    public boolean performFinish()
    {
        // An empty extension turns off opening the new file. This is set before the four paths so
        // that all of them see it.
        if (getExtension().isEmpty())
        {
            setOpen(false);
        }

        // Returning false leaves the wizard open when neither a local nor a server template source
        // is chosen.
        if (!isUseTemplateFromLocalhost() && !isUseTemplateFromServer())
        {
            return false;
        }
        if (fromTemplate)
        {
            // Always reports success, since handleCreateFromTemplate logs a ServiceException and
            // does not rethrow it.
            handleCreateFromTemplate();
            return true;
        }
        else if (fileType.equals(FileTypes.FOLDER))
        {
            return createDefaultFolder();
        }
        else if (FileTypes.getProcessTypes().contains(fileType))
        {
            return createProcessFile();
        }
        else
        {
            return super.performFinish();
        }
    }

    protected void updateAllPages()
    {
        ImageDescriptor imgDesc = TemplateHelper.getInstance().getWizardImage(getMessage());
        getPage2().setImageDescriptor(imgDesc);
    }

    @Override
    protected void setSelectedElement(Template selectedElement)
    {
        // With fromTemplate, the template file name is split at its last dot: "invoice.xml" gives
        // extension ".xml" and base "invoice_", and "README" gives an empty extension and base
        // "README_". With no selection, the extension is empty and the base becomes "template_".
        if (selectedElement != null)
        {
            if (fromTemplate)
            {
                String filename = selectedElement.getFileName();
                int index = filename.lastIndexOf('.');
                if (index < 0)
                {
                    setExtension("");
                    setBaseFileName(filename + "_");
                }
                else
                {
                    setExtension(filename.substring(index));
                    setBaseFileName(filename.substring(0, index) + "_");
                }
            }
            else
            {
                setExtension(fileType.getDefaultTemplateFileExtension());
                setTemplate(fileType.getDefaultTemplate());
                setBaseFileName(fileType.getDefaultBaseFileName());
            }
            getPage2().setPageComplete(true);
        }
        else
        {
            setExtension("");
            setBaseFileName("template_");
        }
        // The superclass is called only after the extension and base name are set.
        super.setSelectedElement(selectedElement);
    }

    private void handleCreateFromTemplate()
    {
        RepositoryFile folder = getFolder();
        // The path is resolved as a folder only for the FOLDER file type.
        RepositoryFile file = new RepositoryFile(folder.getProject(), folder.getPath().resolve(getFileName() + getExtension(), fileType == FileTypes.FOLDER));

        // The final file is recorded before the server call, so it is set even if that call fails.
        setFinalFile(file);
        try
        {
            TemplateRepository.INSTANCE.createFromTemplate(getSelectedElement().getId(), file.getProject(), file.getPath());

            // A template whose type is "Folder" is never opened in an editor.
            if (open && !"Folder".equals(getSelectedElement().getType()))
            {
                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                OpenX4FileJob openJob = new OpenX4FileJob(file, page);
                openJob.schedule();
            }
        }
        catch (ServiceException e)
        {
            FrontEnd.getDefault().logException(e);
        }
    }

    private boolean createDefaultFolder()
    {
        RepositoryFile folder = getFolder();
        try
        {
        	// The folder name is the entered name with no extension added.
        	ProjectRepository.INSTANCE.createFolder(folder.getPath().resolve(getFileName(), true));
            return true;
        }
        catch (ServiceException e)
        {
            FrontEnd.getDefault().logException(e);
            return false;
        }
    }

    private boolean createProcessFile()
    {
        // Builds the process document in order: read the template, apply all preferences, set the
        // description and free-flow properties, then add the schema declaration to the root
        // element.
        try (InputStream templateStream = CreateFileHelper.getInputStream(getTemplate()))
        {
            Document doc = Utils.readXML(templateStream);
            doc = WizardUtils.adaptDocumentWithAllPreferences(doc);
            doc = WizardUtils.setProperty(doc, processInfoPage.getProcessDescription(), TechnicalProcessProperty.PROCESSDESCRIPTION);
            doc = WizardUtils.setProperty(doc, String.valueOf(processInfoPage.getFreeFlowModeText()), BpmProcessProperty.FREEFLOW);
            SchemaDeclaration schemaDecl = schemaPage.getSchemaDeclaration();
            Serializer.createSchemaDeclaration(schemaDecl, doc.getRootElement());

            RepositoryFile folder = getFolder();
            RepositoryFile processFile = new RepositoryFile(folder.getProject(), folder.getPath().resolve(getFileName() + getExtension(), false));
            // The document is written as UTF-8 bytes of its XML text.
            ProjectRepository.INSTANCE.createFile(processFile.getPath(), new ByteArrayInputStream(doc.asXML().getBytes(StandardCharsets.UTF_8)));

            // Unlike the template path, the final file is recorded only after the file is created.
            setFinalFile(processFile);
            if (open)
            {
                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                OpenX4FileJob openJob = new OpenX4FileJob(processFile, page);
                openJob.schedule();
            }

            return true;
        }
        catch (DocumentException | UnsupportedEncodingException | ServiceException e)
        {
            FrontEnd.getDefault().logException(e);
        }
        catch (IOException e)
        {
            // An I/O failure is shown in an error dialog, with the exception text used when the
            // message constant is null, and then logged; every failure path returns false, so the
            // wizard stays open.
            String message = Messages.ProcessDesignerEditor_exception_savefailed;

            DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), message != null ? message : e.getMessage(), e.getMessage());
            FrontEnd.getDefault().logException(e);
        }
        return false;
    }

    public FileTypes getFileType()
    {
        return fileType;
    }

    public void setType(String type)
    {
        // The type is stored as the wizard message, which updateAllPages uses to look up the
        // wizard image.
        setMessage(type);
    }

    public void setFromTemplate(boolean fromTemplate)
    {
        this.fromTemplate = fromTemplate;
    }
}
