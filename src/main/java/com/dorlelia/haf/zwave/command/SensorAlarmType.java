package com.dorlelia.haf.zwave.command;

public enum SensorAlarmType
{
    GENERAL(0x00),
    SMOKE(0x01),
    CO(0x02),
    CO2(0x03),
    HEAT(0x04),
    WATER_LEAK(0x05),
    /**
     * 0xFF is stored as byte -1, which still equals a received 0xFF byte.
     */
    RETURN_FIRST_ALARM_ON_SUPPORTED_LIST(0xFF);

    private byte value;

    SensorAlarmType(int value)
    {
        this.value = (byte) value;
    }

    public final byte getValue()
    {
        return value;
    }

    public static SensorAlarmType fromValue(byte value)
    {
        SensorAlarmType[] values = values();

        for (SensorAlarmType elem: values)
        {
            if (elem.value == value)
            {
                return elem;
            }
        }

        // Callers catch this and drop reports with unknown types, or skip the bit of a
        // supported-alarms report.
        throw new IllegalArgumentException("invalid value");
    }
}
