package com.qualara.uitools.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The class is used to determine what to log.
 * It can determine what to trace to STDOUT and what to output to
 * a log file.
 * 
 * The flags are set either directly or from a configuration file:
 * 	1. Set/change/get value directly - using setTrace(..)/getTrace() (stdout)
 *     or setFileTrace(..)/getFileTrace() (log file)
 *  2. Set values based on values in the property file
 *     [statistics home]/spsstrace.properties - using loadTrace(..).
 * 
 * Use TRACE_FILE_PATH_NAME in the config file to specify the log file pattern
 * used for file-based tracing.
 * 
 *   To specify what flags to trace to STDOUT use <trace flag name>=console
 *   To specify what flags to trace to a file use <trace flag name>=file
 *   To specify what flags to trace to a file and console use <trace flag name>=console,file  -or-
 *                                                            <trace flag name>=file,console
 *   To specify what flags to disable from file and console use <trace flag name>=none
 * 
 * Examples in spsstrace.properties:
 * 
 * TRACE_PARSE_FORMAT=console,file
 * TRACE_MEMORY=console
 * TRACE_TREE_EDITOR=file
 * 
 * Here is an example of what can be put in the config file to trace performance:
 * 
 * TRACE_FILE_PATH_NAME=myPerformanceData.txt
 * TRACE_PERFORMANCE_TIME=file
 */
public class TraceSettings
{
    public static final int TRACE_NONE = 0x00000000;                        // No internal tracing messages.
    public static final int TRACE_DLG_MGR = 0x00000001;                     // Dialog Manager messages.
    public static final int TRACE_TREE_EDITOR = 0x00000002;                 // Tree Editors and Explorer View messages.
    public static final int TRACE_CHART_EDITOR = 0x00000004;                // Chart Editor messages.
    public static final int TRACE_SYNTAX_EDITOR = 0x00000008;               // Syntax Editor messages.
    /**
     * A mask covering the four flags above (0x1 to 0x8), not a single flag.
     */
    public static final int TRACE_UI = 0x0000000f;                          // UI trace mask
    public static final int TRACE_FRAMEWORK = 0x00000010;                   // Framework messages.
    public static final int TRACE_LICENSING = 0x00000020;                   // Licensing messages.
    public static final int TRACE_LIGHT_TABLES = 0x00000040;                // Light Tables code.
    public static final int TRACE_DATA_MSGS = 0x00000100;                   // Engine related UI data messages (json).
    public static final int TRACE_IPC_MSGS = 0x00000200;                    // Internal interface ipc messages with engine.
    public static final int TRACE_FOPEN_MSGS = 0x00000400;                  // File open/create and related messages.
    public static final int TRACE_INPUT_STREAM = 0x00000800;                // (Trace all commands (only) that are to be executed in engine.)
    /**
     * A mask covering 0x100 to 0x800, not a single flag.
     */
    public static final int TRACE_MSGS = 0x00000f00;                        // (All messages)
    public static final int TRACE_JOURNAL_MSGS = 0x00001000;                // Trace all commands (only) from Journal.
    public static final int TRACE_CACHE = 0x00002000;                       // Cache solution
    public static final int TRACE_PARSE_FORMAT = 0x00004000;                // Detailed messages related to internal command sent to engine.
    public static final int TRACE_SCRIPT = 0x00008000;                      // Script tracing
    public static final int TRACE_TIME = 0x00010000;                        // Time each message.
    public static final int TRACE_MEMORY = 0x00020000;                      // Trace memory usage.
    public static final int TRACE_PERFORMANCE_TIME = 0x00100000;            // Trace only the time, in milliseconds, between sets of performance data (i.e. perf mem, cache, etc.)
    public static final int TRACE_PERFORMANCE_MEM = 0x00200000;             // Trace only the available memory left in the UI between sets of performance data (i.e. perf time, cache, etc.)
    public static final int TRACE_WEB_APP = 0x01000000;                     // Trace the IBM Web-app(Statistics Java RAP Module)
    
