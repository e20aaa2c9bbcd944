/*
 * Checks TGVEnumMap's lookup from an int to a TGVEnum constant: Shade gives LIGHT and PALE the
 * same value 1 to show which one wins, while 0 and -1 are values no constant has.
 */
package com.renvaren.tgv.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TGVEnumMapTest {
    enum Shade implements TGVEnum {
        LIGHT(1), PALE(1), DARK(2);

        private final int value;

        Shade(int value) { this.value = value; }

        @Override public int toInt() { return value; }
    }

    static class ShadeMap extends TGVEnumMap<Shade> {
        ShadeMap() { super(Shade.class); }
    }

    @Test
    public void unknownValuesGiveNullAndASharedValueKeepsTheFirstConstant() {
        ShadeMap map = new ShadeMap();
        assertEquals(Shade.LIGHT, map.get(1));
        assertEquals(Shade.DARK, map.get(2));
        assertNull(map.get(0));
        assertNull(map.get(-1));
    }
}
