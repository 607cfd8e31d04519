/*
 * Renders one pager page from its index as a PageChunk with a title and subtitle taken from string
 * resources. Indices 0, 1 and 2 select the three onboarding info texts.
 */
package com.talvofen.speedcam.compose

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talvofen.speedcam.R

val OnboardingPageContent : @Composable PagerScope.(Int) -> Unit = {
    when (it) {
        0 -> PageChunk(
            title = stringResource(id = R.string.onboarding_info_title_1),
            subtitle = stringResource(id = R.string.onboarding_info_text_1)
        )

        1 -> PageChunk(
            title = stringResource(id = R.string.onboarding_info_title_2),
            subtitle = stringResource(id = R.string.onboarding_info_text_2)
        )

        2 -> PageChunk(
            title = stringResource(id = R.string.onboarding_info_title_3),
            subtitle = stringResource(id = R.string.onboarding_info_text_3)
        )
    }
}
