/*
 * Holder with no logic for two id and name strings plus a TextCallback reference.
 */
package com.lanvezo.app.login.model;

public final class ProgramPair {
    public com.lanvezo.app.login.callback.TextCallback statusInfo;
    public String programId;
    public String programName;
}
