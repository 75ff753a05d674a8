// Stand-in for the Hyphenate (Easemob) chat SDK 3.x: the groups of the in-process chat service.
// A group id that this process has not seen yet stands for a group created elsewhere (open to join).
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite,
        EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval,
        EMGroupStylePublicOpenJoin
    }

    public static class EMGroupOptions {
        public int maxUsers;
        public EMGroupStyle style;

        public EMGroupOptions() {
        }
    }

    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private long nextId = 1000001L;

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    private String user() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user.isEmpty()) {
            throw new HyphenateException(201, "not logged in");
        }
        return user;
    }

    private EMGroup known(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(600, "invalid group id " + groupId);
        }
        return group;
    }

    private EMGroup onServer(String groupId) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId, groupId, "", false);
            groups.put(groupId, group);
        }
        return group;
    }

    /**
     * The desc, reason and maxUsers values are ignored here; the SDK sends them to the server with
     * the new group.
     */
    public synchronized EMGroup createGroup(String name, String desc, String[] members, String reason,
                                            EMGroupOptions options) throws HyphenateException {
        String owner = user();
        EMGroup group = new EMGroup(String.valueOf(nextId++), name, owner,
                options.style != EMGroupStyle.EMGroupStylePublicOpenJoin);
        group.members.add(owner);
        if (members != null) {
            group.members.addAll(Arrays.asList(members));
        }
        groups.put(group.groupId, group);
        return group;
    }

    /**
     * Any logged-in user may add members here; the SDK needs the owner's or an admin's rights.
     */
    public synchronized void addUsersToGroup(String groupId, String[] members) throws HyphenateException {
        user();
        known(groupId).members.addAll(Arrays.asList(members));
    }

    public synchronized void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        user();
        known(groupId).members.remove(username);
    }

    /** Joins an open group; 601 when already a member, 603 when the group needs an application. */
    public synchronized void joinGroup(String groupId) throws HyphenateException {
        String user = user();
        EMGroup group = onServer(groupId);
        if (group.members.contains(user)) {
            throw new HyphenateException(601, "already joined");
        }
        if (group.membersOnly) {
            throw new HyphenateException(603, "group needs approval to join");
        }
        group.members.add(user);
    }

    /** Applies to join; the owner's approval would add the user. */
    public synchronized void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        String user = user();
        EMGroup group = onServer(groupId);
        if (group.members.contains(user)) {
            throw new HyphenateException(601, "already joined");
        }
        group.applicants.add(user);
    }

    /**
     * Nothing is fetched here. An unknown id gives a placeholder named by its id, with no owner
     * and open to join, where the SDK asks the server.
     */
    public synchronized EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        user();
        return onServer(groupId);
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** The groups the logged-in user belongs to. */
    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> mine = new ArrayList<>();
        for (EMGroup group : groups.values()) {
            if (group.members.contains(client.getCurrentUser())) {
                mine.add(group);
            }
        }
        return mine;
    }

    public synchronized List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        user();
        return getAllGroups();
    }

    /**
     * This does nothing, whereas the SDK loads the stored groups from the local database.
     */
    public void loadAllGroups() {
    }
}
