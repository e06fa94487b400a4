package de.lanritro.x4frontend.ui;

import de.lanritro.x4frontend.Messages;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.osgi.util.NLS;

public class FileNameValidator implements IInputValidator {
    
    /**
     * Allowed characters are letters, digits and _ . - ( ) [ ], and the last one must not be a
     * dot. For example "a.b" and ".x" match, "a." fails, and "" fails.
     */
    static final Pattern FILENAME_PATTERN = Pattern.compile("^[_a-zA-Z0-9\\.\\-\\(\\)\\[\\]]*[_a-zA-Z0-9\\-\\(\\)\\[\\]]+$");
    
    /**
     * Needs exactly one leading slash followed by at least one more character, so "/" alone fails.
     */
    static final Pattern PATH_PATTERN = Pattern.compile("^[/]{1}[\\./_a-zA-Z0-9\\-\\(\\)\\[\\]]+$");
    /**
     * Same as PATH_PATTERN except that the leading slash is optional.
     */
    static final Pattern REST_PATH_PATTERN = Pattern.compile("^[/]?[\\./_a-zA-Z0-9\\-\\(\\)\\[\\]]+$");
    
    /**
     * Must stay sorted and in lower case, because isNameValid looks names up with binarySearch on
     * the lower-cased input. Only whole names match, so "con.txt" is not rejected here.
     */
    public final String[] INVALID_RESOURCE_NAMES = { "aux", "clock$", "com1", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    "com2", "com3", "com4", "com5", "com6", "com7", "com8", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
                    "com9", "con", "lpt1", "lpt2", "lpt3", "lpt4", "lpt5", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
                    "lpt6", "lpt7", "lpt8", "lpt9", "nul", "prn" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    /**
     * 
     * @param name name to check
     * 
     * @return true if name is valid
     */
    private boolean isNameValid(String name) {

            boolean result = false;
            // Null or empty names are invalid without reaching the pattern.
            if (name != null && !name.isEmpty() && Arrays.binarySearch(INVALID_RESOURCE_NAMES, name.toLowerCase()) < 0) {
                result = FILENAME_PATTERN.matcher(name).matches();
            } 
            
            return result;
    }
    
    /**
     * 
     * @param path Path to check
     * 
     * @return true if Path is valid
     */
    public boolean isPathValid(String path) {
        
        boolean result = false;
        if (path != null && !path.isEmpty()) {
            result = PATH_PATTERN.matcher(path).matches();
        } 
        
        return result;
    }
    
    /**
     * 
     * @param path Path to check
     * 
     * @return true if Path is valid
     */
    public boolean isRestPathValid(String path) {
        
        boolean result = false;
        if (path != null && !path.isEmpty()) {
            result = REST_PATH_PATTERN.matcher(path).matches();
        } 
        
        return result;
    }

    @Override
    public String isValid(String segment) {
        
        if(!isNameValid(segment)) {
            return NLS.bind(Messages.SaveAsDialog_resources_invalidName, segment);
        }
        
        return null;
    }
}
