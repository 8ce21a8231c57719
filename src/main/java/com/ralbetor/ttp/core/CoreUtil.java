/*
 * Static helpers that format currency amounts, check user input, find the device's country and
 * hash text to hex. The format helpers return a fallback or null for unparsable numbers, except
 * formatPriceByCode and formatCurrencyAmount, which can throw NumberFormatException. The
 * validators return false rather than throwing on null or malformed input.
 */
package com.ralbetor.ttp.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class CoreUtil
{
    /**
     * Groups thousands by the default locale, e.g. "1234567" gives "1,234,567원"; null, a decimal
     * such as "12.5" or a value beyond int range gives "0원".
     */
    public static String formatWon(String strWon)
    {
        String szReturn = "0원";

        try
        {
            if (strWon == null) return "0원";
            int nWon = Integer.parseInt(strWon);

            szReturn = String.format("%,d원", nWon);
        }
        catch (NumberFormatException ne)
        {
        }

        return szReturn;
    }

    /**
     * Code 1 treats the price as cents, e.g. "1999" gives "19.99 USD"; codes 0 and 3 keep whole
     * units, e.g. "1500" with 0 gives "1,500 원". Any other code prints the bare rounded number,
     * and an unparsable price returns null.
     */
    private static String formatPrice(String priceString, int currency)
    {
        String retval = null;

        try
        {
            double price = Double.parseDouble(priceString);
            if (currency == 0) // Won 
            {
                retval = String.format("%,.0f 원", price);
            }
            else if (currency == 1) // USD
            {
                retval = String.format("%,.2f USD", price / 100);
            }
            else if (currency == 3) // TWD
            {
                retval = String.format("%,.0f TWD", price);
            }
            else
            {
                retval = String.format("%,.0f", price);
            }
        }
        catch (NumberFormatException ne)
        {
        }
        return retval;
    }

    /**
     * parseInt on the currency code is outside formatPrice's catch, so a non-numeric code throws
     * to the caller.
     */
    public static String formatPriceByCode(String price, String currency)
    {
        return formatPrice(price, Integer.parseInt(currency));
    }

    /**
     * Only KRW is reformatted, rounded and without grouping, e.g. "1500.4" gives "1500 원"; any
     * other code returns the amount and code joined by a space.
     */
    public static String formatCurrencyAmount(String amount, String currencyCode)
    {
        String retval = amount + " " + currencyCode;
        if (currencyCode.equals("KRW"))
        {
            double price = Double.parseDouble(amount);
            retval = String.format("%.0f 원", price);
        }

        return retval;
    }

    /**
     * True for anything Long.parseLong accepts, so "-5" and "+5" pass while "1.0", "" and numbers
     * beyond long range fail.
     */
    public static boolean isNumeric(String str)
    {
        boolean isValid = false;

        if (str != null)
        {
            try
            {
                long digit = Long.parseLong(str);
                isValid = true;
            } catch (NumberFormatException nfe)
            {

            }
        }

        return isValid;
    }

    /**
     * Rejects any of | ^ $ * =; null gives false and an empty string gives true.
     */
    public static boolean hasNoSpecialChars(String str)
    {
        boolean isValid = false;

        if (str != null)
        {
            if (str.indexOf("|") < 0 && str.indexOf("^") < 0 && str.indexOf("$") < 0
                    && str.indexOf("*") < 0 && str.indexOf("=") < 0)
            {
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * Weights the first 12 digits 2 to 9 then 2 to 5, takes 11 minus the sum mod 11 and keeps its
     * last digit, e.g. remainder 0 gives 11 then 1, remainder 1 gives 10 then 0. The 13th digit
     * must match; short or non-digit input throws inside the try and gives false.
     */
    public static boolean isValidResidentNumber(String strJumin)
    {
        boolean bFlag = false;

        if (strJumin != null)
        {
            try
            {
                final int JUMIN_LENGTH = 13;
                int num[] = new int[JUMIN_LENGTH];
                for (int i = 0; i < JUMIN_LENGTH; ++i)
                {
                    num[i] = Integer.parseInt(strJumin.substring(i, i + 1));
                }
                int nDigit = (num[0] * 2 + num[1] * 3 + num[2] * 4 + num[3] * 5 + num[4] * 6 + num[5] * 7
                        + num[6] * 8 + num[7] * 9 + num[8] * 2 + num[9] * 3 + num[10] * 4 + num[11] * 5) % 11;
                int checksum = 11 - nDigit;

                if (checksum > 9)
                {
                    checksum = checksum % 10;
                }

                if (checksum == num[12])
                {
                    bFlag = true;
                }
            }
            catch (Exception e)
            {
            }
        }
        return bFlag;
    }

    /** The form alone (13 digits, birth month and day, 7th digit 1-8), not the check digit. */
    public static boolean isValidJumin(String strJumin)
    {
        if (strJumin == null || !strJumin.matches("[0-9]{13}")) return false;
        int month = Integer.parseInt(strJumin.substring(2, 4));
        int day = Integer.parseInt(strJumin.substring(4, 6));
        char gender = strJumin.charAt(6);
        // Days up to 31 pass for every month, so a month-02 day-31 value is accepted.
        return month >= 1 && month <= 12 && day >= 1 && day <= 31 && gender >= '1' && gender <= '8';
    }

    /**
     * Trims before testing, so whitespace, " null " and "NULL" count as null, while "Null" does
     * not.
     */
    public static boolean isNull(String str)
    {
        return (str == null || str.trim().length() == 0 || "null".equals(str.trim())
                || "NULL".equals(str.trim()) || "".equals(str.trim()));
    }

    /**
     * SIM and network country codes come from TelephonyManager in lower case, while the locale
     * fallback is usually upper case, e.g. "us" versus "US".
     */
    public static String getLocale(Context c)
    {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);

        if (!TextUtils.isEmpty(tm.getSimCountryIso()))
        {
            return tm.getSimCountryIso();
        }
        else if (!TextUtils.isEmpty(tm.getNetworkCountryIso()))
        {
            return tm.getNetworkCountryIso();
        }
        else
        {
            return Locale.getDefault().getCountry();
        }
    }

    /**
     * Adding 0x100 and dropping the first hex character pads each byte to two digits, e.g. 0x0a
     * gives "10a" then "0a", for 64 lower-case characters. getBytes uses the platform default
     * charset, so non-ASCII input hashes in that encoding.
     */
    public static String sha256Hex(String string)
    {
        String encodedPassword = null;

        try
        {
            MessageDigest sha256Hash = MessageDigest.getInstance("SHA-256");
            sha256Hash.update(string.getBytes());
            byte digest[] = sha256Hash.digest();
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < digest.length; i++)
            {
                hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }

            encodedPassword = hexString.toString();
        }
        catch (NoSuchAlgorithmException ex)
        {
            ex.printStackTrace();
        }

        return encodedPassword;
    }
}
