package com.ralbetor.ttp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoreUtilTest {
    @Test
    public void residentNumberChecksum() {
        assertTrue(CoreUtil.isValidResidentNumber("9001011234568"));
        // Only the last digit differs from the valid number, so the check digit alone rejects it.
        assertFalse(CoreUtil.isValidResidentNumber("9001011234567"));
        assertFalse(CoreUtil.isValidResidentNumber("900101123456"));
    }

    @Test
    public void priceFormatting() {
        assertEquals("1,500원", CoreUtil.formatWon("1500"));
        assertEquals("0원", CoreUtil.formatWon("abc"));
        // Code "1" reads the amount as cents: 1234 becomes 12.34 USD.
        assertEquals("12.34 USD", CoreUtil.formatPriceByCode("1234", "1"));
        assertEquals("1500 원", CoreUtil.formatCurrencyAmount("1500", "KRW"));
        assertEquals("3 MYR", CoreUtil.formatCurrencyAmount("3", "MYR"));
    }
}
