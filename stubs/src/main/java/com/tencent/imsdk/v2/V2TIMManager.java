// Stand-in for the Tencent IM SDK (V2TIM): a working IM kept in memory and shared by the accounts that log in within this process.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Keeps users, groups, conversations, blacklists and messages in this process's memory, so every
 * account that logs in here shares one server, whereas the real SDK is a client of the remote IM
 * service. Each operation runs under this object's lock and queues its listener calls. Once the
 * lock is released, those calls and the callback run on the calling thread before the method
 * returns, whereas the real SDK answers asynchronously after the server replies.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_OWNER_CANNOT_QUIT = 10009;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_ALREADY_MEMBER = 10013;
    static final int ERR_GROUP_ID_IN_USE = 10021;
    static final int ERR_IN_PEER_BLACKLIST = 20007;
    static final int ERR_REVOKE_TIME_LIMIT = 20016;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager(INSTANCE);
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager(INSTANCE);
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager(INSTANCE);
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager(INSTANCE);

    // The state below is guarded by this object.
    String loginUser;
    final Map<String, V2TIMUserFullInfo> users = new HashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    /** owner -> conversation id -> conversation. */
    final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    /** owner -> users the owner blocked. */
    final Map<String, Set<String>> blackLists = new HashMap<>();
    /** owner -> conversation id -> receive option. */
    final Map<String, Map<String, Integer>> recvOpts = new HashMap<>();
    private long lastSeq;
    private long lastID;
    private final List<Runnable> events = new ArrayList<>();
    /** Where the server keeps a sent picture's bytes, answering the address that serves them (set by the backend replacement). */
    java.util.function.Function<byte[], String> fileStore;

    final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMFriendshipListener> friendListeners = new CopyOnWriteArrayList<>();

    static final class Group {
        final V2TIMGroupInfo info = new V2TIMGroupInfo();
        final Map<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
        final List<V2TIMGroupApplication> applications = new ArrayList<>();
        long seq;
    }

    static final class ImError extends Exception {
        final int code;

        ImError(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    interface Op {
        void run() throws ImError;
    }

    interface Fn<T> {
        T get() throws ImError;
    }

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        groupListeners.add(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    /** The UserSig cannot be checked without the IM service; it only has to be present. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        // Works without any initSDK step, which this class lacks, whereas the real SDK rejects
        // login before initialization. The conversation sync start and finish events fire at once,
        // with nothing fetched.
        run(callback, () -> {
            if (empty(userID) || empty(userSig)) throw new ImError(ERR_INVALID_PARAMETERS, "userID and userSig are required");
            loginUser = userID;
            user(userID);
            emit(conversationListeners, V2TIMConversationListener::onSyncServerStart);
            emit(conversationListeners, V2TIMConversationListener::onSyncServerFinish);
        });
    }

    public void logout(V2TIMCallback callback) {
        run(callback, () -> loginUser = null);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized int getLoginStatus() {
        // Never reports the real SDK's logging-in status, because login here completes within the
        // call.
        return loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGE_MANAGER.sendMessage(MESSAGE_MANAGER.createTextMessage(text), userID, null, 0, false, null, callback);
    }

    /**
     * The IM server's REST send: a text from any account (the app's backend sends as its notice
     * accounts and on behalf of users); the logged-in user's listeners hear it as usual.
     */
    public String sendC2CTextMessageFrom(String fromUserID, String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        // Skips the login check, so this works even with nobody logged in; the real client SDK can
        // only send as the logged-in account.
        V2TIMMessage m = MESSAGE_MANAGER.createTextMessage(text);
        call(callback, () -> send(fromUserID, m, userID, null));
        return m.msgID;
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGE_MANAGER.sendMessage(MESSAGE_MANAGER.createCustomMessage(customData), userID, null, 0, false, null, callback);
    }

    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGE_MANAGER.sendMessage(MESSAGE_MANAGER.createTextMessage(text), null, groupID, priority, false, null, callback);
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGE_MANAGER.sendMessage(MESSAGE_MANAGER.createCustomMessage(customData), null, groupID, priority, false, null, callback);
    }

    /** An empty groupID gets a generated one; "Public" groups take join requests, "Work" groups only invitations. */
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        call(callback, () -> {
            String me = me();
            // Generated IDs come from a counter that newMessageID also advances, so they are
            // sequential, unlike the IDs the real service assigns.
            String id = empty(groupID) ? "@TGS#" + (++lastID) : groupID;
            if (groups.containsKey(id)) throw new ImError(ERR_GROUP_ID_IN_USE, "group ID in use: " + id);
            Group g = new Group();
            g.info.groupID = id;
            g.info.groupType = groupType;
            g.info.groupName = groupName;
            g.info.owner = me;
            g.info.createTime = now();
            g.info.groupAddOpt = "Public".equals(groupType) ? V2TIMGroupInfo.V2TIM_GROUP_ADD_AUTH
                    : "Work".equals(groupType) ? V2TIMGroupInfo.V2TIM_GROUP_ADD_FORBID : V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY;
            groups.put(id, g);
            addMember(g, me, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER);
            emit(groupListeners, l -> l.onGroupCreated(id));
            return id;
        });
    }

    /** Joins at once, or leaves a join request when the group approves members. */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        run(callback, () -> {
            String me = me();
            Group g = group(groupID);
            if (g.members.containsKey(me)) throw new ImError(ERR_ALREADY_MEMBER, "already a member of " + groupID);
            int opt = g.info.groupAddOpt;
            if (opt == V2TIMGroupInfo.V2TIM_GROUP_ADD_FORBID) throw new ImError(ERR_NO_PERMISSION, groupID + " takes no join requests");
            if (opt == V2TIMGroupInfo.V2TIM_GROUP_ADD_AUTH) {
                for (V2TIMGroupApplication a : g.applications) {
                    if (me.equals(a.fromUser) && a.handleStatus == V2TIMGroupApplication.V2TIM_GROUP_APPLICATION_HANDLE_STATUS_UNHANDLED) return;
                }
                V2TIMGroupApplication a = new V2TIMGroupApplication();
                a.groupID = groupID;
                a.fromUser = me;
                a.requestMsg = message;
                g.applications.add(a);
                return;
            }
            addMember(g, me, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
            membersEntered(g, List.of(me));
            tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN, me, List.of(me), List.of(), List.of());
        });
    }

    /** The owner has to transfer or dismiss the group instead. */
    public void quitGroup(String groupID, V2TIMCallback callback) {
        run(callback, () -> {
            String me = me();
            Group g = group(groupID);
            member(g, me);
            if (me.equals(g.info.owner)) throw new ImError(ERR_OWNER_CANNOT_QUIT, "the owner cannot quit " + groupID);
            tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT, me, List.of(me), List.of(), List.of());
            g.members.remove(me);
            emit(groupListeners, l -> l.onQuitFromGroup(groupID));
        });
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        run(callback, () -> {
            String me = me();
            Group g = group(groupID);
            if (!me.equals(g.info.owner)) throw new ImError(ERR_NO_PERMISSION, "only the owner can dismiss " + groupID);
            V2TIMGroupMemberInfo op = memberInfo(g, me);
            groups.remove(groupID);
            emit(groupListeners, l -> l.onGroupDismissed(groupID, op));
        });
    }

    /** Changes the nickname and avatar that are set in info. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        run(callback, () -> {
            // Other profile fields set in info are ignored here, while the real SDK saves them as
            // well.
            V2TIMUserFullInfo self = user(me());
            if (info.nickName != null) self.nickName = info.nickName;
            if (info.faceUrl != null) self.faceUrl = info.faceUrl;
            V2TIMUserFullInfo updated = self.copy();
            emit(sdkListeners, l -> l.onSelfInfoUpdated(updated));
        });
    }

    /** The IM server's REST profile set: an account's nickname and avatar (the app's backend keeps them). */
    public void setUserInfoFrom(String userID, String nickName, String faceUrl) {
        run(null, () -> {
            V2TIMUserFullInfo u = user(userID);
            u.nickName = nickName;
            u.faceUrl = faceUrl;
        });
    }

    /** The server's file store, which a sent picture goes to (as the SDK uploads it), every size then at its address. */
    public synchronized void setFileStore(java.util.function.Function<byte[], String> store) {
        fileStore = store;
    }

    /** The IM server's REST admin: a new server starts empty (no login, users, groups, conversations or messages). */
    public synchronized void resetServer() {
        loginUser = null;
        users.clear();
        groups.clear();
        conversations.clear();
        blackLists.clear();
        recvOpts.clear();
        events.clear();
    }

    // ---- shared by the managers ----

    void run(V2TIMCallback callback, Op op) {
        // The callback and the queued listener calls run on the caller's thread before this
        // returns, not asynchronously as in the real SDK. They run only after the lock is
        // released, so a listener or callback may call back into this manager.
        ImError error = null;
        List<Runnable> fired;
        synchronized (this) {
            try {
                op.run();
            } catch (ImError e) {
                error = e;
            }
            fired = drain();
        }
        for (Runnable r : fired) r.run();
        if (callback == null) return;
        if (error == null) callback.onSuccess();
        else callback.onError(error.code, error.getMessage());
    }

    <T> void call(V2TIMValueCallback<T> callback, Fn<T> fn) {
        ImError error = null;
        T value = null;
        List<Runnable> fired;
        synchronized (this) {
            try {
                value = fn.get();
            } catch (ImError e) {
                error = e;
            }
            fired = drain();
        }
        for (Runnable r : fired) r.run();
        if (callback == null) return;
        if (error == null) callback.onSuccess(value);
        else callback.onError(error.code, error.getMessage());
    }

    private List<Runnable> drain() {
        List<Runnable> fired = new ArrayList<>(events);
        events.clear();
        return fired;
    }

    /** Queues a listener call; it runs once the current operation has finished. */
    <L> void emit(List<L> listeners, Consumer<L> call) {
        for (L l : listeners) events.add(() -> call.accept(l));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static long now() {
        // Uses this device's clock, in seconds, where the real SDK stamps messages with the
        // server's time.
        return System.currentTimeMillis() / 1000;
    }

    synchronized String newMessageID() {
        return "msg-" + (++lastID) + "-" + System.currentTimeMillis();
    }

    String me() throws ImError {
        if (loginUser == null) throw new ImError(ERR_NOT_LOGGED_IN, "not logged in");
        return loginUser;
    }

    V2TIMUserFullInfo user(String userID) {
        return users.computeIfAbsent(userID, id -> {
            V2TIMUserFullInfo u = new V2TIMUserFullInfo();
            u.userID = id;
            return u;
        });
    }

    Group group(String groupID) throws ImError {
        Group g = groupID == null ? null : groups.get(groupID);
        if (g == null) throw new ImError(ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
        return g;
    }

    V2TIMGroupMemberFullInfo member(Group g, String userID) throws ImError {
        V2TIMGroupMemberFullInfo m = g.members.get(userID);
        if (m == null) throw new ImError(ERR_NO_PERMISSION, userID + " is not a member of " + g.info.groupID);
        return m;
    }

    /** Throws unless the user is the owner or an admin of the group. */
    void requireManager(Group g, String userID) throws ImError {
        if (member(g, userID).role < V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN) {
            throw new ImError(ERR_NO_PERMISSION, "only the owner or an admin may do this in " + g.info.groupID);
        }
    }

    Set<String> blackList(String owner) {
        return blackLists.computeIfAbsent(owner, k -> new LinkedHashSet<>());
    }

    Map<String, V2TIMConversation> conversations(String owner) {
        return conversations.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    int recvOpt(String owner, String conversationID) {
        Map<String, Integer> opts = recvOpts.get(owner);
        Integer opt = opts == null ? null : opts.get(conversationID);
        return opt == null ? 0 : opt;
    }

    void addMember(Group g, String userID, int role) {
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        m.userID = userID;
        m.role = role;
        m.joinTime = now();
        g.members.put(userID, m);
    }

    /** Tells the listeners of the logged-in user, when a member, about new members. */
    void membersEntered(Group g, List<String> userIDs) {
        if (!g.members.containsKey(loginUser)) return;
        List<V2TIMGroupMemberInfo> entered = new ArrayList<>();
        for (String id : userIDs) entered.add(memberInfo(g, id));
        emit(groupListeners, l -> l.onMemberEnter(g.info.groupID, entered));
    }

    /** A member as others see it: profile plus group name card. */
    V2TIMGroupMemberFullInfo memberView(Group g, String userID) {
        V2TIMGroupMemberFullInfo stored = g.members.get(userID);
        V2TIMGroupMemberFullInfo m = stored == null ? new V2TIMGroupMemberFullInfo() : stored.copy();
        V2TIMUserFullInfo u = user(userID);
        m.userID = userID;
        m.nickName = u.nickName;
        m.faceUrl = u.faceUrl;
        return m;
    }

    V2TIMGroupMemberInfo memberInfo(Group g, String userID) {
        V2TIMGroupMemberFullInfo full = memberView(g, userID);
        V2TIMGroupMemberInfo m = new V2TIMGroupMemberInfo();
        m.userID = full.userID;
        m.nickName = full.nickName;
        m.nameCard = full.nameCard;
        m.faceUrl = full.faceUrl;
        return m;
    }

    /** The group as the viewer sees it. */
    V2TIMGroupInfo groupView(Group g, String viewer) {
        V2TIMGroupInfo info = g.info.copy();
        info.memberCount = g.members.size();
        info.recvOpt = recvOpt(viewer, "group_" + info.groupID);
        V2TIMGroupMemberFullInfo m = g.members.get(viewer);
        info.role = m == null ? 0 : m.role;
        info.joinTime = m == null ? 0 : m.joinTime;
        return info;
    }

    /** The conversation as its owner sees it. */
    V2TIMConversation conversationView(String owner, V2TIMConversation c) {
        V2TIMConversation v = c.copy();
        if (c.groupID != null) {
            Group g = groups.get(c.groupID);
            v.showName = g == null ? c.groupID : g.info.groupName;
            v.faceUrl = g == null ? null : g.info.faceUrl;
        } else {
            V2TIMUserFullInfo u = user(c.userID);
            v.showName = empty(u.nickName) ? c.userID : u.nickName;
            v.faceUrl = u.faceUrl;
        }
        v.recvOpt = recvOpt(owner, c.conversationID);
        return v;
    }

    int totalUnread(String owner) {
        int total = 0;
        for (V2TIMConversation c : conversations(owner).values()) total += c.unreadCount;
        return total;
    }

    /** Tells the listeners about a changed conversation of the logged-in user. */
    void conversationChanged(String owner, V2TIMConversation c, boolean created, boolean unreadChanged) {
        if (!owner.equals(loginUser)) return;
        List<V2TIMConversation> changed = List.of(conversationView(owner, c));
        if (created) emit(conversationListeners, l -> l.onNewConversation(changed));
        else emit(conversationListeners, l -> l.onConversationChanged(changed));
        if (unreadChanged) {
            long total = totalUnread(owner);
            emit(conversationListeners, l -> l.onTotalUnreadMessageCountChanged(total));
        }
    }

    V2TIMConversation conversation(String owner, String conversationID) throws ImError {
        V2TIMConversation c = conversations(owner).get(conversationID);
        if (c == null) throw new ImError(ERR_INVALID_PARAMETERS, "no conversation " + conversationID);
        return c;
    }

    /** Marks all messages of one of the owner's conversations as read; nothing happens when there is none. */
    void markRead(String owner, String conversationID) {
        V2TIMConversation c = conversations(owner).get(conversationID);
        if (c == null || (c.unreadCount == 0 && c.groupAtInfoList.isEmpty())) return;
        c.unreadCount = 0;
        c.groupAtInfoList.clear();
        conversationChanged(owner, c, false, true);
    }

    /** Sends m from the logged-in user to a user or a group; every participant gets a copy. */
    V2TIMMessage send(V2TIMMessage m, String receiver, String groupID) throws ImError {
        return send(me(), m, receiver, groupID);
    }

    /** Sends m from the account me to a user or a group; every participant gets a copy. */
    V2TIMMessage send(String me, V2TIMMessage m, String receiver, String groupID) throws ImError {
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
        boolean toGroup = !empty(groupID);
        if (toGroup == !empty(receiver)) throw new ImError(ERR_INVALID_PARAMETERS, "give either a receiver or a group");
        V2TIMUserFullInfo self = user(me);
        // Without a file store, every image size keeps the local path as its URL, while the real
        // SDK always uploads the picture before sending.
        if (m.imageElem != null && fileStore != null) m.imageElem.upload(fileStore);
        Collection<String> owners;
        if (toGroup) {
            Group g = group(groupID);
            m.nameCard = member(g, me).nameCard;
            m.groupID = groupID;
            m.seq = ++g.seq;
            owners = new ArrayList<>(g.members.keySet());
        } else {
            if (blackList(receiver).contains(me)) throw new ImError(ERR_IN_PEER_BLACKLIST, receiver + " has blocked you");
            m.userID = receiver;
            m.seq = ++lastSeq;
            owners = new LinkedHashSet<>(List.of(me, receiver));
        }
        m.sender = me;
        m.nickName = self.nickName;
        m.faceUrl = self.faceUrl;
        m.timestamp = now();
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        for (String owner : owners) store(owner, owner.equals(me) ? m : m.copy());
        return m;
    }

    /** Adds a copy of a message to its owner's conversation. */
    void store(String owner, V2TIMMessage msg) {
        msg.self = owner.equals(msg.sender);
        if (msg.groupID == null && !msg.self) msg.userID = msg.sender;
        String id = msg.groupID != null ? "group_" + msg.groupID : "c2c_" + msg.userID;
        Map<String, V2TIMConversation> all = conversations(owner);
        V2TIMConversation c = all.get(id);
        boolean created = c == null;
        if (created) {
            c = new V2TIMConversation();
            c.conversationID = id;
            c.type = msg.groupID != null ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;
            c.groupID = msg.groupID;
            c.userID = msg.groupID != null ? null : msg.userID;
            all.put(id, c);
        }
        c.messages.add(msg);
        c.lastMessage = msg;
        boolean unread = !msg.self && msg.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS;
        if (unread) {
            c.unreadCount++;
            boolean atMe = msg.groupAtUserList.contains(owner);
            boolean atAll = msg.groupAtUserList.contains(V2TIMGroupAtInfo.AT_ALL_TAG);
            if (atMe || atAll) {
                int type = atMe && atAll ? V2TIMGroupAtInfo.TIM_AT_ALL_AT_ME : atMe ? V2TIMGroupAtInfo.TIM_AT_ME : V2TIMGroupAtInfo.TIM_AT_ALL;
                c.groupAtInfoList.add(new V2TIMGroupAtInfo(msg.seq, type));
            }
        }
        conversationChanged(owner, c, created, unread);
        if (!msg.self && owner.equals(loginUser)) emit(msgListeners, l -> l.onRecvNewMessage(msg));
    }

    /** Records a group event as a tips message for the members and the extra owners. */
    void tips(Group g, int type, String opUser, List<String> memberIDs, List<V2TIMGroupChangeInfo> changes, Collection<String> extraOwners) {
        List<V2TIMGroupMemberInfo> members = new ArrayList<>();
        for (String id : memberIDs) members.add(memberInfo(g, id));
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = newMessageID();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS;
        m.groupTipsElem = new V2TIMGroupTipsElem(g.info.groupID, type, memberInfo(g, opUser), members, changes);
        m.groupID = g.info.groupID;
        m.sender = opUser;
        m.timestamp = now();
        m.seq = ++g.seq;
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        Set<String> owners = new LinkedHashSet<>(g.members.keySet());
        owners.addAll(extraOwners);
        for (String owner : owners) store(owner, m.copy());
    }

    /** Message copies of the owner with these IDs, in conversation order. */
    List<V2TIMMessage> findMessages(String owner, Collection<String> msgIDs) {
        Set<String> wanted = new HashSet<>(msgIDs);
        List<V2TIMMessage> found = new ArrayList<>();
        for (V2TIMConversation c : conversations(owner).values()) {
            for (V2TIMMessage m : c.messages) if (wanted.contains(m.msgID)) found.add(m);
        }
        return found;
    }
}
