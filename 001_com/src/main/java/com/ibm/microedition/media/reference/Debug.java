package com.ibm.microedition.media.reference;

/**
 * Debug output, switched off by {@link #dbgFlag}.
 */
public class Debug {
    /**
     * This is a compile-time constant. While it is false, println prints nothing.
     */
    public static final boolean dbgFlag=false;    

    public static void println(String s)
    {
        if (dbgFlag == true)
            System.out.println(s);
    }
}
