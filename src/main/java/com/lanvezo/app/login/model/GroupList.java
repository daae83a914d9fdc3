/*
 * Holder with no logic for an untyped group list, a name and a ProgramCallback.
 */
package com.lanvezo.app.login.model;

import java.util.ArrayList;

public final class GroupList {
    public ArrayList groups;
    public com.lanvezo.app.login.callback.ProgramCallback groupInfo;
    public String groupName;
}
