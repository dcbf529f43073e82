/*
 * Keeps test settings in one static Properties store shared by the whole JVM. The static
 * initializer creates the store empty, so every lookup returns its default until put adds a key.
 * The host, data-file and output-directory helpers each read through get, and each falls back to a
 * local default.
 */
package com.qualara.util.junit;

import java.io.File;
import java.util.Properties;

/**
 * Utility to define profiled properties values.
 */
public class Config {
    public static final String TEST_DB_DRIVER = "db.driver"; 
    public static final String TEST_DB_URL = "db.url";
    public static final String TEST_DB_USERNAME = "db.username";
    public static final String TEST_DB_PASSWORD = "db.password";
    public static final String TEST_DATA_DIR = "test.data.dir";
    public static final String TEST_BSF_BASE_DIR = "test.bsf.base.dir";
    public static final String TEST_HOST = "test.host";
    public static final String TEST_PORT = "test.port";
    public static final String TEST_PROPERTIES_FILE_KEY = "test.properties.file";
	private static String testPropFileName = null;
	private static Properties properties = null;
	public static final String DEFAULT_PROPERTIES_FILE = "profile.properties";
    
    static {
		init();
	}

    private static void init()
	{
	    Config.properties = new Properties();
	}

    public static final String getTestHost() {
        // With nothing put this gives "localhost:80"; after put("test.port", "8080") it gives
        // "localhost:8080".
        return get( TEST_HOST, "localhost" ) +":" + get(Config.TEST_PORT, "80");
    }
    
    public static File getTestFile(String filename) {
        String unitTestDirectory = get( TEST_DATA_DIR, "./unitTestFiles");
        return new File(unitTestDirectory, filename);
    }
    
    public static File getWriteableDirectory() {
        String dirPath = get( "test.output.dir", "./unitTestFiles" );
        File dir = new File(dirPath);
        // Creates any missing parent directories; an existing directory is left as it is.
        dir.mkdirs();
        return dir;
    }

	public static void put(String key, String val)
	{
	    Config.properties.setProperty(key, val);
	}

	public static String get(String key, String defaultVal)
	{
	    // A key set to an empty string counts as present, so the default is not used.
	    return Config.properties.getProperty(key, defaultVal);
	}
}
