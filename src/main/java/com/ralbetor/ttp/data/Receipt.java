package com.ralbetor.ttp.data;

public final class Receipt
{
    /**
     * Pairs an order number with its receipt data string.
     */
    public String orderNo;
    public String receiptData;
}
