package com.ralbetor.ttp.data;

public final class TokenHolder
{
    /**
     * One currency of a pay method (CRCY); ApiResponse fills it.
     */
    public String currency;
}
