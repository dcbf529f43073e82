package com.qualara.uitools.util;

/**
 * Frees memory when the UI runs short of it.
 */
public final class OutOfMemoryErrorHandler {

    private OutOfMemoryErrorHandler() {
    }

    /**
     * Run the garbage collector and finalizers.
     */
    public static void runGC() {
        System.gc();
        System.runFinalization();
    }
}
