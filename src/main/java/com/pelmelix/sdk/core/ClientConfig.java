/*
 * Holds a client's settings as public mutable fields: the constructor sets kind and the optional
 * limits, the version strings start from the static sdkVersion, and clone makes a shallow field
 * copy.
 */
package com.pelmelix.sdk.core;

public class ClientConfig implements Cloneable {
    public static String sdkVersion = "1.06";
    public int kind=-1;
    public int index=-1;
    public int bufferSize = 100*1024;
    public Integer minLimit;
    public Integer maxLimit;
    public String versionName = ClientConfig.sdkVersion;
    /**
     * Field initializers run in order, so this copies versionName's starting value, and a later
     * setVersionName does not change it.
     */
    public String clientVersion = versionName;
    public int retryCount = 0;

    public ClientConfig(int kind, Integer minLimit, Integer maxLimit)
    {
        this.kind = kind;
        this.index = -1;
        this.minLimit = minLimit;
        this.maxLimit = maxLimit;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public String getClientVersion()
    {
        return clientVersion;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public void setVersionName(String name)
    {
        versionName = name;
    }

    public void setClientVersion(String ver)
    {
        clientVersion = ver;
    }


}
