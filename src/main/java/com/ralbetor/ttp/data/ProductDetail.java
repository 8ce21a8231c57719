/*
 * Holds a pay method with its currency and price, all as strings.
 */
package com.ralbetor.ttp.data;

public final class ProductDetail
{
    public String payMethod;
    public String currency;
    public String price;
}
