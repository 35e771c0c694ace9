/*
 * Collects the install and configuration state of a Windows anti-virus product as one row of the
 * WIN_TAV_V1 table, by running a VBScript and reading the registry values it prints. executeV2
 * calls internalExecute and turns any exception into error messages. internalExecute builds a
 * Message whose first row holds the column names from getTables, runs the script through
 * ScriptRuntime and PropertiesRuntimeParser, and fills a 13-slot row from the first INSTALLED
 * section. Each value passes through getPropertyErrorAware, which turns script error markers into
 * null, and date values also pass through getTimestamp.
 */
package win.any;

import any.common.CollectorException;
import any.common.Logger;
import any.common.ParseException;
import any.common.PropertiesRuntimeParser;
import any.common.ScriptRuntime;

import com.ibm.jac.Collector;
import com.ibm.jac.CollectorV2;
import com.ibm.jac.CollectorV2.CollectorTable.Column;
import com.ibm.jac.Message;
import com.ibm.jac.client.CollectorClassLoader;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

public class TavV1 extends CollectorV2 {
	
	private static final String    CLASS_NAME         = "win.any.TavV1";

	protected static final int         RELEASE            =   7;
	private static final String    TABLENAME[]        = { "WIN_TAV_V1" };
	private static final String    DESCRIPTION        = "Description: Returns Information about Trend Micro Anti-Virus";

    /**
     * Flag values written into the SMALLINT columns, so each yes/no column holds 1 or 0.
     */
    private static final short TRUE			= 1;
    private static final short FALSE		= 0;
	
	public static  final String    COMPATIBLE_OS[]    = { "Windows" };
	private final String COLLECTOR_NAME =  this.getClass().getName();

    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
    private static final String COLLECTOR_MESSAGE_CATALOG = "win.any.TavV1Messages";
		
	/**
	 * Set by the constructor: the name reported by a CollectorClassLoader when that loader loaded
	 * the class, otherwise the class name.
	 */
	public String CollectorName;	    // The name of the collector                 

    /**
     * Holds one inner array per TABLENAME entry, which getTables reads. Column order here sets the
     * header row, and it must match the C_ indexes used to fill the data row. The third argument
     * is 25 or 512 for the VARCHAR columns and 0 for the rest.
     */
    private static final Column TABLE_DEFINITION[][] = { 	{  new Column( "INSTALLED",                Types.SMALLINT,  0),
        													   new Column( "PRODUCT_VERSION",     Types.VARCHAR,   25),
        													   new Column( "PRODUCT_INSTALL_DATE",Types.VARCHAR,   25),
        													   new Column( "ENGINE_VERSION",      Types.VARCHAR,   25),
        													   new Column( "VIRUS_DEFN_VERSION",  Types.VARCHAR,   25),
        													   new Column( "VIRUS_DEFN_DATE",     Types.TIMESTAMP, 0),
        													   new Column( "AUTO_UPDATE_REPEAT_MINUTES",     Types.INTEGER,   0),
        													   new Column( "LAST_UPDATED",   Types.TIMESTAMP, 0),
        													   new Column( "LAST_SCAN_DATE",	Types.TIMESTAMP, 0),
        													   new Column( "INSTALLED_DIR",	   	 Types.VARCHAR,   512),
       														   new Column( "SERVICE_ACTIVE",        Types.SMALLINT, 0),
       														   new Column( "SERVICE_AUTO_START",    Types.SMALLINT, 0),
       														   new Column( "REALTIME_SCAN_ENABLED", Types.SMALLINT, 0)
								   } 
    };
	

