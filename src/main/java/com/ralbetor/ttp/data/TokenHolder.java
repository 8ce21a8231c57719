package com.ralbetor.ttp.data;

public final class TokenHolder
{
    /**
     * Holds one token string; nothing here sets it.
     */
    public String token;
}
