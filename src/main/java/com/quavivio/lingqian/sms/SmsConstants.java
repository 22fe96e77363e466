/*
 * Empty class; it declares no constants or other members.
 */
package com.quavivio.lingqian.sms;

public class SmsConstants
{
}
