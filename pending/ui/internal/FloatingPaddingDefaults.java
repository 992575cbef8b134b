/*
 * Builds two shared modifiers once at class initialisation. DefaultStartPadding uses measure block
 * 0 of ComposableLambdaFactory, and DefaultEndPadding uses block 1. Each is wrapped by S0.l_2.a
 * with true and V0.y_2(24), then passed to a.k with DefaultOffset in the first or second float
 * slot.
 */
package ui.internal;

public abstract class FloatingPaddingDefaults {

    public static final float DefaultPadding = 10;
    /**
     * Equal to DefaultPadding (10), so both axes pad by the same amount.
     */
    public static final float DefaultOffset = DefaultPadding;
    public static final l0.r_2 DefaultStartPadding;
    public static final l0.r_2 DefaultEndPadding;

    static {
        l0.o_2 base = l0.o_2.b;

        DefaultStartPadding = androidx.compose.foundation.layout.a.k(
                S0.l_2.a(
                        androidx.compose.ui.layout.a.b(base, new ComposableLambdaFactory(0)),
                        true,
                        new V0.y_2(24)),
                DefaultOffset,
                0.0f,
                2);
        DefaultEndPadding = androidx.compose.foundation.layout.a.k(
                S0.l_2.a(
                        androidx.compose.ui.layout.a.b(base, new ComposableLambdaFactory(1)),
                        true,
                        new V0.y_2(24)),
                0.0f,
                DefaultOffset,
                1);
    }

}
