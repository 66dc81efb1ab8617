package com.youdao.postgrad;

/**
 * A generated class to help track the resources for data binding. Each resource gets a unique integer identifier, and all
 * of them are stored as static fields in this class.
 */
public class BR {
  /**
   * Data-binding ids. _all (0) stands for every bound property, and the rest are numbered from 1.
   */
  public static final int _all = 0;

  public static final int check = 1;

  public static final int comment = 2;

  public static final int practice = 3;

  public static final int practiceItem = 4;

  public static final int word = 5;

  public static final int wordheader = 6;

  public static final int worditem = 7;
}
