/*
 * Holds a title, a y0.f_2 value, an inner i4.e_2 and flags. On a two-argument invoke, it forwards
 * them with the cast arguments to a download-settings or social-settings helper, depending on the
 * variant.
 */
package com.velmefen.simbakatlin.simba.ui;

public final class FilmSettingsRowLambda implements i4.e_2 {
    public final int variant;
    public final String title;
    public final y0.f_2 icon;
    public final i4.e_2 content;
    public final int flags;

    public FilmSettingsRowLambda(String title, y0.f_2 icon, i4.e_2 content, int flags, int i) {
        this.variant = i;
        this.title = title;
        this.icon = icon;
        this.content = content;
        this.flags = flags;
    }

    @Override // i4.e_2
    public final Object invoke(Object composer, Object changed) {
        // Both branches cast the arguments the same way and pass the same values. Only variant 0
        // picks the download settings helper, and any other value picks the social settings one.
        switch (variant) {
            case 0: {
                Z.o_2 composerValue = (Z.o_2) composer;
                int changedValue = (Integer) changed;
                return FilmDownloadSettingsScreenKt.i(title, icon, content, flags, composerValue, changedValue);
            }
            default: {
                Z.o_2 composerValue = (Z.o_2) composer;
                int changedValue = (Integer) changed;
                return FilmSocialSettingsScreenKt.h(title, icon, content, flags, composerValue, changedValue);
            }
        }
    }
}
