package com.renvaren.tgv.lib;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the native integer values of a {@link TGVEnum} enumeration back to its constants.
 */
public abstract class TGVEnumMap<E extends Enum<E> & TGVEnum>
{
    private final Map<Integer, E> map = new HashMap<Integer, E>();

    /**
     * Builds the map from the constants of the enumeration. Native values need not be distinct;
     * the first constant with a value keeps it.
     */
    protected TGVEnumMap(final Class<E> enumClass)
    {
        for (E constant : enumClass.getEnumConstants()) {
            if (!map.containsKey(constant.toInt())) {
                map.put(constant.toInt(), constant);
            }
        }
    }

    /**
     * @return The constant with the given native value, or null for an unknown value.
     */
    public E get(final int value)
    {
        return map.get(value);
    }
}
