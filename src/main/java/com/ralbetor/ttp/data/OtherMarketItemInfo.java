package com.ralbetor.ttp.data;

/**
 * The item's ids and prices in the other markets (Google, NHN, T store, MOL store), from
 * PAY_OTHER_MARKET_ITEM_INFOS.
 */
public final class OtherMarketItemInfo
{
    public String googleSku;
    public String nhnPid;
    /**
     * Prices and amounts are strings, so this class does no numeric parsing or checking.
     */
    public String nhnPrice;
    public String tstorePid;
    public String itemSeq;
    public String cpSeq;
    public String molstoreAmount;
    public String molstoreCurrencyCode;
    public String molstoreDescription;
    public String molstoreCustomerId;
}
