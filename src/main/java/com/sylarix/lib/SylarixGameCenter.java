/*
 * A static facade that forwards game-service calls to a single IGameCenter registered through
 * init. While no implementation is registered, each query returns a fixed default and each command
 * does nothing. The defaults are false, -1, an empty string, an empty array and a Friend with
 * empty fields. Friend is a read-only record of id, nickname and picture URL. The native methods
 * at the end are implemented in the loaded native library.
 */
package com.sylarix.lib;

public class SylarixGameCenter {
    public static class Friend {
        public Friend(String id, String nickName, String picUrl) {
            this.id = id;
            this.nickname = nickName;
            this.picUrl = picUrl;
        }

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPicUrl() {
            return picUrl;
        }

        private String id;
        private String nickname;
        private String picUrl;
    }

    public interface IGameCenter {
        public boolean isSupported();
        public void showAuth();
        public void showAchievements();
        public void setAchievementProgress(String achievement_id, float progress);
        public void showLeaderboard(String leaderboardId);
        public void setLeaderboardScore(String leaderboardId, long score);
        public boolean isAuthenticated();
        public void signOutGC();
        public void submitData();
        public int getErrorCode();
        public String getPlayerName();
        public String getPlayerId();
        public String getPlayerPicUrl();
        public boolean loadFriends();
        public boolean isLoadingFriends();
        public boolean hasFriends();
        public String[] getFriendIds();
        public Friend getFriend(String userId);
        public void loadUserPic(String userId);
    }

    /**
     * Replaces any earlier implementation; passing null brings back the default behaviour of every
     * method.
     */
    public static void init(IGameCenter gameCenter){
        impl = gameCenter;
    }

    public static boolean isSupported(){
        if (null == impl)
            return false;
        return impl.isSupported();
    }

    public static void showAuth(){
        if (null != impl)
            impl.showAuth();
    }

    /**
     * The facade name differs from the interface, which calls it signOutGC.
     */
    public static void signOut(){
        if (null != impl)
            impl.signOutGC();
    }

    public static boolean isAuthenticated(){
        if (null == impl)
            return false;
        return impl.isAuthenticated();
    }

    /**
     * Returns -1 when nothing is registered, which callers can tell apart from codes the
     * implementation reports.
     */
    public static int getErrorCode(){
        if (null == impl)
            return -1;
        return impl.getErrorCode();
    }

    public static void showAchievements(){
        if (null != impl)
            impl.showAchievements();
    }

    public static void setAchievementProgress(String id, float progress){
        if( null != impl )
            impl.setAchievementProgress( id, progress );
    }

    public static void showLeaderboard(String leaderboardId){
        if (null != impl)
            impl.showLeaderboard(leaderboardId);
    }
    public static void setLeaderboardScore(String leaderboardId, long score){
        if( null != impl )
            impl.setLeaderboardScore( leaderboardId, score);
    }

    public static void submitData() {
        if (null != impl)
            impl.submitData();
    }

    public static String getPlayerName() {
        if (null == impl)
            return "";
        return impl.getPlayerName();
    }

    public static String getPlayerId() {
        if (null == impl)
            return "";
        return impl.getPlayerId();
    }

    public static String getPlayerPicUrl() {
        if (null == impl)
            return "";
        return impl.getPlayerPicUrl();
    }

    public static boolean loadFriends() {
        if (null == impl)
            return false;
        return impl.loadFriends();
    }

    public static boolean isLoadingFriends() {
        if (null == impl)
            return false;
        return impl.isLoadingFriends();
    }

    public static boolean hasFriends(){
        if (null == impl)
            return false;
        return impl.hasFriends();
    }

    /**
     * Returns a new empty array rather than null when nothing is registered.
     */
    public static String[] getFriendIds(){
        if (null == impl)
            return new String[0];
        return impl.getFriendIds();
    }

    /**
     * Without an implementation this returns a placeholder Friend, never null; with one, the
     * result is whatever the implementation returns for that id.
     */
    public static Friend getFriend(String friendId){
        if (null == impl)
            return new Friend("", "", "");
        return impl.getFriend(friendId);
    }

    /**
     * Silently does nothing without an implementation, so no picture-loaded callback follows.
     */
    public static void loadUserPic(String userId){
        if (null == impl)
            return ;
        impl.loadUserPic(userId);
    }


    /**
     * Declared here so Java code can report friend loads, picture loads, sign-in and achievement
     * loads back to native code.
     */
    public static native void nativeLoadFriendsCompleted(boolean successful);
    public static native void nativeUserPicLoaded(String user_id, String path);
    public static native void nativeSignInCompleted();
    public static native void nativeAchievementsLoaded();


    /**
     * Null until init is called; each facade method checks it on every call.
     */
    private static IGameCenter impl;
}
