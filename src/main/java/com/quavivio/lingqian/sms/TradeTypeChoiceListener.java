package com.quavivio.lingqian.sms;

/**
 * Single-method callback. Implementers receive four strings in this fixed order.
 */
public abstract interface TradeTypeChoiceListener
{
  public abstract void onTradeTypeChosen(String name, String parentName, String id, String parentId);
}
