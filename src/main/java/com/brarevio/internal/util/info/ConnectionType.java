package com.brarevio.internal.util.info;

/**
 * Network connection types, valued as OpenRTB's connectiontype list, which the ad request sends as
 * device[connectiontype]. DeviceInfo derives one from the active network: ethernet, wifi, or for a
 * mobile network the radio generation from its subtype; anything else is UNKNOWN. OpenRTB's 3
 * (cellular of unknown generation) is not used: such subtypes report UNKNOWN.
 */
public enum ConnectionType {
    UNKNOWN(0),
    ETHERNET(1),
    WIFI(2),
    CELLULAR_DATA_2G(4),
    CELLULAR_DATA_3G(5),
    CELLULAR_DATA_4G(6);

    private final int _value;

    ConnectionType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }
}
