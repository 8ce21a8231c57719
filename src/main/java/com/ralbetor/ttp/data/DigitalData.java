package com.ralbetor.ttp.data;

import java.util.ArrayList;

/**
 * The Step0/Step2 reply: the item or app, its CP, the pay kind and the lists of methods, prices
 * and rewards, and the item's and app's ids and keys in the other markets.
 */
public final class DigitalData
{
    /**
     * Every field starts null and nothing here fills or checks it, so readers must handle null
     * lists and infos.
     */
    public String code;
    public String itemSeq;
    public String itemName;
    public String cpSeq;
    public String cpName;
    public String appSeq;
    public String appInCrcyName;
    public String payKind;
    public String cpInfo;
    public String cpInfoGlobal;
    public ArrayList<CartEntry> payMethods;
    public ArrayList<CurrencyPrice> itemCrcyPrcList;
    public ArrayList<ProductDetail> appPayMthdList;
    public ArrayList<ItemKey> appRewardList;
    public OtherMarketAppInfo otherMarketAppInfo;
    public OtherMarketItemInfo otherMarketItemInfo;
}