    /**
     * Every bit except the sign bit.
     */
    public static final int TRACE_ALL = 0x7fffffff;                         // (All messages available above.)
    
    /**
     * Names must match the public constants, since toString() supplies the property key, and
     * values must equal them. A flag added to the constants but not here cannot be set from the
     * file.
     */
    private enum TraceFlags {
    	
    	TRACE_NONE(0),                         // No internal tracing messages.
    	TRACE_DLG_MGR(1),                      // Dialog Manager messages.
    	TRACE_TREE_EDITOR(2),                  // Tree Editors and Explorer View messages.
    	TRACE_CHART_EDITOR(4),                 // Chart Editor messages.
    	TRACE_SYNTAX_EDITOR(8),                // Syntax Editor messages.
    	TRACE_UI(0xf),                         // UI trace mask
    	TRACE_FRAMEWORK(0x10),                 // Framework messages.
    	TRACE_LICENSING(0x20),                 // Licensing messages.
    	TRACE_LIGHT_TABLES(0x40),              // Light Tables code.
    	TRACE_DATA_MSGS(0x100),                // Engine related UI data messages (json).
    	TRACE_IPC_MSGS(0x200),                 // Internal interface ipc messages with engine.
    	TRACE_FOPEN_MSGS(0x400),               // File open/create and related messages.
    	TRACE_INPUT_STREAM(0x800),             // Trace all commands (only) that are to be executed in engine.
    	TRACE_MSGS(0xf00),                     // (All messages)
    	TRACE_JOURNAL_MSGS(0x1000),            // Trace all commands (only) from Journal.
    	TRACE_CACHE(0x2000),                   // Cache solution
    	TRACE_PARSE_FORMAT(0x4000),            // Detailed messages related to internal command sent to engine.
    	TRACE_SCRIPT(0x8000),                  // Script tracing
    	TRACE_TIME(0x10000),                   // Time each message.
    	TRACE_MEMORY(0x20000),                 // Trace memory usage.
    	TRACE_PERFORMANCE_TIME(0x100000),      // Trace only the time, in milliseconds, between sets performance data (i.e. perf mem, cache, etc.)
    	TRACE_PERFORMANCE_MEM(0x200000),       // Trace only the available memory left on the heap between sets of performance data (i.e. perf time, cache, etc.)
    	TRACE_WEB_APP(0x1000000),              // Trace the IBM Web-app(Statistics Java RAP Module)
    	TRACE_ALL(0x7fffffff); 
    	
    	private final int value;
    	
    	private TraceFlags(int value) {
    		this.value = value;
    	}
    	
    	public int getValue() {
    		return value;
    	}
    }
	
	//Used in properties file as values for the file/console-based traces
	private static final String FILE_STRING = "file",
			CONSOLE_STRING = "console",
			NONE_STRING = "none";
	
	private static final String SPSS_FILE_LOGGER_NAME = "com.qualara";
		
	//File name of the spsstrace.properties file
	private static final String TRACE_FLAG_SOURCE = "spsstrace.properties";
	
	private static int sTraceFlags = 0;
    private static int sFileTraceFlags = 0;
    private static int sTraceOrFileTraceFlags = 0; 
    private static boolean sAssertsOn = false;
    
    //File name for the file-based log file
    private static String sLogFilePattern="%h/spsslogfile%g.log";
       
	//The property constant used to get the specified trace output file path and name
	private static final String TRACE_FILE_PATH_NAME="TRACE_FILE_PATH_NAME";
	
	//Logger that is defined to write spss log records to a file.
	private static Logger sSpssFileLogger=null;

    private static long sTime = System.currentTimeMillis();
    private static DecimalFormat sElapsedFormat = new DecimalFormat("##0.000");

    private static long sMidnight=0; //First time of the day (midnight) in epoch time (milliseconds).
    
	/*
	 * The format of the performance description that records the time
	 * and memory used to the performance log file. (Performance tracing)
	 */
	private static final String PERFORMANCE_FORMAT="%1$9s  %2$14s     %3$s";
    
