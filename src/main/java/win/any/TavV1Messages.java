/*
 * Supplies the message catalog that TavV1 names as "win.any.TavV1Messages" when it logs warnings.
 * Each key is a message ID constant whose value equals its own name. Each text starts with that
 * ID, followed by a template in which {0}, {1} and {2} are filled from the arguments given with
 * the message.
 */
package win.any;

import java.util.ListResourceBundle;

public class TavV1Messages extends ListResourceBundle {
 
	private static final String COPYRIGHT = "IBM Confidential OCO Source Materials 5724-F82 " +
	        "(C) Copyright IBM Corp. 2005 " +
    		"The source code for this program is not published or otherwise " +
    		"divested of its trade secrets, irrespective of what has been " +
    		"deposited with the U.S. Copyright Office.";

	/**
	 * Matches the catalog name TavV1 passes to logMessage, so the two must be changed together.
	 */
	public static final String CLASS_NAME = "win.any.TavV1Messages";
	
	public static final String description  = "description";
	public static final String HCVWA0323W = "HCVWA0323W";
  	public static final String HCVWA0324I = "HCVWA0324I";
  	public static final String HCVHC0062W = "HCVHC0062W";
	public static final String HCVHC0013E = "HCVHC0013E";
	/**
	 * TavV1 looks up this ID when a script value carries an error marker; {0} is the script name
	 * and {1} the error text.
	 */
	public static final String HCVHC0033W = "HCVHC0033W";
	public static final String HCVHC0000E = "HCVHC0000E";
	public static final String HCVHC0007E = "HCVHC0007E"; 
	public static final String HCVHC0006E = "HCVHC0006E";
	
	// Messages for Tavcollector
	public Object[][] getContents() {
		// Returns the shared static array itself, not a copy.
		return contents_;
	}
 
  	/**
  	 * Each entry is a key/text pair. Keys must be unique within this bundle, and adding a message
  	 * needs both a constant and an entry here.
  	 */
  	private static final Object[][] contents_ = {
        {description, "Description: Returns Trend Micro Anti-Virus information."},

        { HCVWA0323W,  HCVWA0323W+" "+
        	"Trend Micro Anti-Virus software is not installed on this system."
        },
        
    	{ HCVWA0324I,  HCVWA0324I+" "+
    			"Additional information from script: {0}."
    	},

    	/*  Generic messages with some changes
         */
        {HCVHC0062W,  
        	HCVHC0062W+" "+
        	"Unexpected output was returned by the {0} executable. "+
        	"The unexpected data was: {1}." 
        },
        {HCVHC0013E, 
        	HCVHC0013E+" "+
            "An error occurred when attempting to read the output from the "+
            "following executable file: {0}."
        },
		{HCVHC0033W,  
			HCVHC0033W+" "+
			"The {0} command returned the following error message: {1}."
		},
		{HCVHC0000E, 
			HCVHC0000E+" "+
			"The {0} collector encountered an exception in the " +
			"{1} method. The following exception was not handled: {2}."
		},
		{HCVHC0007E,  
			HCVHC0007E+" "+
			"An error occurred while reading the output from the {0} command."
		},
		{HCVHC0006E,  
			HCVHC0006E+" "+
			"An error occurred running the {0} command."
		}

    };
}
