/*
 * Holds one item's name and its integer quantity as public fields.
 */
package com.ralbetor.ttp.data;

public final class CartItem
{
    public String name;
    public int quantity;
}