    /**
     * True when any bit of nTraceFlag is on, so a mask like TRACE_MSGS asks whether any of its
     * flags is on.
     */
    public static boolean getTrace (int nTraceFlag)
    {
        return (sTraceFlags & nTraceFlag) != 0;
    }
    
    public static boolean getFileTrace (int nTraceFlag)
    {
        return (sFileTraceFlags & nTraceFlag) != 0;
    }    

    public static int getTrace ()
    {
        return sTraceFlags;
    }
    
    public static int getFileTrace ()
    {
        return sFileTraceFlags;
    }    
    
    public static void setTrace (int theNewTraceFlags)
    {
        sTraceFlags = theNewTraceFlags;
        // This combined mask is only ever ORed into and never cleared, so once any flag has been
        // on it stays non-zero even if tracing is set back to 0. It only serves as the quick
        // "never traced" check in trace() and trace1().
        sTraceOrFileTraceFlags |= sTraceFlags;
    }
    
    public static void setFileTrace (int theNewFileTraceFlags)
    {
        sFileTraceFlags = theNewFileTraceFlags;
        sTraceOrFileTraceFlags |= sFileTraceFlags;
        
        //If any of the bits for tracing messages are on then we should get our 
        //log file handler setup and ready.
        if (sFileTraceFlags != 0) {
        	//If our logger doesn't exist, then set it up.
        	if (sSpssFileLogger==null) {
        		// The logger and its handler are created only on the first non-zero file mask.
        		// Later calls keep writing to the same file even if sLogFilePattern has changed,
        		// and setting the mask back to 0 leaves the handler attached.
        		try {
        			sSpssFileLogger = Logger.getLogger(SPSS_FILE_LOGGER_NAME);

    	    		// In the default pattern %h is the user's home directory and %g the generation
    	    		// number; true appends to an existing file instead of truncating it.
    	    		final FileHandler fileHandler = 
    	    			new FileHandler(sLogFilePattern, true);

    	    		fileHandler.setFormatter(new SpssLogFormatter());
    	    		sSpssFileLogger.addHandler(fileHandler);
    	    		// Keeps file records away from the parent handlers, so they are not printed to
    	    		// the console as well.
    	    		sSpssFileLogger.setUseParentHandlers(false);
    	    		
        		} catch (SecurityException e) {
        			System.out.println("Failed to initialize the log file handler.");
        			e.printStackTrace();
        			// With the handler missing, file tracing is switched off so trace1 skips the
        			// file branch.
        			sFileTraceFlags = 0;
        		} catch (IOException e) {
        			System.out.println("Failed to initialize the log file handler.");
        			e.printStackTrace();
        			sFileTraceFlags = 0;
        		}
        	}
        }
    }
    
