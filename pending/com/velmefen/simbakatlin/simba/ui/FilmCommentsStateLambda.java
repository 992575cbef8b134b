/*
 * Turns a single-argument invoke into a call that receives two stored Z.e0_2 values plus the
 * argument, routing to a comments-screen helper or a profile-extras helper by variant.
 */
package com.velmefen.simbakatlin.simba.ui;

public final class FilmCommentsStateLambda implements i4.c_2 {
    public final int variant;
    public final Z.e0_2 toggleState;
    public final Z.e0_2 valueState;

    public FilmCommentsStateLambda(Z.e0_2 mutableState, Z.e0_2 mutableState2, int i) {
        this.variant = i;
        this.toggleState = mutableState;
        this.valueState = mutableState2;
    }

    @Override // i4.c_2
    public final Object invoke(Object value) {
        // The cast depends on the variant: variant 0 unboxes a Boolean, so a null or non-Boolean
        // argument throws there, while any other variant expects a String.
        switch (variant) {
            case 0: {
                boolean value2 = ((Boolean) value).booleanValue();
                return FilmCommentsScreenKt.I(toggleState, valueState, value2);
            }
            default: {
                String value3 = (String) value;
                return FilmProfileExtrasKt.r(toggleState, valueState, value3);
            }
        }
    }
}
