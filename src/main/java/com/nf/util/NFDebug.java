/*
 * Writes a message to AdLogger's debug level under the NFDebug tag.
 */
package com.nf.util;

import sdk.core.util.AdLogger;

public class NFDebug
{
    public static void LogD(String msg)
    {
        AdLogger.d("NFDebug", msg);
    }
}
