/*
 * Lists the multilevel sensor types with their one-byte codes, which run without gaps from 0x01 to
 * 0x1F. It maps a code back to its constant for SensorMultilevelHandler, which decodes type bytes
 * and supported-type bitmasks with it.
 */
package com.dorlelia.haf.zwave.command;

public enum SensorType
{
    Temperature(0x01),
    General(0x02),
    Luminance(0x03),
    Power(0x04),
    Humidity(0x05),
    Velocity(0x06),
    Direction(0x07),
    AtmosphericPressure(0x08),
    BarometricPressure(0x09),
    SolarRadiation(0x0A),
    DewPoint(0x0B),
    RainRate(0x0C),
    TideLevel(0x0D),
    Weigt(0x0E),
    Voltage(0x0F),
    Current(0x10),
    CO2Level(0x11),
    AirFlow(0x12),
    TankCapcity(0x13),
    Distance(0x14),
    AnglePosition(0x15),
    Rotation(0x16),
    WaterTemperature(0x17),
    SoilTemperature(0x18),
    SeismicIntensity(0x19),
    SeismicMagnitude(0x1A),
    Ultraviolet(0x1B),
    ElectricalResistivity(0x1C),
    ElectricalConductivity(0x1D),
    Loudness(0x1E),
    Moisture(0x1F);

    private byte    value;

    /**
     * Codes are stored as bytes, and all of them are below 0x80, so they stay positive.
     */
    SensorType(int value)
    {
        this.value = (byte) value;
    }

    public final byte getValue()
    {
        return value;
    }

    /**
     * fromValue runs a linear search over values(); a code of 0x00, above 0x1F or negative matches
     * nothing and throws.
     */
    public static SensorType fromValue(byte value)
    {
        SensorType[] values = values();

        for (SensorType elem: values)
        {
            if (elem.value == value)
            {
                return elem;
            }
        }

        // Callers catch this and drop the report, or skip the bit of a supported-types report.
        throw new IllegalArgumentException("invalid value");
    }
}
