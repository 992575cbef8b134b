/*
 * Implements a three-argument a(receiver, composer, changed) that draws one of three pieces of
 * content: the AI sheet, the comments content or the detail poster content. Each of the three
 * constructors fixes kind to 0, 1 or 2. It stores its values in the loosely typed primary,
 * secondary and tertiary fields, which a() casts back per branch. Callers never choose kind, so
 * the stored types always match the casts of the branch that reads them.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;

public final class FilmRenderLambda implements i4.f_2 {
    // Selects which wrapped lambda body runs.
    public final int kind;
    public final FilmController controller;
    /**
     * Holds the scope for kind 0, the first string for kind 1 and the poster for kind 2.
     */
    public final Object primary;
    /**
     * Holds the social controller for kinds 0 and 1 and a String for kind 2.
     */
    public final Object secondary;
    /**
     * Holds a Z.e0_2 for kinds 0 and 2 and the second string for kind 1.
     */
    public final Object tertiary;

    public FilmRenderLambda(z.r_2 scope, FilmSocialController filmSocialController, FilmController filmController, Z.e0_2 state) {
        this.kind = 0;
        this.primary = scope;
        this.secondary = filmSocialController;
        this.controller = filmController;
        this.tertiary = state;
    }

    /**
     * second goes into tertiary and the social controller into secondary, which is not the
     * argument order. The kind 1 branch reads them back the same way.
     */
    public FilmRenderLambda(FilmController filmController, String first, String second, FilmSocialController filmSocialController) {
        this.kind = 1;
        this.controller = filmController;
        this.primary = first;
        this.tertiary = second;
        this.secondary = filmSocialController;
    }

    @Override
    public final Object a(Object receiver, Object composer, Object changed) {
        Object tertiary = this.tertiary;
        FilmController filmController = this.controller;
        int kind = this.kind;
        Object secondary = this.secondary;
        Object primary = this.primary;
        switch (kind) {
            case 0:
                // The receiver type differs by kind: x.t_2 for kind 0 and z.b_2 for the other two.
                x.t_2 itemState = (x.t_2) receiver;
                // The controller is the third argument here but the first in the other two
                // branches.
                return FilmAiSheetKt.AiSheetContent((z.r_2) primary, (FilmSocialController) secondary, filmController, (Z.e0_2) tertiary, itemState, (Z.o_2) composer, ((Number) changed).intValue());
            case 1:
                z.b_2 layoutScope = (z.b_2) receiver;
                return FilmCommentsScreenKt.commentsContent(filmController, (String) primary, (String) tertiary, (FilmSocialController) secondary, layoutScope, (Z.o_2) composer, ((Number) changed).intValue());
            default:
                // Only kind 2 reaches here, because no constructor sets any other value.
                z.b_2 layoutScope2 = (z.b_2) receiver;
                return FilmDetailScreenKt.detailPosterContent(filmController, (SimbaPoster) primary, (String) secondary, (Z.e0_2) tertiary, layoutScope2, (Z.o_2) composer, ((Number) changed).intValue());
        }
    }

    public FilmRenderLambda(FilmController filmController, SimbaPoster simbaPoster, String text, Z.e0_2 state) {
        this.kind = 2;
        this.controller = filmController;
        this.primary = simbaPoster;
        this.secondary = text;
        this.tertiary = state;
    }
}
