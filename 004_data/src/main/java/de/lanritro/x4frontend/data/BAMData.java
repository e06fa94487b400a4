package de.lanritro.x4frontend.data;

/**
 * Settings for the BAM toolbox. Values are stored as given: the operation is never checked against
 * OPERATIONS, and null is accepted everywhere.
 */
public class BAMData extends Data {

	// contains BAM toolboox operations
	public static final String[] OPERATIONS = {"LogStatus", "LogMessage", "LogData"};

	// chooses a default empty filename
	public static final String DEFAULT_BAMFILENAME = "";

	// chooses a default empty key
	public static final String DEFAULT_BAMKEY = "";

	// chooses a default operation
	public static final String DEFAULT_BAMOPERATION = OPERATIONS[0];

	// contains BAMOPERATION_LOGSTATUS constant
	public static final String BAMOPERATION_LOGSTATUS = OPERATIONS[0];

	// contains BAMOPERATION_LOGMESSAGE constant
	public static final String BAMOPERATION_LOGMESSAGE = OPERATIONS[1];

	// contains BAMOPERATION_LOGDATA constant
	public static final String BAMOPERATION_LOGDATA = OPERATIONS[2];

	// chooses a default empty status
	public static final String DEFAULT_BAMSTATUS = "";

	// indicates that the BAM toolbox must not be used as default
	public static final boolean DEFAULT_ENABLEBAM = false;

	// indicates if the BAM toolbox has be used
	private boolean enableBAM;

	// contains the data archive name
	private String bamFileName;

	// contains the key for identifying the data to be monitored
	private String bamKey;

	// contains the BAM Toolbox operation
	private String bamOperation;

	// contains the BAM status
	private String bamStatus;

	/**
	 * Starts disabled, with empty key, file name and status, and the first entry of OPERATIONS
	 * (LogStatus) as the operation.
	 */
	public BAMData() {
		// Arguments follow the constructor's order: key comes before file name, then status, then
		// operation.
		this(DEFAULT_ENABLEBAM, DEFAULT_BAMKEY, DEFAULT_BAMFILENAME, DEFAULT_BAMSTATUS, DEFAULT_BAMOPERATION);
	}

	/**
	 * Creates a new BAM data object
	 * 
	 * @param	enable			enables the use of the toolbox
	 * @param	bamKey			monitoring key
	 * @param	bamFilename		name of the monitoring archive
	 * @param	bamStatus		status
	 * @param	bamOperation	toolbox operation
	 */
	public BAMData(boolean enable, String bamKey, String bamFilename, String bamStatus, String bamOperation) {
		// No validation takes place, so any operation string or null reaches the getters
		// unchanged.
		this.enableBAM = enable;
		this.bamKey = bamKey;
		this.bamFileName = bamFilename;
		this.bamStatus = bamStatus;
		this.bamOperation = bamOperation;
	}

	/**
	 * Returns the BAM file name
	 * 
	 * @return	String, containing the file name to use for BAM logging
	 */
	public String getBamFileName() {
		return bamFileName;
	}

	/**
	 * Returns the BAM key
	 * 
	 * @return	String, containing the BAM key to use for logging the data samples
	 */
	public String getBamKey() {
		return bamKey;
	}

	/**
	 * Returns the BAM operation
	 * 
	 * @return	String, containing the operation, responsible of logging the data samples
	 */
	public String getBamOperation() {
		return bamOperation;
	}

	/**
	 * Returns the BAM status
	 * 
	 * @return	String, contains the BAM status
	 */
	public String getBamStatus() {
		return bamStatus;
	}

	/**
	 * Returns information if we use BAM
	 * 
	 * @return	boolean, contains information if we use BAM
	 */
	public boolean isEnableBAM() {
		return enableBAM;
	}

	/**
	 * Selects the BAM data archive file to use
	 * 
	 * @param bamFileName	String, contains the BAM data archive file name
	 */
	public void setBamFileName(String bamFileName) {
		this.bamFileName = bamFileName;
	}

	/**
	 * Selects the BAM key for the data to be logged
	 * 
	 * @param bamKey	String, contains the BAM key to use for logging the data samples
	 */
	public void setBamKey(String bamKey) {
		this.bamKey = bamKey;
	}

	/**
	 * Selects the BAM Toolbox operation
	 * 
	 * @param bamOperation	String, contains the desired operation
	 */
	public void setBamOperation(String bamOperation) {
		// Any string is kept, including ones not listed in OPERATIONS.
		this.bamOperation = bamOperation;
	}

	/**
	 * Sets the BAM status
	 * 
	 * @param bamStatus	String, contains the BAM status
	 */
	public void setBamStatus(String bamStatus) {
		this.bamStatus = bamStatus;
	}

	/**
	 * Enables the use of the BAM Toolbox
	 * 
	 * @param enableBAM		boolean, contains the state if the BAM Toolbox must be used or not
	 */
	public void setEnableBAM(boolean enableBAM) {
		this.enableBAM = enableBAM;
	}
}