	/**
	 * Slot positions in the data row built by internalExecute, matching the order in
	 * TABLE_DEFINITION. The highest index is C_REALTIME_ENABLED at 12, so the row needs 13 slots.
	 */
	public static final int C_INSTALLED = 			0;
	public static final int C_PRODUCT_VERSION = 	1;
	public static final int C_PRODUCT_INSTALL_DATE = 2;
	public static final int C_ENGINE_VERSION = 		3;
	public static final int C_VIRUS_DEFN_VERSION = 	4;
	public static final int C_VIRUS_DEFN_DATE = 	5;
	public static final int C_AUTO_UPDATE_REPEAT_MINUTES = 6;
	public static final int C_LAST_UPDATED = 		7;
	public static final int C_LAST_SCAN_DATE = 		8;
	public static final int C_INSTALLED_DIR =		9;
	public static final int C_SERVICE_ACTIVE = 		10;
	public static final int C_SERVICE_AUTO_START =  11;
	public static final int C_REALTIME_ENABLED =    12;

    /**
     * Sizes the data row array and must equal the length of TABLE_DEFINITION[0].
     */
    private static final int NUMBER_COLUMNS = 13; 	// Number of columns in WIN_TAV_V1
	
	/**
	 * Script name passed to ScriptRuntime and also filled into error and warning messages.
	 */
	private static final String VBS_SCRIPT = "tav.vbs";
	
	/**
	 * Registry keys reported by the script.
	 */
	public static final String SERVICE_START_KEY = "HKLM\\SYSTEM\\CurrentControlSet\\Services\\ntrtscan\\Start";
	/**
	 * Each key is used as is, as a property name in the parsed INSTALLED node, so its spelling and
	 * letter case must match exactly what the script prints.
	 */
	public static final String PRODUCT_VERSION_KEY ="HKLM\\SOFTWARE\\TrendMicro\\PC-cillinNTCorp\\CurrentVersion\\Misc.\\ProgramVer";
	public static final String PRODUCT_INSTALL_DATE_KEY="HKLM\\SOFTWARE\\TrendMicro\\PC-cillinNTCorp\\CurrentVersion\\InstDate";
	public static final String ENGINE_VERSION_KEY = "HKLM\\SOFTWARE\\TrendMicro\\PC-cillinNTCorp\\CurrentVersion\\Misc.\\VsApiNT-Ver";
	public static final String VIRUS_DEFN_VERSION_KEY = "HKLM\\SOFTWARE\\TrendMicro\\PC-cillinNTCorp\\CurrentVersion\\Misc.\\InternalPatternVer";
	public static final String VIRUS_DEFN_DATE_KEY = "HKLM\\SOFTWARE\\TrendMicro\\PC-cillinNTCorp\\CurrentVersion\\Misc.\\PatternDate";
	public static final String INSTALL_DIR_KEY = "HKLM\\SOFTWARE\\TrendMicro\\PC-cillinNTCorp\\CurrentVersion\\Application Path";
	public static final String AUTO_UPDATE_MINUTES_KEY = "HKLM\\SOFTWARE\\TrendMicro\\Pc-cillinNTCorp\\CurrentVersion\\Schedule Update\\ScheduleUpdateInterval";
	public static final String LAST_UPDATE_KEY = "HKLM\\SOFTWARE\\TrendMicro\\Pc-cillinNTCorp\\CurrentVersion\\Schedule Update\\TimeStamp";
	public static final String LAST_SCAN_KEY = "HKLM\\SOFTWARE\\TrendMicro\\PC-cillinNTCorp\\CurrentVersion\\Schedule Clean\\LastCleanTime";
	public static final String RUNNING_KEY = "HKLM\\SOFTWARE\\TrendMicro\\PC-cillinNTCorp\\CurrentVersion\\Misc.\\Running";
	public static final String REALTIME_ENABLED_KEY = "HKLM\\SOFTWARE\\TrendMicro\\Pc-cillinNTCorp\\CurrentVersion\\Real Time Scan Configuration\\Enable";
	
    /**
     * Static but reassigned in every constructor, so all instances share the Logger of the most
     * recently built one.
     */
    private static Logger logger;
        
    
    public String[] getCompatibleOS() {
    	return COMPATIBLE_OS;
    }

    public int getReleaseNumber() {
    	return RELEASE;
    }

    public String getDescription() {
    	return DESCRIPTION;
    }

    public Vector getParameters() {
        return new Vector();
    }

