/*
 * Native winucomm calls to load or save OLE DB data sources and launch ODBC administration.
 */
package com.qualara.uitools.winutils;

public class LaunchOLEDB {

	static {
		System.loadLibrary("winucomm");
	}

	public native String loadOLEDB();

	 public native boolean saveOleDbDataSource(String dataSource, String password);
	 
	 public native boolean launchOdbcAdministrator();
}
