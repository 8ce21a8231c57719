/*
 * Groups a pay method and its group with an item list that starts empty.
 */
package com.ralbetor.ttp.data;

import java.util.ArrayList;

public final class CartEntry
{
    public String payMethod;
    public String payMethodGroup;
    public ArrayList items;
    
    public CartEntry()
    {
        this.items = new ArrayList<>();
    }
}
