/*
 * Collects StringPair entries and flattens them into one marker-delimited string.
 */
package com.ralbetor.ttp.data;

import java.util.ArrayList;

public final class PaymentBatch
{
    public ArrayList entries;
    
    public PaymentBatch()
    {
        this.entries = new ArrayList<StringPair>();
    }
    
    /**
     * Each pair becomes +p+first+f+second, so pairs (A,B) and (C,D) give +p+A+f+B+p+C+f+D, and no
     * entries give an empty string.
     */
    public final String serialize()
    {
        String result = "";
        for (int i = 0; i < entries.size(); i++)
        {
            result += ("+p+" + ((StringPair)entries.get(i)).first);
            result += ("+f+" + ((StringPair)entries.get(i)).second);
        }
        
        return result;
    }
}
