// Stand-in for the Tencent IM SDK (V2TIM): groups and members of the in-memory IM.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    private static final int PAGE = 100;
    private final V2TIMManager im;

    V2TIMGroupManager(V2TIMManager im) {
        this.im = im;
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        im.call(callback, () -> {
            String me = im.me();
            List<V2TIMGroupInfo> joined = new ArrayList<>();
            for (V2TIMManager.Group g : im.groups.values()) if (g.members.containsKey(me)) joined.add(im.groupView(g, me));
            return joined;
        });
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        im.call(callback, () -> {
            String me = im.me();
            List<V2TIMGroupInfoResult> results = new ArrayList<>();
            for (String id : groupIDList) {
                V2TIMManager.Group g = im.groups.get(id);
                if (g != null) {
                    results.add(new V2TIMGroupInfoResult(0, "", im.groupView(g, me)));
                } else {
                    V2TIMGroupInfo missing = new V2TIMGroupInfo();
                    missing.groupID = id;
                    results.add(new V2TIMGroupInfoResult(V2TIMManager.ERR_GROUP_NOT_FOUND, "group not found: " + id, missing));
                }
            }
            return results;
        });
    }

    /** Owner or admin; applies the fields whose setters were called on info. */
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        im.run(callback, () -> {
            String me = im.me();
            V2TIMManager.Group g = im.group(info.groupID);
            im.requireManager(g, me);
            V2TIMGroupInfo stored = g.info;
            List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
            if ((info.modified & V2TIMGroupInfo.SET_NAME) != 0) {
                stored.groupName = info.groupName;
                changes.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME, info.groupName));
            }
            if ((info.modified & V2TIMGroupInfo.SET_INTRODUCTION) != 0) {
                stored.introduction = info.introduction;
                changes.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION, info.introduction));
            }
            if ((info.modified & V2TIMGroupInfo.SET_NOTIFICATION) != 0) {
                stored.notification = info.notification;
                changes.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION, info.notification));
            }
            if ((info.modified & V2TIMGroupInfo.SET_FACE_URL) != 0) {
                stored.faceUrl = info.faceUrl;
                changes.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE_URL, info.faceUrl));
            }
            if ((info.modified & V2TIMGroupInfo.SET_ADD_OPT) != 0) {
                stored.groupAddOpt = info.groupAddOpt;
                changes.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_GROUP_ADD_OPT, String.valueOf(info.groupAddOpt)));
            }
            if (changes.isEmpty()) return;
            groupInfoChanged(g, me, changes);
        });
    }

    private void groupInfoChanged(V2TIMManager.Group g, String opUser, List<V2TIMGroupChangeInfo> changes) {
        im.tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE, opUser, List.of(), changes, List.of());
        if (g.members.containsKey(im.loginUser)) im.emit(im.groupListeners, l -> l.onGroupInfoChanged(g.info.groupID, changes));
    }

    /** filter: V2TIM_GROUP_MEMBER_FILTER_*; nextSeq is the index to continue from, 0 for the start. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        im.call(callback, () -> {
            V2TIMManager.Group g = im.group(groupID);
            im.member(g, im.me());
            List<V2TIMGroupMemberFullInfo> matching = new ArrayList<>();
            for (V2TIMGroupMemberFullInfo m : g.members.values()) {
                boolean match = filter == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL
                        || (filter & V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_OWNER) != 0 && m.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER
                        || (filter & V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ADMIN) != 0 && m.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN
                        || (filter & V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_COMMON) != 0 && m.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
                if (match) matching.add(im.memberView(g, m.userID));
            }
            int from = (int) Math.min(nextSeq, matching.size());
            int to = Math.min(from + PAGE, matching.size());
            return new V2TIMGroupMemberInfoResult(to >= matching.size() ? 0 : to, new ArrayList<>(matching.subList(from, to)));
        });
    }

    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        im.call(callback, () -> {
            V2TIMManager.Group g = im.group(groupID);
            List<V2TIMGroupMemberFullInfo> found = new ArrayList<>();
            for (String id : memberList) if (g.members.containsKey(id)) found.add(im.memberView(g, id));
            return found;
        });
    }

    /** Sets the name card: one's own, or anyone's as owner or admin. */
    public void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback callback) {
        im.run(callback, () -> {
            String me = im.me();
            V2TIMManager.Group g = im.group(groupID);
            if (!me.equals(info.userID)) im.requireManager(g, me);
            // Only the name card of info is applied; the Tencent SDK also applies the member's
            // custom fields.
            im.member(g, info.userID).nameCard = info.nameCard;
            if (g.members.containsKey(im.loginUser)) {
                List<V2TIMGroupMemberChangeInfo> changes = List.of(new V2TIMGroupMemberChangeInfo());
                im.emit(im.groupListeners, l -> l.onMemberInfoChanged(groupID, changes));
            }
        });
    }

    /** Owner only; role is V2TIM_GROUP_MEMBER_ROLE_ADMIN or _MEMBER. */
    public void setGroupMemberRole(String groupID, String userID, int role, V2TIMCallback callback) {
        im.run(callback, () -> {
            String me = im.me();
            V2TIMManager.Group g = im.group(groupID);
            if (!me.equals(g.info.owner)) throw new V2TIMManager.ImError(V2TIMManager.ERR_NO_PERMISSION, "only the owner sets roles");
            if (role != V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN && role != V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER
                    || me.equals(userID)) {
                throw new V2TIMManager.ImError(V2TIMManager.ERR_INVALID_PARAMETERS, "invalid role change");
            }
            im.member(g, userID).role = role;
            boolean admin = role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN;
            im.tips(g, admin ? V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_SET_ADMIN : V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN,
                    me, List.of(userID), List.of(), List.of());
            V2TIMGroupMemberInfo op = im.memberInfo(g, me);
            List<V2TIMGroupMemberInfo> changed = List.of(im.memberInfo(g, userID));
            if (admin) im.emit(im.groupListeners, l -> l.onGrantAdministrator(groupID, op, changed));
            else im.emit(im.groupListeners, l -> l.onRevokeAdministrator(groupID, op, changed));
        });
    }

    public void transferGroupOwner(String groupID, String userID, V2TIMCallback callback) {
        im.run(callback, () -> {
            String me = im.me();
            V2TIMManager.Group g = im.group(groupID);
            if (!me.equals(g.info.owner)) throw new V2TIMManager.ImError(V2TIMManager.ERR_NO_PERMISSION, "only the owner can transfer the group");
            im.member(g, userID).role = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER;
            im.member(g, me).role = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
            g.info.owner = userID;
            groupInfoChanged(g, me, List.of(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_OWNER, userID)));
        });
    }

    /** Any member may invite; unknown members are added as common members. */
    public void inviteUserToGroup(String groupID, List<String> userList, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        im.call(callback, () -> {
            String me = im.me();
            V2TIMManager.Group g = im.group(groupID);
            // Membership of the caller is the only check here; in the Tencent SDK the group type
            // decides whether members may invite.
            im.member(g, me);
            List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
            List<String> added = new ArrayList<>();
            for (String id : userList) {
                boolean add = !V2TIMManager.empty(id) && !g.members.containsKey(id);
                if (add) {
                    im.addMember(g, id, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
                    added.add(id);
                }
                results.add(new V2TIMGroupMemberOperationResult(id, add ? V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC
                        : V2TIMGroupMemberOperationResult.OPERATION_RESULT_FAIL));
            }
            if (!added.isEmpty()) {
                im.tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE, me, added, List.of(), List.of());
                V2TIMGroupMemberInfo op = im.memberInfo(g, me);
                List<V2TIMGroupMemberInfo> invited = new ArrayList<>();
                for (String id : added) invited.add(im.memberInfo(g, id));
                im.emit(im.groupListeners, l -> l.onMemberInvited(groupID, op, invited));
            }
            return results;
        });
    }

    /** Owner or admin; the owner cannot be kicked and admins cannot kick admins. */
    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        im.call(callback, () -> {
            String me = im.me();
            V2TIMManager.Group g = im.group(groupID);
            im.requireManager(g, me);
            int myRole = g.members.get(me).role;
            List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
            List<String> kicked = new ArrayList<>();
            for (String id : memberList) {
                V2TIMGroupMemberFullInfo m = g.members.get(id);
                boolean kick = m != null && m.role < myRole;
                if (kick) kicked.add(id);
                results.add(new V2TIMGroupMemberOperationResult(id, kick ? V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC
                        : V2TIMGroupMemberOperationResult.OPERATION_RESULT_FAIL));
            }
            if (!kicked.isEmpty()) {
                im.tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED, me, kicked, List.of(), List.of());
                V2TIMGroupMemberInfo op = im.memberInfo(g, me);
                List<V2TIMGroupMemberInfo> gone = new ArrayList<>();
                for (String id : kicked) gone.add(im.memberInfo(g, id));
                g.members.keySet().removeAll(kicked);
                im.emit(im.groupListeners, l -> l.onMemberKicked(groupID, op, gone));
            }
            return results;
        });
    }

    /** The join requests of the groups the user owns or administers. */
    public void getGroupApplicationList(V2TIMValueCallback<V2TIMGroupApplicationResult> callback) {
        im.call(callback, () -> {
            String me = im.me();
            List<V2TIMGroupApplication> list = new ArrayList<>();
            for (V2TIMManager.Group g : im.groups.values()) {
                V2TIMGroupMemberFullInfo m = g.members.get(me);
                if (m != null && m.role >= V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN) list.addAll(g.applications);
            }
            return new V2TIMGroupApplicationResult(list);
        });
    }

    /**
     * reason is ignored here; the Tencent SDK passes it to the applicant with the result.
     */
    public void acceptGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handle(application, true, callback);
    }

    public void refuseGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handle(application, false, callback);
    }

    private void handle(V2TIMGroupApplication application, boolean agree, V2TIMCallback callback) {
        im.run(callback, () -> {
            String me = im.me();
            V2TIMManager.Group g = im.group(application.groupID);
            im.requireManager(g, me);
            if (application.handleStatus != V2TIMGroupApplication.V2TIM_GROUP_APPLICATION_HANDLE_STATUS_UNHANDLED) {
                throw new V2TIMManager.ImError(V2TIMManager.ERR_INVALID_PARAMETERS, "the request was already handled");
            }
            application.handleStatus = V2TIMGroupApplication.V2TIM_GROUP_APPLICATION_HANDLE_STATUS_HANDLED_BY_SELF;
            application.handleResult = agree ? V2TIMGroupApplication.V2TIM_GROUP_APPLICATION_HANDLE_RESULT_AGREE
                    : V2TIMGroupApplication.V2TIM_GROUP_APPLICATION_HANDLE_RESULT_REFUSE;
            if (agree && !g.members.containsKey(application.fromUser)) {
                im.addMember(g, application.fromUser, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
                im.membersEntered(g, List.of(application.fromUser));
                im.tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN, application.fromUser, List.of(application.fromUser), List.of(), List.of());
            }
        });
    }
}
