/*
 * Declares no methods; implementing it adds only a type.
 */
package com.lanvezo.app.login.callback;

public interface Marker {
}