    /**
     * Builds new CollectorTable objects on each call. internalExecute also calls it to get the
     * header column names.
     */
    public CollectorTable[] getTables()	{
    	CollectorTable[] tables = new CollectorTable[TABLENAME.length];
		
    	for (int i = 0; i < TABLENAME.length; i++) {
			tables[i] = new CollectorTable(TABLENAME[i]);
			for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
				tables[i].addColumn(TABLE_DEFINITION[i][j]);
			}
    	}

    	return tables;
    }

    
    /**
     * Sets up the logger before any method that logs can run, and resolves CollectorName from the
     * class loader.
     */
    public TavV1() {
    	super();
        logger = new Logger(this);
		
        ClassLoader  classLoader = this.getClass().getClassLoader();
        if ( classLoader instanceof CollectorClassLoader ){
            CollectorName = ((CollectorClassLoader)classLoader).getCollectorClassName();
        }else{
	    	CollectorName = this.getClass().getName();
        }
    	
    }


	/**
	 * getTimestamp
	 * 
	 * This method is responsible for converting time stamps in the different formats
	 * to the standard SQL Timestamp format.
	 * 
	 * @param input an input String containing the timestamp in some format
	 * @param mode selector indicating the type of timestamp
	 * @return a Timestamp timestamp
	 */
	private Timestamp getTimestamp(String input, int mode){

		// Stays null for a null input, an unknown mode, or any parse failure, so the caller's
		// column is left empty instead of failing.
		Timestamp tStamp = null;

		if ( input != null ) {
			try {
				switch (mode) {
				// Splits on fixed positions 0-3, 4-5 and 6 onward, so the day takes every
				// character after the sixth. Input shorter than six characters throws, and the
				// catch below handles it.
				case 1:	//type 1:	YYYYMMDD

					int year = Integer.parseInt(input.substring(0, 4));
					int month = Integer.parseInt(input.substring(4, 6));
					int day = Integer.parseInt(input.substring(6));
					
					debug("type 1: year= "+year+" month="+month+" day= "+day);
					// GregorianCalendar months start at zero, hence month - 1. The result is local
					// midnight in the default time zone.
					tStamp = new Timestamp((new GregorianCalendar(year, month - 1, day)).getTime().getTime());					
					break;
				case 2:	//type 2:	Unix (seconds from 1/1/70)
					// Seconds are scaled to milliseconds. For example "60" becomes 60000 ms after
					// the epoch.
					tStamp = new Timestamp(Long.parseLong(input) * 1000);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any exception is logged with the input and the mode, and null is returned.
				stackTrace(e, this, "getTimestamp(" + input + "," + mode + ")");
			}
		}

		return tStamp;
	}

	/**
	 * executeV2
	 * 
	 * This method is responsible for the execution of the collector.
	 * 
	 * The method does the following: 
	 * 		<ul>
	 * 			<li>Sets up the collector logger to append tracing to the standard out.
	 *  		<li>Logs entry information regarding the collector. 
	 *  		<li>Executes internalExecute and returns its messages, or error messages on failure.
	 * 		</ul>
	 * 
	 * @see					com.ibm.jac.Collector
	 * 
	 * @return 				Message array returned for processing.
	 */	
	public Message[] executeV2(){
        logger.setAppendToStdout(true);
    	logger.logCollectorEntryInformation(); 
    	
        try {
           	Message[] messages = internalExecute();
                        
           	logger.logResultMessages(messages); // The messages are returned for processing by the collector manager. 
        	return messages;
        	        	
        } catch (CollectorException ce) {
        	// A CollectorException, such as the script failure thrown by internalExecute, is
        	// turned into its own error messages instead of being passed on.
        	stackTrace(ce, this, "runCollector()");
    		return ce.getErrorMessages(this);	
        } catch (Exception e) {			
        	stackTrace(e, this, "executeV2");
        	return CollectorException.createErrorMessagesFromException(this, e);
        }
    }
	
	/**
	 * Returns one Message per table: a header row of column names, then one data row. The data row
	 * is added even when the product is absent, with INSTALLED at 0 and the other slots null.
	 */
	private Message[] internalExecute() throws CollectorException {
		logger.info("-- InternalExecute started");

		CollectorTable[] tables = getTables();

		Vector[] columns = new Vector[TABLENAME.length];
		String[] columnNames;

		Message[] messages = new Message[TABLENAME.length];

		for (int i = 0; i < TABLENAME.length; i++) {
			messages[i] = new Message(TABLENAME[i]);

			columns[i] = tables[i].getColumns();
			columnNames = new String[columns[i].size()];

			for (int j = 0; j < columns[i].size(); j++) {
				columnNames[j] = ((Column) columns[i].elementAt(j)).getName();
			}

			messages[i].getDataVector().addElement(
					columnNames);
		}

		Object[] tableData = new Object[NUMBER_COLUMNS];
		// Defaults to not installed. The other slots start as null and are set only when an
		// INSTALLED section is found.
		tableData[C_INSTALLED] = new Short(FALSE);
	       
	       
	       logger.info("-- Attempting to execute scripts");

	       ScriptRuntime scriptRuntime = new ScriptRuntime(VBS_SCRIPT, this,  true);
	       // The Windows Script Host switch //U makes the script write Unicode output, which is
	       // why runAndParse below decodes it as UTF-16LE.
	       scriptRuntime.addArgument("//U");

	       PropertiesRuntimeParser parser = new PropertiesRuntimeParser(scriptRuntime);
	       
	       try {
	     	  parser.runAndParse("UTF-16LE");
	     	  // A non-zero exit code or any non-blank error text both count as failure, and the
	     	  // exception stops the collection.
	     	  if ((parser.getScriptRuntime().getExitValue() != 0)  || 
				   	parser.getErrorMessage().trim().length() > 0) {
	     		String sError = parser.getErrorMessage();
	     		logger.error("-- ScriptRuntime returned exitValue != 0 and message: "+
	     				sError);
	     		throw new CollectorException("HCVHC0014E", "The {0} script file returned the following error message: {1}.",
	     				new Object[]{VBS_SCRIPT, sError});
	     	  }
	     	  logger.info("-- Script execution succeeded, parsing returned data");
	      
	     	  // The section's presence alone marks the product as installed.
	     	  Iterator iter = parser.getNodesWithName("INSTALLED").iterator();
	       
	     	  // Only the first INSTALLED section is used.
	     	  if (iter.hasNext()) {

	     	  	logger.debug("-- INSTALLED section is present.");
	     	  	PropertiesRuntimeParser.Node  node = (PropertiesRuntimeParser.Node) iter.next();
	     		
	     	  	tableData[C_INSTALLED] = new Short(TRUE); // Yes. there is data in this part of the registry for TAV ... therefore installed. 
	     	  	// A null value, whether from an error marker or a missing property, compares
	     	  	// unequal and gives FALSE. Only the exact string "1" gives TRUE.
	     	  	tableData[C_SERVICE_ACTIVE] = new Short ("1".equals(getPropertyErrorAware(node, RUNNING_KEY)) ? TRUE : FALSE);
	     	  	// A Windows service Start value of 2 means automatic start. Any other value, or
	     	  	// none, gives FALSE.
	     	  	tableData[C_SERVICE_AUTO_START] = new Short ("2".equals(getPropertyErrorAware(node, SERVICE_START_KEY)) ? TRUE : FALSE);
	     	  
	     	  	tableData[C_PRODUCT_VERSION] = getPropertyErrorAware(node, PRODUCT_VERSION_KEY);
	     	  	tableData[C_PRODUCT_INSTALL_DATE] = getPropertyErrorAware(node, PRODUCT_INSTALL_DATE_KEY);
	     	  	tableData[C_ENGINE_VERSION] = getPropertyErrorAware(node, ENGINE_VERSION_KEY);
	     	  	tableData[C_VIRUS_DEFN_VERSION] = getPropertyErrorAware(node, VIRUS_DEFN_VERSION_KEY);
	     	  	// The definitions date uses the eight-digit YYYYMMDD format (mode 1).
	     	  	tableData[C_VIRUS_DEFN_DATE] = getTimestamp(getPropertyErrorAware(node, VIRUS_DEFN_DATE_KEY), 1);
	     	  	tableData[C_INSTALLED_DIR] = getPropertyErrorAware(node, INSTALL_DIR_KEY);
	     	  	
	     	  	// The update and scan times are epoch seconds (mode 2).
	     	  	tableData[C_LAST_UPDATED] = getTimestamp(getPropertyErrorAware(node, LAST_UPDATE_KEY), 2);
	     	  	tableData[C_LAST_SCAN_DATE] = getTimestamp(getPropertyErrorAware(node, LAST_SCAN_KEY), 2);
	     	  	tableData[C_REALTIME_ENABLED] = new Short ("1".equals(getPropertyErrorAware(node, REALTIME_ENABLED_KEY)) ? TRUE : FALSE);
	     	  	
	     	  	String sAutoUpdMinsBlob = getPropertyErrorAware(node, AUTO_UPDATE_MINUTES_KEY);
	     	  
	        	// The registry holds seconds, and integer division drops the remainder, so 3600
	        	// becomes 60 and 90 becomes 1. A null or non-numeric value makes parseInt throw
	        	// NumberFormatException, which leaves the column null and only logs an error.
	        	try {
	          	      // The registry holds the interval in seconds; the column holds minutes.
	          	      tableData[C_AUTO_UPDATE_REPEAT_MINUTES] = new Integer(Integer.parseInt(sAutoUpdMinsBlob)/60);
	            } catch (NumberFormatException nfe) {
	          	      logger.error("Invalid value for auto update interval: "+sAutoUpdMinsBlob);
	            }
	     	  }
	     	  messages[0].getDataVector().addElement(tableData);
	     	  
	     	  logger.info("-- InternalExecute completed");
	      
	     	  return messages; // return messages for processing. 
	       } catch (ParseException pe) {
	    	   stackTrace(pe, this, "internalExecute()");
	    	   // Parse failures become a CollectorException, which executeV2 then turns into error
	    	   // messages.
	    	   throw pe.getCollectorException(VBS_SCRIPT);
	       }
	   }

	/**
	 * Wrapper around entry.getProperty(key) to return the value only if it
	 * doesn't look like the script failed to read the key.
	 * 
	 * Returns null if the value looks like an error.
	 */
	private String getPropertyErrorAware (PropertiesRuntimeParser.Node entry, String key) {
		// A value such as "[ERROR:Access denied]" loses its 7-character prefix and its last
		// character, giving "Access denied". That text is logged as warning HCVHC0033W from the
		// collector catalog, and null is returned in place of the value.
		String value, errorValue = null;
		
		value = entry.getProperty(key);
		logger.debug( "-- Property: "+key+" -> "+ value);
		if (value != null && value.startsWith("[ERROR:")) {
			errorValue = value.substring(7, value.length()-1);
			logMessage("HCVHC0033W", COLLECTOR_MESSAGE_CATALOG,
					"The {0} command returned the following error message: {1}", 
					new Object[] {VBS_SCRIPT, errorValue});
			value = null; 

		}
		
		return value;
	}

	
	/* ***************************************************************************************************
	 * 
	 * Code for debugging ...
	 * 
	 * ***************************************************************************************************/
	
	private boolean DEBUG = false;
	
	/**
	 * Prints only when the DEBUG field is set to true, which it is not by default.
	 */
	private void debug(String s){
		if (DEBUG)	System.out.println(s);
	}
	
	/**
     * Runs the collector and prints the returned messages.
     * @param args
     */
    public static void main(String args[]) {
    
    	// Runs one collection outside the collector manager and prints each returned Message.
    	TavV1 c = new TavV1();
        Message[] messages = c.executeV2();
    	for (int i = 0; i < messages.length; i++) {
             System.out.println("Message " + i + "\t");
             System.out.println(messages[i].toString()+"\t");
    	}
    	
       }
    
}
