/*
 * Plain data holder for payment gate settings: an amount, a default currency, a userPaysMore value
 * and a list of countries. Every scalar is kept as a String.
 */
package com.brinodex.bundle.ui.models.response.recommended;

/**
 * <p>
 * This is recommended gateinfo class. The class contain methods which return gateinfo details
 * </p>
 */
public class GateInfo
{
    /**
     * Held as text; nothing here parses or checks it, so callers must convert it before any
     * arithmetic.
     */
    private String amount;

    private String defaultCurrency;

    /**
     * A String rather than a boolean, so callers have to compare its text themselves.
     */
    private String userPaysMore;

    private String[] countryWhiteList;

    public String getAmount ()
    {
        return amount;
    }

    public void setAmount (String amount)
    {
        this.amount = amount;
    }

    public String getDefaultCurrency ()
    {
        return defaultCurrency;
    }

    public void setDefaultCurrency (String defaultCurrency)
    {
        this.defaultCurrency = defaultCurrency;
    }

    public String getUserPaysMore ()
    {
        return userPaysMore;
    }

    public void setUserPaysMore (String userPaysMore)
    {
        this.userPaysMore = userPaysMore;
    }

    /**
     * Returns the stored array itself; it is null if never set.
     */
    public String[] getCountryWhiteList ()
    {
        return countryWhiteList;
    }

    public void setCountryWhiteList (String[] countryWhiteList)
    {
        this.countryWhiteList = countryWhiteList;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [amount = "+amount+", defaultCurrency = "+defaultCurrency+", userPaysMore = "+userPaysMore+", countryWhiteList = "+countryWhiteList+"]";
    }
}
