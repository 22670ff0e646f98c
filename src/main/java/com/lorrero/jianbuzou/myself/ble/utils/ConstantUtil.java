/*
 * Holds the constants the BLE code shares: request and result codes for binding, intent actions
 * and an extra key for broadcasts, and GATT identifiers. Each measurement and config identifier
 * kept as text also has a parsed java.util.UUID twin. The twins are built once when the class
 * loads, so callers need not parse the strings again.
 */
package com.lorrero.jianbuzou.myself.ble.utils;

import java.util.UUID;

public class ConstantUtil
{

    public static final int BIND_CANCEL = 1025;

    public static final int BIND_OK = 3051;

    public static final int BIND_REQUEST_CODE = 0x99;

    /**
     * Uses the Bluetooth base UUID form, 0000xxxx-0000-1000-8000-00805f9b34fb, as do the four DS_
     * values below. The two measurement UUIDs further down use a different base.
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public static final String DEVICE_MANAGER_LOCAL = "DeviceManager.p";

    public static final String DS_CONFIG_READ = "00001528-0000-1000-8000-00805f9b34fb";

    public static final String DS_CONFIG_WRITE = "00001529-0000-1000-8000-00805f9b34fb";

    public static final String DS_MEASUREMENT_READ = "00001526-0000-1000-8000-00805f9b34fb";

    public static final String DS_MEASUREMENT_WRITE = "00001527-0000-1000-8000-00805f9b34fb";

    public final static String EXTRA_DATA = "com.lorrero.jianbuzou.view.setting.ble.EXTRA_DATA";

    public final static String INTENT_ACTION_BLE_SCAN = "com.lorrero.jianbuzou.ACTION_BLE_SCAN";

    public final static String INTENT_ACTION_CONN_BLE = "com.lorrero.jianbuzou.ACTION_CONN_BLE";

    /**
     * AlertTimerUtil sets this action on the intents it both schedules and cancels, so the two
     * always agree on it.
     */
    public final static String INTENT_ACTION_NO_RESPONSE_CMD = "com.lorrero.jianbuzou.ACTION_NO_REPONSE_CMD";
    
    public final static String INTENT_ACTION_PRESS_HOME = "com.lorrero.jianbuzou.ACTION_PRESS_HOME";

    public final static int KEY_TO_MAIN_DATA = 666666;

    public final static String ACTION_GATT_CONNECTED = "com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_CONNECTED";

    public final static String ACTION_GATT_DISCONNECTED = "com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_DISCONNECTED";

    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_SERVICES_DISCOVERED";

    public final static String ACTION_DATA_AVAILABLE = "com.lorrero.jianbuzou.view.setting.ble.ACTION_DATA_AVAILABLE";

    public final static String UUID_KEY_DATA = "fda50693-a4e2-4fb1-afcf-c6eb07647825";

    public static final String JBQ_MEASUREMENT = "01021525-0138-4968-bd13-824f74be866c";

    public static final String WEIGHT_MEASUREMENT = "03011525-0138-4968-bd13-824f74be866c";

    /**
     * UUID.fromString runs during static initialisation. A malformed string in any of these
     * constants would make the first use of the class fail, so edit them with care.
     */
    public static final UUID UUID_DS_MEASUREMENT_JBQ = UUID.fromString(JBQ_MEASUREMENT);

    public static final UUID UUID_DS_MEASUREMENT_WEIGHT = UUID.fromString(WEIGHT_MEASUREMENT);

    public static final UUID UUID_DS_MEASUREMENT_READ = UUID.fromString(DS_MEASUREMENT_READ);

    public static final UUID UUID_DS_MEASUREMENT_WRITE = UUID.fromString(DS_MEASUREMENT_WRITE);

    public static final UUID UUID_DS_CONFIG_READ = UUID.fromString(DS_CONFIG_READ);

    public static final UUID UUID_DS_CONFIG_WRITE = UUID.fromString(DS_CONFIG_WRITE);

}
