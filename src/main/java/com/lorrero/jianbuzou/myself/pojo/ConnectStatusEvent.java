/*
 * Holds a connection status event as an integer type paired with a serial string, each read and
 * written through plain getters and setters.
 */
package com.lorrero.jianbuzou.myself.pojo;

public class ConnectStatusEvent {
    private int type;
    private String Serial;

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String serial) {
        Serial = serial;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
