package com.qualara.statistics.internal.install;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;

public class RunPackageManager {
	private static final String PACKAGEMAN_CLASS = "com.qualara.setup.packagemanager.cli.CLIPlatformPackageTool";
	private static final String FILES_CLASS = "com.qualara.setup.deploy.Files";
	private static final String INST_KEY = "INSTALL_DIR_KEY";
	private String retVal;
	private String message;

	private String user = null;
	private String password = null;
	private String instloc = null;

	private ArrayList<String> packageDirs = new ArrayList<String>();

	/**
	 * Process the command line arguments, validate the and return true if all
	 * are ok. Place the values in instance variables.
	 * 
	 * @param args
	 *            the command line arguments
	 * @return true if processing was ok
	 */
	public boolean processArgs(String[] args) {
		boolean status = true;

		try {
			for (int i = 0; i < args.length; i++) {
				// Options match by prefix and take the next argument as their value; an option
				// with no value throws ArrayIndexOutOfBoundsException, which is caught below.
				if (args[i].startsWith("-user")) {
					i++;
					setUser(args[i]);
				} else if (args[i].startsWith("-pass")) {
					i++;
					this.setPassword(args[i]);
				} else if (args[i].startsWith("-installDir")) {
					i++;
					this.setInstloc(removeQuotes(args[i]));
				} else if (args[i].startsWith("-packageDir")) {
					i++;
					// Everything after -packageDir up to the next argument starting with "-" is a
					// package directory; stepping i back one lets the outer loop's i++ land on
					// that option, e.g. "-packageDir a b -user x" adds a and b, then reads -user.
					while (i < args.length) {
						if (args[i].startsWith("-")) {
							i--;
							break;
						}
						this.addPackageDir(removeQuotes(args[i]));
						i++;
					}
				}
			}
		} catch (Exception e) {
			status = false;
		}

		if (this.getUser() == null) {
			this.reportParameterError("Username");
			status = false;
		}

		if (this.getPassword() == null) {
			this.reportParameterError("Password");
			status = false;
		}

		if (this.getInstloc() == null) {
			this.reportParameterError("Installation directory");
			status = false;
		}

		if (this.getPackageDirs().size() == 0) {
			this.reportParameterError("Directory containing Statistics packages");
			status = false;
		}

		return status;
	}

