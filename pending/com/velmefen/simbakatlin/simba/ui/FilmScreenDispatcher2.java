/*
 * Forwards a scoped content call to one of thirty screen-part functions, using only a
 * FilmController captured at construction. The method a receives a scope, a composer and a flags
 * value. It unboxes the flags and casts the scope to the type the chosen function needs, which
 * differs by variant, so the scope passed in must match the variant. Results are returned
 * unchanged.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

import A.s_2;
import Z.o_2;
import i4.e_2;
import i4.f_2;
import x.b0_2;
import x.t_2;
import z.b_2;

/** Three-argument scoped content lambda; {@code variant} selects which screen part it renders. */
public final class FilmScreenDispatcher2 implements f_2 {
    /**
     * Values 0 to 28 each pick a function; every other value, negative ones included, reaches
     * messageBannerItem.
     */
    public final int variant;
    public final FilmController controller;

    /**
     * Unlike the other renderers here, no changed value is captured; the only integer a caller
     * supplies per call is the flags passed to a.
     */
    public FilmScreenDispatcher2(FilmController filmController, int variant) {
        this.variant = variant;
        this.controller = filmController;
    }

    @Override // i4.f_2
    public final Object a(Object scope, Object composer, Object flags) {
        // Unboxing happens before the switch, so a null flags value throws NullPointerException
        // whichever variant is set.
        int intValue = ((Integer) flags).intValue();
        switch (this.variant) {
            case 0:
                // Scope casts vary by variant. They are s_2 here, e_2 in case 1, t_2 in cases 6
                // and 11, b0_2 in cases 3, 16 and 24, and b_2 in the rest, and a scope of the
                // wrong type throws ClassCastException.
                return FilmActorsScreenKt.actorsContent(this.controller, (s_2) scope, (o_2) composer, intValue);
            case 1:
                // Here the scope is itself a two-argument callable of the e_2 type that the other
                // renderers in this package implement, so one of them can be passed in as the
                // scope.
                return FilmActorsScreenKt.actorsContentWrapper(this.controller, (e_2) scope, (o_2) composer, intValue);
            case 2:
                return FilmBrowseScreenKt.AllGenreChip(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 3:
                return FilmBrowseScreenKt.browseTopBarActions(this.controller, (b0_2) scope, (o_2) composer, intValue);
            case 4:
                return FilmCommentsScreenKt.commentsFirstItem(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 5:
                return FilmCommentsScreenKt.commentsSecondItem(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 6:
                return FilmComponentsKt.SourceSheetContent(this.controller, (t_2) scope, (o_2) composer, intValue);
            case 7:
                return FilmDetailScreenKt.AiRow(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 8:
                return FilmDetailScreenKt.ActorsRow(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 9:
                return FilmDetailScreenKt.ReviewRow(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 10:
                return FilmDetailScreenKt.detailHeaderItem(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 11:
                return FilmDownloadModeSheetKt.ModalSheetContent(this.controller, (t_2) scope, (o_2) composer, intValue);
            case 12:
                return FilmDownloadSettingsScreenKt.downloadSettingsFirstSection(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 13:
                return FilmDownloadSettingsScreenKt.downloadSettingsSecondSection(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 14:
                return FilmDownloadSettingsScreenKt.downloadSettingsThirdSection(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 15:
                return FilmDownloadSettingsScreenKt.downloadSettingsFourthSection(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 16:
                return FilmHistoryScreenKt.HistoryTopBarActions(this.controller, (b0_2) scope, (o_2) composer, intValue);
            case 17:
                // Case numbers do not follow the ordinal in the function names: the first home
                // feed item is case 23 and the eighth is case 25, so choose the variant by case
                // label, not by that order.
                return FilmHomeScreenKt.homeFeedFifthItem(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 18:
                return FilmHomeScreenKt.homeFeedSixthItem(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 19:
                return FilmHomeScreenKt.homeFeedSeventhItem(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 20:
                return FilmHomeScreenKt.homeFeedSecondItem(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 21:
                return FilmHomeScreenKt.homeFeedThirdItem(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 22:
                return FilmHomeScreenKt.homeFeedFourthItem(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 23:
                return FilmHomeScreenKt.homeFeedFirstItem(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 24:
                return FilmHomeScreenKt.homeTopBarActions(this.controller, (b0_2) scope, (o_2) composer, intValue);
            case 25:
                return FilmHomeScreenKt.homeFeedEighthItem(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 26:
                return FilmHomeScreenKt.FilmHomeContentBlock(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 27:
                return FilmHomeScreenKt.HomeSection(this.controller, (b_2) scope, (o_2) composer, intValue);
            case 28:
                return FilmHomeScreenKt.AdRow(this.controller, (b_2) scope, (o_2) composer, intValue);
            default:
                return FilmHomeScreenKt.messageBannerItem(this.controller, (b_2) scope, (o_2) composer, intValue);
        }
    }
}
