/*
 * Holds the failure codes that the brokers look for inside the bodies of 403 responses.
 */
package com.calnenia.pokerbattleplus.broker;

public enum RequestFailedCodes
{
    INCOMPATIBLE_SERVER_VERSION("9001");

    private String code;

    RequestFailedCodes(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }
}