	/**
	 * Here is where the work is done.
	 * 
	 * @return exit status
	 */
	public int execute() {

		String resolvedUser = this.getUser();
		String resolvedPassword = this.getPassword();
		String resolvedInstLoc = this.getInstloc();

		// Stays 1 on every path except a non-negative return from the package manager.
		int exitStatus = 1;

		this.log("username is: " + resolvedUser);
		this.log("install location is: " + resolvedInstLoc);

		// test to see if the path's actually point to something...
		File f = new File(resolvedInstLoc + "/setup");
		if (!(f.exists() && f.isDirectory())) {

			this.retVal = "BAD_PATH";
			this.error(this.getClass().getName()
					+ "was unable to find the directory" + resolvedInstLoc
					+ "/setup");
			return exitStatus;

		}

		// okay the paths probably do exist

		// get the context classloader, before we perform our funky work.
		ClassLoader cache_cl = Thread.currentThread().getContextClassLoader();
		try {
			// assuming the above is okay, go ahead and try to get the required
			// jars.
			this.log("Creating classloader");
			URL[] urls = getDirListings(resolvedInstLoc);
			URLClassLoader classloader = new URLClassLoader(urls);

			Thread.currentThread().setContextClassLoader(classloader);

			// assuming the class is found, we need to set the sysProp

			// Create the Files class in the java runtime
			Class files = classloader.loadClass(FILES_CLASS);

			// Get the INSTALL_DIR_KEY field and set it
			Field instKey = files.getField(INST_KEY);
			// The field is static, so the object passed to get is ignored.
			String keyVal = (String) instKey.get(files);

			// Set before the package manager class is loaded and instantiated, so the property
			// already exists when they run.
			System.setProperty(keyVal, resolvedInstLoc);
			this.log("Creating package manager class");
			// Create the CLIPlatformPackageTool class
			Class pacman = classloader.loadClass(PACKAGEMAN_CLASS);

			// instantiate an instance of the package manager
			pacman.newInstance();

			// need to generate a space separated list of package locations
			this.log("Creating list of packages");
			String packages = createPackageList();

			this.log("package string is: " + packages);

			this.log("Finding execute method");
			// find the execute method that fits what we need...
			Method exe = null;
			Method[] methods = pacman.getMethods();

			// The first public method whose name starts with "execute" is used; getMethods returns
			// no fixed order, so if several match, which one is picked is not defined.
			for (int j = 0; j < methods.length; j++) {
				if (methods[j].getName().startsWith("execute")) {
					// we have what we want, so set it
					exe = methods[j];
					this.log("execute method found");
					break;
				}
			}

			if (exe == null) {
				throw new Exception("execute method not found!");
			}

			// Assemble an array to act as the argument list for the invoke
			// method
			Object arglist[] = new Object[3];

			// Set the first element in the arglist array to resolvedUser
			arglist[0] = new String(resolvedUser);

			// Set the second element in the arglist array to resolvedPassword
			arglist[1] = new String(resolvedPassword);

			arglist[2] = new String(packages);

			this.log("Calling execute");
			// Run the invoke method
			Integer retobj = (Integer) exe.invoke(pacman.newInstance(), arglist);

			this.log("Evaluating return code");
			// Save the return value
			this.retVal = evaluateStatus(retobj.intValue());
			this.log("retVal is: " + this.retVal);
			// Negative codes are failures; 0 and positive codes such as 1 (WARNINGS) give exit
			// status 0.
			if (retobj.intValue() >= 0)
				exitStatus = 0;

		} catch (MalformedURLException mue) {
			// If a MalformedURLException was thrown, set retVal to BAD_URLS
			mue.printStackTrace();
			this.retVal = "BAD_URLS";
		} catch (Exception e) {
						e.printStackTrace();
			// If an Exception was thrown, something went wrong
			this.retVal = "BAD_URLS";
		} finally {

			Thread.currentThread().setContextClassLoader(cache_cl);
		}

		return exitStatus;
	}

	/**
	 * Remove double quotes from the argument
	 * 
	 * @param quotedString
	 *            the argument to remove quotes from
	 * @return the string, with quotes removed
	 */
	private String removeQuotes(String quotedString) {
		String unquotedString = quotedString;
		// Strips at most one leading and one trailing double quote, each on its own; an empty
		// argument or a lone quote throws StringIndexOutOfBoundsException.
		if (unquotedString.charAt(0) == '\"') {
			unquotedString = unquotedString.substring(1);
		}
		if (unquotedString.charAt(unquotedString.length() - 1) == '\"') {
			unquotedString = unquotedString.substring(0,
					unquotedString.length() - 1);
		}
		return unquotedString;
	}

	/**
	 * Create the install command by finding all packages in the package
	 * directories and appending their quoted paths
	 * 
	 * @return the install command with the package paths, or null if a
	 *         package directory does not exist
	 */
	private String createPackageList() {
		StringBuffer buffer = new StringBuffer();
		// Gives e.g. install '/p/a.package' '/p/b.package': only direct children ending in
		// ".package", each single-quoted, in the order listFiles returns.
		buffer.append("install");
		ArrayList<String> dirs = this.getPackageDirs();
		Iterator<String> itr = dirs.iterator();

		while (itr.hasNext()) {
			String packageDir = itr.next();
			File dir = new File(packageDir);
			if (dir.exists() && dir.isDirectory()) {
				File packages[] = dir.listFiles();
				for (int i = 0; i < packages.length; i++) {
					if (packages[i].getName().endsWith(".package")) {
						buffer.append(" '" + packages[i].getAbsolutePath()
								+ "'");
					}
				}
			} else {
				// The first package directory that is missing stops the build and returns null.
				this.error("No SPSS Collaboration and Deployment packages found!");
				return null;
			}
		}
		return buffer.toString();
	}

	/**
	 * Converts an integer return status to a keyword
	 * 
	 * @param rc
	 *            the return code to evaluate
	 * @return a keyword describing the status of the installation
	 */
	private String evaluateStatus(int rc) {
		switch (rc) {
		case 0:
			return "SUCCESS";
		case -1:
			return "ERROR";
		case -2:
			return "AUTH_FAILED";
		case 1:
			return "WARNINGS";
		case -99:
			return "PROC_EXIT";
		// Any code not listed, including unknown negatives, maps to ERROR.
		default:
			return "ERROR";
		}
	}

