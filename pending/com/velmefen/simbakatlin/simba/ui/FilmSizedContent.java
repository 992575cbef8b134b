/*
 * Renders one of two FilmComponentsKt functions with a scale and two ints; the constructor used
 * decides which. The float-first form sets kind 0 and stores an r_2 in content for E, while the
 * String-first form sets kind 1 and stores the String for u. Because kind is final and set only by
 * these two constructors, the cast of content in each branch always matches what was stored.
 */
package com.velmefen.simbakatlin.simba.ui;

import Z.o_2;

import i4.e_2;

import l0.r_2;

public final class FilmSizedContent implements e_2 {
    public final int kind;
    public final float scale;
    public final Object content;
    public final int width;
    public final int height;

    public FilmSizedContent(float scale, r_2 modifier, int width, int height) {
        this.kind = 0;
        this.scale = scale;
        this.content = modifier;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        switch (this.kind) {
            case 0:
                o_2 composer = (o_2) composerObject;
                int changed = ((Integer) changedObject).intValue();
                int width = this.width;
                int height = this.height;
                // Scale goes first for E, whereas the kind-1 branch passes the String first and
                // the scale second.
                return FilmComponentsKt.E(this.scale, (r_2) this.content, width, height, composer, changed);
            default:
                o_2 composer2 = (o_2) composerObject;
                int changed2 = ((Integer) changedObject).intValue();
                String str = (String) this.content;
                int width2 = this.width;
                int height2 = this.height;
                return FilmComponentsKt.u(str, this.scale, width2, height2, composer2, changed2);
        }
    }

    /**
     * Sets kind 1; width and height follow the scale in the same order as in the other
     * constructor.
     */
    public FilmSizedContent(String str, float scale, int width, int height) {
        this.kind = 1;
        this.content = str;
        this.scale = scale;
        this.width = width;
        this.height = height;
    }
}
