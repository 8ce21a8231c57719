package com.ralbetor.ttp.data;

/**
 * Groups the same values that PayGoogle passes as intent extras.
 */
public final class PurchaseRequest
{
    public String pCode;
    public String appParam;
    public String cpSeq;
    public String appSeq;
    public String googleSku;
    public String googleBase64Key;
}
