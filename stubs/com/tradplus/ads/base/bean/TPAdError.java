package com.tradplus.ads.base.bean;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 */
public class TPAdError
{
    private final int code;
    private final String msg;

    public TPAdError(int code, String msg)
    {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode()
    {
        return code;
    }

    public String getErrorMsg()
    {
        return msg;
    }
}
