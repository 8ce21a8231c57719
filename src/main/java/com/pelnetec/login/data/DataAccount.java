package com.pelnetec.login.data;

/**
 * One stored login account, as kept in the saved account list.
 */
public class DataAccount {
    /**
     * Package-private, so classes in this package can fill the fields directly. Every field may be
     * null until it is set.
     */
    String accountType;
    String accountID;
    String accountPwd;
    String accountSocialUID;
    String accountAccessKey;
    String accountPlatFormID;

    public String getAccountType() { return accountType; }
    public void setAccountType(String accountType) { this.accountType = accountType; }

    public String getAccountID() { return accountID; }
    public void setAccountID(String accountID) { this.accountID = accountID; }

    public String getAccountPwd() { return accountPwd; }
    public void setAccountPwd(String accountPwd) { this.accountPwd = accountPwd; }

    public String getAccountSocialUID() { return accountSocialUID; }
    public void setAccountSocialUID(String accountSocialUID) { this.accountSocialUID = accountSocialUID; }

    public String getAccountAccessKey() { return accountAccessKey; }
    public void setAccountAccessKey(String accountAccessKey) { this.accountAccessKey = accountAccessKey; }

    public String getAccountPlatFormID() { return accountPlatFormID; }
    public void setAccountPlatFormID(String accountPlatFormID) { this.accountPlatFormID = accountPlatFormID; }
}
