package com.ralbetor.ttp.data;

public final class ProductDetail
{
    /**
     * Product fields are kept as strings, including the price.
     */
    public String sku;
    public String name;
    public String price;
}