	/**
	 * Gets all files in the setup lib and ant lib directories, followed by the
	 * resources directory, as URLs
	 * 
	 * @param path
	 *            the path to rewturn listings from
	 * @return an array of URLs
	 * @throws MalformedURLException
	 *             if problems with the path
	 * @throws Exception
	 *             if there is a problem reading the directory
	 */
	private URL[] getDirListings(String path)
			throws MalformedURLException, Exception {

		URL[] urls = null;
		int i = 0;
		
        try {
            File libDir       	= new File(path+"/setup/lib");
            File antDir       	= new File(path+"/setup/ant/lib");
            File resDir       	= new File(path+"/setup/resources");
            if (libDir.exists()==false ||resDir.exists()==false){
                throw new Exception("ERROR: Directory does not exist.");
            }
            else if (libDir.isDirectory()==false || resDir.isDirectory()==false){
                throw new Exception("ERROR: Path is not a directory.");
            }
            
            File files[]		= libDir.listFiles();
            File antfiles[]		= antDir.listFiles();
            
            // One slot per file in setup/lib and setup/ant/lib, plus one for the resources
            // directory, which always goes last; e.g. 3 lib files and 2 ant files give 6 URLs with
            // resources at index 5.
            urls = new URL[files.length + antfiles.length + 1];

            for (i=0; i<files.length; i++) {
                urls[i] = files[i].toURL();
            }
            
            // i carries on from the first loop, so ant entries follow the lib entries with no gap.
            for (int j=0; j<antfiles.length; j++) {
                urls[i] = antfiles[j].toURL();
                i++;
            }
            
            urls[i] = resDir.toURL();
            
        }
        catch(MalformedURLException URLe){
            // Rethrown as a plain Exception, so execute sees it as a generic failure.
            throw new Exception("ERROR: Problem interpreting file set.");
        }
        catch(Exception e){
            throw e;
        }
        return urls;

	}

	/**
	 * Formats a paramter error message
	 * 
	 * @param parameterType
	 *            the kind of parameter error
	 */
	private void reportParameterError(String parameterType) {
		this.error(parameterType + " has not been specified.");
	}

	private void log(String message) {
		System.out.println("RunPackageManager INFO: " + message);
	}

	private void error(String message) {
		System.out.println("RunPackageManager ERROR: " + message);
	}

	/**
	 * Get the instloc
	 * 
	 * @return
	 */
	public String getInstloc() {
		return instloc;
	}

	/**
	 * Set the instloc
	 * 
	 * @param s
	 *            the location of the install
	 */
	public void setInstloc(String s) {
		this.instloc = s;
	}

	/**
	 * Get the password
	 * 
	 * @return
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Set the password
	 * 
	 * @param p
	 */
	public void setPassword(String p) {
		this.password = p;
	}

	/**
	 * Get the user
	 * 
	 * @return
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Set the user
	 * 
	 * @param u
	 */
	public void setUser(String u) {
		this.user = u;
	}

	/**
	 * Get the message
	 * 
	 * @return
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Set the message
	 * 
	 * @param m
	 */
	public void setMessage(String m) {
		this.message = m;
	}

	/**
	 * Get the return value
	 * 
	 * @return
	 */
	public String getRetVal() {
		return this.retVal;
	}

	/**
	 * Get the directory containing Collaboration and Deployment packages to be
	 * installed/removed
	 */
	public ArrayList<String> getPackageDirs() {
		return packageDirs;
	}

	/**
	 * Add a directory names containing Collaboration and Deployment packages to
	 * be installed/removed
	 * 
	 * @param packageDir
	 */
	public void addPackageDir(String packageDir) {

		// A directory given twice is kept once, at its first position, so its packages are listed
		// only once.
		if (!this.packageDirs.contains(packageDir)) {
			this.packageDirs.add(packageDir);
		}

	}

	public static void main(String[] args) {

		// Exits with 1 when the arguments are invalid, without calling execute.
		int status = 1;
		RunPackageManager rpm = new RunPackageManager();
		if (rpm.processArgs(args)) {
			status = rpm.execute();
		}

		System.exit(status);
	}

}
