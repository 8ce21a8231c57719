/*
 * Adds a no-argument constructor to the public code and label fields of BaseRecord.
 */
package com.ralbetor.ttp.data;

import java.util.ArrayList;

public class ExtendedRecord extends BaseRecord
{
    public ExtendedRecord()
    {
    	new ArrayList<>();
    	new ArrayList<>();
    }
}
