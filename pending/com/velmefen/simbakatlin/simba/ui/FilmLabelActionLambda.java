/*
 * Holds a label, an i4.a action and an int flags value. When invoked with two arguments, it casts
 * them to Z.o_2 and Integer and passes all five values to one of four helpers in the categories,
 * components and review dialog classes.
 */
package com.velmefen.simbakatlin.simba.ui;

public final class FilmLabelActionLambda implements i4.e_2 {
    public final int variant;
    public final String label;
    public final i4.a action;
    public final int flags;

    public FilmLabelActionLambda(String label, i4.a action, int flags, int i) {
        this.variant = i;
        this.label = label;
        this.action = action;
        this.flags = flags;
    }

    @Override // i4.e_2
    public final Object invoke(Object composer, Object changed) {
        Z.o_2 composerValue = (Z.o_2) composer;
        // The second argument is unboxed before dispatch, so a null there throws for every
        // variant.
        int changedValue = (Integer) changed;
        // Variants 0, 1 and 2 go to categories i, components l and review dialog r, and anything
        // else goes to review dialog c.
        switch (variant) {
            case 0: {
                return FilmCategoriesScreenKt.i(label, action, flags, composerValue, changedValue);
            }
            case 1: {
                return FilmComponentsKt.l(label, action, flags, composerValue, changedValue);
            }
            case 2: {
                return FilmReviewDialogKt.r(label, action, flags, composerValue, changedValue);
            }
            default: {
                return FilmReviewDialogKt.c(label, action, flags, composerValue, changedValue);
            }
        }
    }
}
