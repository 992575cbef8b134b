/*
 * Defines six menu section headings, each a top-level composable lambda passing one Persian title
 * to MenuSectionTitle; as top-level vals they are created once and the same instances are reused.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The LazyItemScope receiver lets each heading be handed straight to a lazy list item.
 */
internal val browseSectionTitle: @Composable LazyItemScope.() -> Unit = {
    MenuSectionTitle("مرور فیلم و سریال")
}

internal val myAccountSectionTitle: @Composable LazyItemScope.() -> Unit = {
    MenuSectionTitle("حساب من")
}

internal val aiSocialSectionTitle: @Composable LazyItemScope.() -> Unit = {
    MenuSectionTitle("هوش مصنوعی و اجتماعی")
}

internal val settingsSectionTitle: @Composable LazyItemScope.() -> Unit = {
    MenuSectionTitle("تنظیمات")
}

internal val librarySectionTitle: @Composable LazyItemScope.() -> Unit = {
    MenuSectionTitle("کتابخانه")
}

internal val accountSectionTitle: @Composable LazyItemScope.() -> Unit = {
    MenuSectionTitle("حساب")
}
