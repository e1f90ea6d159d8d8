/*
 * Wraps one AnaJson in a Serializable holder so it can travel in a Bundle; the AnaJson and
 * everything it reaches must stay Serializable.
 */
package ht.sv3d.community.items;

import java.io.Serializable;

/**
 * 把 AnaJson 放进 Bundle（键 "json"）交给 WebHomeActivity。
 */
public class SerializableJson implements Serializable {

    private AnaJson anaJson;

    public AnaJson getAnaJson() {
        return anaJson;
    }

    public void setAnaJson(AnaJson anaJson) {
        this.anaJson = anaJson;
    }
}
