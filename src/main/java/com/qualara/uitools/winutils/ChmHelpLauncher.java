/*
 * Opens a help topic through native winucomm code, reached through one lazily created shared
 * instance.
 */
package com.qualara.uitools.winutils;

public class ChmHelpLauncher {

	public native boolean launchHelp(String helpTopic, boolean waitForExit);

	static private ChmHelpLauncher sLauncher = null;
	static{
		System.loadLibrary("winucomm");
	}
	
	 static public ChmHelpLauncher getChmHelpLauncher() {
		if (sLauncher == null) sLauncher = new ChmHelpLauncher();
    	return sLauncher;
	 }
}
