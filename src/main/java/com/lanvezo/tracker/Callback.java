/*
 * Empty interface with no methods; SendTask keeps a field of this type.
 */
package com.lanvezo.tracker;

public interface Callback {
}
