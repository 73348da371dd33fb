/*
 * Base for parsed intents: a type plus a code set to the creation time in whole seconds, which the
 * helper stores to mark an intent consumed. getType reports UNKNOWN when the type is null.
 */
package com.zalvora.inigoandroid.utilitys.nfc;

import java.io.Serializable;

public class IncomingIntentObject implements Serializable
{
    private IncomingIntentType type;

    // data for: Did we consume this incoming event?
    private long incomingIntentCode;

    public IncomingIntentObject(IncomingIntentType t)
    {
        type = t;
        incomingIntentCode = System.currentTimeMillis()/1000;
    }

    public IncomingIntentType getType()
    {
        return (type == null) ? IncomingIntentType.UNKNOWN : type;
    }

    public void setType(IncomingIntentType t)
    {
        type = t;
    }

    public long getIncomingIntentCode()
    {
        return incomingIntentCode;
    }
}
