package com.mitefen.tv.screen;

/**
 * Ids for bindable variables; _all (0) means every property changed.
 */
public class BR {
  public static final int _all = 0;

  /**
   * Ids passed to setVariable and notifyPropertyChanged; each binding class accepts only its own.
   */
  public static final int playItem = 1;

  public static final int text = 2;
}
