package com.ralbetor.ttp.data;

/**
 * The app's keys in the other markets (Google, NHN, T store, MOL store), from
 * PAY_OTHER_MARKET_APP_INFOS.
 */
public final class OtherMarketAppInfo
{
    /**
     * Unset keys stay null; no field is checked in this class.
     */
    public String googleBase64Key;
    public String nhnAid;
    public String nhnKey;
    public String tstoreAid;
    public String molstoreAid;
    public String molstoreKey;
}
