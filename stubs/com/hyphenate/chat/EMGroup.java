// Stand-in for the Hyphenate (Easemob) chat SDK 3.x: a chat group of the in-process chat service.
package com.hyphenate.chat;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMGroup {

    final String groupId;
    final String groupName;
    final String owner;
    final boolean membersOnly;
    final Set<String> members = new LinkedHashSet<>();
    final Set<String> applicants = new LinkedHashSet<>();

    EMGroup(String groupId, String groupName, String owner, boolean membersOnly) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.membersOnly = membersOnly;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    /** True when joining needs an application that the owner approves. */
    public boolean isMembersOnly() {
        return membersOnly;
    }
}
