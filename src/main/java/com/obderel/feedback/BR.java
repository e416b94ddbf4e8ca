/*
 * Holds one int constant per data-binding property name, numbered 0 to 14.
 */
package com.obderel.feedback;

public class BR {
  /**
   * Each id pairs with the same name in DataBinderMapperImpl's InnerBrLookup, so renumbering here
   * must be matched there.
   */
  public static final int _all = 0;

  public static final int description = 1;

  public static final int email = 2;

  public static final int feedbackType = 3;

  public static final int frequencyName = 4;

  public static final int hasReportList = 5;

  public static final int isSendReady = 6;

  public static final int logPersistEnable = 7;

  public static final int needSelectApp = 8;

  public static final int needSelectFrequency = 9;

  public static final int phone = 10;

  public static final int problemAppName = 11;

  public static final int problemTypeName = 12;

  public static final int selected_frequency = 13;

  public static final int state = 14;
}
