/*
 * Holds one Placeholder, created eagerly when this class is first initialized.
 */
package com.lanvezo.tracker;

final class SingletonHolder {

  static final Placeholder instance = new Placeholder();
}
