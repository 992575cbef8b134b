/*
 * Captures a String and an e0_2. On the no-argument invoke it calls one of seven functions with
 * the state first and the text second, the reverse of the constructor's order. Kinds 0 to 5 each
 * have a target across FilmIssueReportDialogKt, FilmProfileExtrasKt and FilmRankingScreenKt; kind
 * 6 and any other value reach FilmTrendSectionsKt.f.
 */
package com.velmefen.simbakatlin.simba.ui;

import Z.e0_2;

import i4.a;

public final class FilmTextThunk implements a {
    public final int kind;
    public final String text;
    public final e0_2 state;

    /**
     * The text is stored without a null check and passed through unchanged to whichever target
     * kind selects.
     */
    public FilmTextThunk(String str, e0_2 state, int kind) {
        this.kind = kind;
        this.text = str;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                String fallback = this.text;
                return FilmIssueReportDialogKt.i(this.state, fallback);
            case 1:
                String fallback2 = this.text;
                return FilmProfileExtrasKt.c(this.state, fallback2);
            case 2:
                String fallback3 = this.text;
                return FilmProfileExtrasKt.b(this.state, fallback3);
            case 3:
                String fallback4 = this.text;
                return FilmProfileExtrasKt.g(this.state, fallback4);
            case 4:
                String fallback5 = this.text;
                return FilmProfileExtrasKt.j(this.state, fallback5);
            case 5:
                String fallback6 = this.text;
                return FilmRankingScreenKt.a(this.state, fallback6);
            default:
                String fallback7 = this.text;
                return FilmTrendSectionsKt.f(this.state, fallback7);
        }
    }
}
