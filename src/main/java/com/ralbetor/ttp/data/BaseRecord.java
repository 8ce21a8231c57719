/*
 * Holds a code and a label as two public string fields.
 */
package com.ralbetor.ttp.data;

public class BaseRecord
{
    public String code;
    public String label;
}