    public static void loadTrace(int defaultTrace) {
    	
		Properties properties;
		FileInputStream fileInputStream=null;
    	
    	int logLevelConsole=defaultTrace, logLevelFile=0;
		
		//The trace file should be in this location: [statistics home]/spsstrace.properties
    	String filePath=System.getProperty("statistics.home") + 
    			File.separatorChar + TRACE_FLAG_SOURCE;
    	
		try {
			File traceFile=new File(filePath);
			
			fileInputStream = new FileInputStream(traceFile);
			
			properties=new Properties();
				
			properties.load(fileInputStream);
			
			String propertyValue;
			
			// Once the file has opened and loaded, defaultTrace is dropped and only flags named in
			// the file are on. If loading fails before this point, console keeps defaultTrace and
			// file stays 0.
			logLevelConsole=0;
			logLevelFile=0;
			
			// Flags are visited in declaration order and each value is matched by substring, so
			// "none" always wins within one value, but a later mask can turn bits back on. For
			// example, TRACE_DLG_MGR=none with TRACE_UI=console still gives console 0xf, because
			// TRACE_UI comes later and covers bit 0x1. TRACE_ALL is last, so TRACE_ALL=none clears
			// everything.
			for (TraceFlags tFlag : TraceFlags.values()) {  
				
				//The propertyValue returned will be a string indicating whether to send logging messages to the console, file, both or none.
				propertyValue=properties.getProperty(tFlag.toString(), "");
				 				
				if(propertyValue.indexOf(FILE_STRING)>-1) {
					logLevelFile = logLevelFile | tFlag.getValue();
				}
				
				if(propertyValue.indexOf(CONSOLE_STRING)>-1) {
					logLevelConsole = logLevelConsole | tFlag.getValue();
				}
				
				if(propertyValue.indexOf(NONE_STRING)>-1) {
					//turns off both console- and file-based logging for this flag
					logLevelConsole = logLevelConsole & (~tFlag.getValue());
					logLevelFile = logLevelFile & (~tFlag.getValue());
				}
			}

			// Read before setFileTrace below, because the pattern is only used when the handler is
			// first created.
			String performanceFilePath=properties.getProperty(TRACE_FILE_PATH_NAME, "");

			if (!performanceFilePath.equals("")) {
					//Use the log file the user specified
					sLogFilePattern=performanceFilePath;
			}
			
		} catch (FileNotFoundException e) {
			// A missing file is an expected case; the message is printed only when a non-zero
			// default is about to be used.
			if (defaultTrace!=0)
			{
				System.out.println("No trace file found: " + filePath);
				System.out.println("Using default trace value: " + defaultTrace);
			}
		} catch (Exception e) {
			 e.printStackTrace();
		} finally {
			try {
				if (fileInputStream!=null) {
					fileInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Flags are set before initializePerformanceLog so its header lines pass the checks in
		// trace1 and the file logger already exists.
		setTrace(logLevelConsole);
		setFileTrace(logLevelFile);
		
		if (((logLevelConsole | logLevelFile) & (TRACE_PERFORMANCE_MEM | TRACE_PERFORMANCE_TIME))!=0) {
			  //initialize the performance log. (If using console or file or both for the time or memory performance indicators.)
			  initializePerformanceLog();
		}
    }
    
    public static void trace (String theTraceStr)
    {
        //This method is used to trace log messages to stdout if any
    	//non-performance console trace flag is turned on.
        
        if (sTraceOrFileTraceFlags == 0) {
            return;
        }
        
        // Prints whenever any non-performance console bit is on, whatever the message is about;
        // with only TRACE_PERFORMANCE_TIME on, nothing is printed.
        if ((getTrace() & ~(TRACE_PERFORMANCE_TIME | TRACE_PERFORMANCE_MEM))!=0) {
            if (getTrace(TRACE_TIME)) {
                final long aCurentTime = System.currentTimeMillis();
                // Seconds since the previous timed message, or since class load for the first one;
                // 1234 ms prints as "1.234".
                final double aElapsedTime = (aCurentTime - sTime) / 1000.0;
                sTime = aCurentTime;
                try
                {
                    System.out.println(sElapsedFormat.format(aElapsedTime) + ", " + theTraceStr);
                }
                catch (java.util.IllegalFormatException e)
                {
                    System.out.println(theTraceStr);
                }
            } else {
                System.out.println(theTraceStr);
            }
        }
    }

    public static void trace1(String theTraceStr, int theTraceFlag)
    {
        //This method is used to trace log messages to stdout and/or to file logger based on
    	//what is turned on for the given flag.
        
    	//Nothing to do if neither console-based nor file-based logging has ever been turned on.
        if (sTraceOrFileTraceFlags == 0) {
            return;
        }
        
        //trace the time if the logging flag is TRACE_TIME.
        if ((getTrace() & theTraceFlag)!=0) {
            if (getTrace(TRACE_TIME)) {
                final long aCurentTime = System.currentTimeMillis();
                final double aElapsedTime = (aCurentTime - sTime) / 1000.0;
                sTime = aCurentTime;
                try
                {
                    System.out.println(sElapsedFormat.format(aElapsedTime) + ", " + theTraceStr);
                }
                catch (java.util.IllegalFormatException e)
                {
                    System.out.println(theTraceStr);
                }
            } else {
                System.out.println(theTraceStr);
            }
        }
       
        //Write to a log file
        if ((getFileTrace() & theTraceFlag)!=0) {
        	try {
        		
        		//create a new log record
        		//(PerformanceLogRecord if performance file tracing is on, SpssLogRecord otherwise).
        		LogRecord record=null;
        		
        		// The record type depends on whether any performance bit is on for file tracing,
        		// not on theTraceFlag. While performance file tracing is on, every file record is
        		// a PerformanceLogRecord and is written as the bare message, with no time, thread
        		// or source.
        		if ((getFileTrace() & (TRACE_PERFORMANCE_MEM | TRACE_PERFORMANCE_TIME))!=0) {
        			 record=new PerformanceLogRecord(Level.INFO, theTraceStr);
        		} else {
        			 record=new SpssLogRecord(Level.INFO, theTraceStr);
                     record.setThreadID((int)Thread.currentThread().getId());
                     StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                     
                     if (stackTrace!=null && stackTrace.length > 0) {
                         int index;
                         //index=0 is Thread.getStackTrace()
                         //index=1 is this method (trace1())
                         //index=3 is taken as the caller to report
                         index = stackTrace.length > 3 ? 3 : stackTrace.length - 1;
                         
                    	 ((SpssLogRecord)record).setSourceLineNumber(stackTrace[index].getLineNumber());
                         record.setSourceClassName(stackTrace[index].getClassName());
                         record.setSourceMethodName(stackTrace[index].getMethodName());
                     }
        		}
        		sSpssFileLogger.log(record);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
    }
    
    public static boolean getAsserts ()
    {
        return sAssertsOn;
    }
    
    public static void setAsserts (boolean theUseAsserts)
    {
        sAssertsOn = theUseAsserts;
        Thread.currentThread().
                getContextClassLoader().
                setDefaultAssertionStatus(sAssertsOn);
    }
    
    /**
     * 
     * Used for performance tracing. Determines if the logging should be console-based 
     * and/or file-based. The string msg is used as a description of what event the current
     * time and free memory values signify.
     * 
     * @param msg is used as a description of what event the current time and free memory
     * values signify in the performance log file.
     * 
     */
    public static void tracePerformance(String msg) {
    	  String time="";
    	  String freeMem="";
    	  
    	  int logLevel=getTrace() | getFileTrace();
    	  
          //do not trace this message if neither TRACE_PERFORMANCE_TIME nor
          //TRACE_PERFORMANCE_MEM are turned on either for file- and/or console-based
          //logging.
    	  if ((logLevel & (TRACE_PERFORMANCE_TIME | TRACE_PERFORMANCE_MEM))==0) {
    		   return;
    	  }
    	  
    	  //a bit indicates we should record the current time for every trace message
    	  if ((logLevel & (TRACE_PERFORMANCE_TIME))!=0) {
    		    // Milliseconds since sMidnight; at 10:00:00.500 UTC that is 36000500. Before
    		    // initializePerformanceLog has run sMidnight is 0, so the value is milliseconds
    		    // since the epoch.
    		    time=Long.toString(System.currentTimeMillis()-sMidnight);
    	  } else {
    		    time=" "; //used to align the columns in the output performance log text file.
    	  }

    	  //check if we should record the amount of heap memory left in the UI for every message
    	  if ((logLevel & TRACE_PERFORMANCE_MEM)!=0) {

    		  //garbage collection and then send freeMemory log trace message
    		  try {
					OutOfMemoryErrorHandler.runGC();
			 } catch (Exception e) {
					e.printStackTrace();
			 }
    		  
			  // Divided by 1000, not 1024: 52,428,800 free bytes are logged as 52428.
			  freeMem=Long.toString(Runtime.getRuntime().freeMemory()/1000);
    	  } else {
    		 //used to align the columns in the output performance log text file.
   		     freeMem=" ";
    	  }

    	  // Right-aligns time in 9 columns and memory in 14 so rows line up under the header
    	  // written by initializePerformanceLog.
    	  String finalPerformanceData=String.format(PERFORMANCE_FORMAT, time, freeMem, msg);
    	  
    	  //execute the trace for console- or file-based logging from trace1.
    	  trace1(finalPerformanceData, TRACE_PERFORMANCE_MEM | TRACE_PERFORMANCE_TIME);
    }
    
    private static void initializePerformanceLog() {
    	Calendar gc=GregorianCalendar.getInstance();
    	long epochTime=gc.getTimeInMillis();
    	//truncate the time of day (milliseconds per day)
    	sMidnight=epochTime - (epochTime%86400000L);
    	
    	String lineSeparator=System.getProperty("line.separator");
    	
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    	String dateString = simpleDateFormat.format(GregorianCalendar.getInstance().getTime());
    	
    	//log the date and time that we start the performance log
    	trace1(lineSeparator + "Statistics Trace Log: " + dateString + lineSeparator, TRACE_PERFORMANCE_MEM | TRACE_PERFORMANCE_TIME);
    	//log the table headers
    	trace1("Time (ms):    FreeMem (K):    Description:" + lineSeparator, TRACE_PERFORMANCE_MEM | TRACE_PERFORMANCE_TIME);
    	trace1("---------     -----------     ----------- " + lineSeparator, TRACE_PERFORMANCE_MEM | TRACE_PERFORMANCE_TIME);
    }
    
    //The default formatter of the spss loggers - used to format log output files.
    private static class SpssLogFormatter extends Formatter {
    	public String format(LogRecord record) {
    		StringBuffer stringBuffer;
    		if (!(record instanceof SpssLogRecord)) {
    			// Performance records and any other LogRecord land here, with no timestamp and no
    			// added newline.
    			return formatMessage(record);
    		}
    		
    		SpssLogRecord spssLogRecord = (SpssLogRecord)record;
    		stringBuffer = new StringBuffer();
    		// Uses the time of formatting, not the time stored in the record.
    		stringBuffer.append(new SimpleDateFormat ("MMM dd HH:mm:ss.SSS").format(new Date()));
    		stringBuffer.append(" - "); 
    		stringBuffer.append("[" + spssLogRecord.getThreadName() + "]");
    		stringBuffer.append(" (");
    		String className=spssLogRecord.getSourceClassName();
    		//Show the class name without the package
    		stringBuffer.append(className.substring(className.lastIndexOf('.') + 1));
    		stringBuffer.append(":");
    		stringBuffer.append(spssLogRecord.getSourceMethodName());
    		stringBuffer.append(":");
    		stringBuffer.append(spssLogRecord.getSourceLineNumber());
    		stringBuffer.append(")");
    		stringBuffer.append(" - "); 
    		stringBuffer.append(formatMessage(spssLogRecord));
    		stringBuffer.append('\n');
    		return stringBuffer.toString();
    	}
    }
    
    //Used as records for all custom spss logging messages (generated from spss code).
    private static class SpssLogRecord extends LogRecord {
		private static final long serialVersionUID = -7984720691894504473L;

		public SpssLogRecord(Level level, String message) {
			super(level, message);
			setThreadID((int)Thread.currentThread().getId());
		}
		
		/**
		 * Captured when the record is built, so it names the thread that called trace1.
		 */
		private String mThreadName=Thread.currentThread().getName();
    	private int mSourceLineNumber=0;

		public String getThreadName() {
			return mThreadName;
		}

		public int getSourceLineNumber() {
			return mSourceLineNumber;
		}

		public void setSourceLineNumber(int sourceLineNumber) {
			this.mSourceLineNumber = sourceLineNumber;
		}
    }
    
    //Used as records for performance trace lines; the message gets a line separator appended.
    private static class PerformanceLogRecord extends LogRecord {
		private PerformanceLogRecord(Level level, String message) {
			// Each record carries its own line end because SpssLogFormatter returns any record
			// other than SpssLogRecord as the bare message with nothing appended.
			super(level, message+System.getProperty("line.separator"));
		}
    }
    
}
