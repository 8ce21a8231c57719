/*
 * Holds one key and its value as two public strings.
 */
package com.ralbetor.ttp.data;

public final class ItemKey
{
    public String key;
    public String value;
}
