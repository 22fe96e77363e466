package com.quavivio.lingqian.sms;

/**
 * Single-method callback. Implementers receive one int and three strings in this order.
 */
public abstract interface CategoryKeyListener
{
  public abstract void onCategoryKey(int head, String name, String id, String parentId);
}
