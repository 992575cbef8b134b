/*
 * Three shared r0_2 specs built once in the static initializer.
 */
package ui.internal;

import p.r0_2;

public abstract class MenuAnimationSpecs {

    public static final r0_2 fadeInSpec;
    public static final r0_2 fadeOutSpec;
    public static final r0_2 scaleSpec;

    static {
        // Shared by fadeOutSpec and scaleSpec, while fadeInSpec uses p.z_2.a instead. fadeIn and
        // scale pass 120 as the first argument, and fadeOut passes 150.
        p.u_2 easing = new p.u_2(0.4f, 0.0f, 0.6f, 1.0f);
        fadeInSpec = new r0_2(120, 0, p.z_2.a);
        fadeOutSpec = new r0_2(150, 0, easing);
        scaleSpec = new r0_2(120, 0, easing);
    }
}
