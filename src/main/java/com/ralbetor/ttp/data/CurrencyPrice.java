package com.ralbetor.ttp.data;

/**
 * The price is kept as a string, so no parsing or rounding happens here.
 */
public final class CurrencyPrice
{
    /**
     * Pairs a currency code with the item's price in that currency.
     */
    public String currency;
    public String price;
}
