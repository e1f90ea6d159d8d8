/*
 * Holds the current user id in a static field that starts as an empty string and is replaced by
 * setUserinfo_userid.
 */
package ht.sv3d.community;

/**
 * 进程内的全局设置：当前登录用户的 id。
 */
public class DefaultSetting {

    private static String userinfo_userid = "";

    public static void setUserinfo_userid(String userid) {
        userinfo_userid = userid;
    }
}
