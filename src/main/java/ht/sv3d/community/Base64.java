/*
 * Encodes bytes as standard Base64 with NO_WRAP, so the result has no line breaks.
 */
package ht.sv3d.community;

/**
 * 登录时密码以 Base64 传输（标准字母表，不换行）。
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
