package com.quavivio.lingqian.sms;

/**
 * Plain holder. status defaults to zero and text to null until set.
 */
public class ParseResult
{
  public String getText()
  {
    return this.text;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public int getStatus()
  {
    return this.status;
  }

  private int status;
  private String text;
}
