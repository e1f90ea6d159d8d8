/*
 * Immutable holder for one preference string returned by SharedPreferencesUtil.readspf, fixed at
 * construction.
 */
package ht.sv3d.community;

/**
 * SharedPreferencesUtil.readspf 读出的值；没有保存过时为 ""。
 */
public class SharedPreferencesObject {

    private final String value;

    public SharedPreferencesObject(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
