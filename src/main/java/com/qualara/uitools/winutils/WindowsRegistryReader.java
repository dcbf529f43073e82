/*
 * Reads registry values and subkey names through native winucomm code, handing out one shared
 * instance that is created, and loads the library, on the first getWindowsRegistryReader call.
 */
package com.qualara.uitools.winutils;

public class WindowsRegistryReader {

    public native String readWinRegistry(String predefinedRootKey, String key, String value);
    
    public native String[] readSubKeysWinRegistry(String predefinedRootKey, String key);

    private WindowsRegistryReader() {
        System.loadLibrary("winucomm");
    }
    
    public static WindowsRegistryReader getWindowsRegistryReader() {
        if (sWinRegReader == null) sWinRegReader = new WindowsRegistryReader();
        return sWinRegReader;
    }
    
    private static WindowsRegistryReader sWinRegReader = null;
}
