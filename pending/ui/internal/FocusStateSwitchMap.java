/*
 * Builds arrays that map enum ordinals to switch case numbers. P_2 ordinals 0, 1 and 2 map to 1, 2
 * and 3 and are published as $SwitchMap$X$k0_2, while the k0_2 array is filled but not stored.
 */
package ui.internal;

import X.P_2;
import X.k0_2;

public abstract class FocusStateSwitchMap {
    public static final int[] $SwitchMap$X$k0_2;

    static {
        int[] typeMap = new int[k0_2.values().length];
        // Each write sits in its own try, so a NoSuchFieldError leaves only that slot at 0 instead
        // of failing class initialisation.
        try {
            typeMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            k0_2[] entries = k0_2.$VALUES;
            typeMap[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        int[] focusMap = new int[P_2.values().length];
        try {
            focusMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            P_2 focused = P_2.Focused;
            focusMap[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            P_2 focused = P_2.Focused;
            focusMap[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$X$k0_2 = focusMap;
    }
}
