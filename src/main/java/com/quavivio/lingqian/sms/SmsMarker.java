/*
 * Empty marker interface that declares no methods.
 */
package com.quavivio.lingqian.sms;

public interface SmsMarker
{
}
