package com.quavivio.lingqian.sms;

/**
 * Plain holder. total defaults to zero and label to null until set.
 */
public class ParseResult
{
  public String getLabel()
  {
    return this.label;
  }

  public void setTotal(int paramInt)
  {
    this.total = paramInt;
  }

  public void setLabel(String paramString)
  {
    this.label = paramString;
  }

  public int getTotal()
  {
    return this.total;
  }

  private int total;
  private String label;
}
