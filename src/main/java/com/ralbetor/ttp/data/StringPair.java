/*
 * Holds two strings; the no-argument constructor starts both empty rather than null.
 */
package com.ralbetor.ttp.data;

public final class StringPair
{
    public String first;
    
    public String second;
    
    public StringPair()
    {
        first = "";
        second = "";
    }
    
    public StringPair(String newFirst, String newSecond)
    {
        first = newFirst;
        second = newSecond;
    }
}
