package com.qualara.uitools.winutils;

/**
 * This class has the native calls to find the paths from Win32
 * 
 */
public final class WindowsPathFinder {

    /**
     * The Singleton class should only have a private constructor.
     */
    private WindowsPathFinder() {
        // There is no static block here, so the library loads only when the single instance is
        // built. The native methods work only on that instance.
        System.loadLibrary("winucomm");
    }

    /**
     * Returns the common application path.
     * 
     * @return the common application path
     */
    public native String getCommonApplicationPath();

    /**
     * Returns the user application path.
     * 
     * @return the user application path
     */
    public native String getUserApplicationPath();

    /**
     * Returns the user local application path.
     * 
     * @return the user local application path
     */
    public native String getUserLocalApplicationPath();

    /**
     * Returns the unique instance of the class.
     * This class will only be instantiated by the singleton holder when the first call goes
     * through
     * 
     * @return unique instance of the class
     */
    public static synchronized WindowsPathFinder getWindowsPathFinder(){
        // Always returns the same instance.
        return WindowsPathFinderHolder.WINDOWS_PATH_FINDER;
    }
    
    /**
     * This class initializes on first access to WINDOWS_PATH_FINDER. Construction and the library
     * load happen then, once, under JVM class initialization.
     */
    private static final class WindowsPathFinderHolder{
        static final WindowsPathFinder WINDOWS_PATH_FINDER = new WindowsPathFinder(); 
    }
}
