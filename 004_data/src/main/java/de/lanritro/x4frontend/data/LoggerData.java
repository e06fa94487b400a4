package de.lanritro.x4frontend.data;

/**
 * Logger settings. The level and message modification are plain strings that are meant to come
 * from the arrays above.
 */
public class LoggerData extends Data {

	// contain the different log levels
	public static final String[] LOGGER_LEVELS = 
		{"DEBUG", "INFO", "WARN", "ERROR", "FATAL"};

	// contain the different log message modifications
	public static final String[] LOGGER_MODIFY_MESSAGE =
		{"Nothing", "AddPid"};

	// set the default logger
	public static boolean DEFAULT_ENABLE_LOGGER = false;
	/**
	 * These defaults are public and not final. Reassigning one changes every LoggerData later
	 * built by the no-argument constructor.
	 */
	public static String DEFAULT_LOGGER = "X4Logger";
	/**
	 * Index 1 is "INFO". The value is copied once at class load, so later edits to the array do
	 * not change it.
	 */
	public static String DEFAULT_LOGGER_LEVEL = LOGGER_LEVELS[1];
	/**
	 * Index 1 is "AddPid", so the process id is added by default.
	 */
	public static String DEFAULT_LOGGER_MODIFYMESSAGE = LOGGER_MODIFY_MESSAGE[1];

	// holds a value if logging is enabled
	private boolean enableLogger;
	// holds a value about used logger name
	private String logger;
	// holds a value about used log level
	private String loggerLevel;
	// holds a value about used log message modification
	private String loggerModifyMessage;

	/**
	 * Creates a new logger with default values
	 */
	public LoggerData() {
		// Reads the static defaults at the moment of the call.
		this(DEFAULT_ENABLE_LOGGER, DEFAULT_LOGGER, DEFAULT_LOGGER_LEVEL,
				DEFAULT_LOGGER_MODIFYMESSAGE);
	}

	/**
	 * Creates a new logger data object
	 * 
	 * @param enableLogger		enables or disables the logger
	 * @param logger			String, logger name
	 * @param loggerLevel		String, loglevel
	 * @param loggerModifyMessage		String, log message modification
	 */
	public LoggerData(boolean enableLogger, String logger, String loggerLevel,
			String loggerModifyMessage) {
		// Nothing is checked against LOGGER_LEVELS or LOGGER_MODIFY_MESSAGE.
		this.enableLogger = enableLogger;
		this.logger = logger;
		this.loggerLevel = loggerLevel;
		this.loggerModifyMessage = loggerModifyMessage;
	}

	/**
	 * Returns the name of the logger
	 * 
	 * @return	logger name
	 */
	public String getLogger() {
		return logger;
	}

	/**
	 * Returns the logging level
	 *
	 * @return	the logging level
	 */
	public String getLoggerLevel() {
		return loggerLevel;
	}

	/**
	 * Returns the log message modification
	 * 
	 * @return	log message modification
	 */
	public String getLoggerModifyMessage() {
		return loggerModifyMessage;
	}

	/**
	 * Returns the information about logging availability
	 * 
	 * @return	boolean, contains information if logging is enable
	 */
	public boolean isEnableLogger() {
		return enableLogger;
	}

	/**
	 * Enables or disables a logger
	 * 
	 * @param enableLogger	boolean, contains the value for enable/disable a logger
	 */
	public void setEnableLogger(boolean enableLogger) {
		this.enableLogger = enableLogger;
	}

	/**
	 * Defines the logger name
	 * 
	 * @param logger	String, containing the log name
	 */
	public void setLogger(String logger) {
		this.logger = logger;
	}

	/**
	 * Defines the level of logging
	 * 
	 * @param loggerLevel	String, containing log level
	 */
	public void setLoggerLevel(String loggerLevel) {
		this.loggerLevel = loggerLevel;
	}

	/**
	 * Modifies the logging message added info
	 * 
	 * @param loggerModifyMessage	String, containing added info
	 */
	public void setLoggerModifyMessage(String loggerModifyMessage) {
		this.loggerModifyMessage = loggerModifyMessage;
	}
}
