/*
 * Holds the customization and branding flag for building the first consent layer, and supplies
 * LEFT as the fallback logo position.
 */
package app.consent.layer

import com.usercentrics.sdk.v2.settings.data.FirstLayerLogoPosition
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import ui.CustomizationSettings

class FirstLayerConfig(
    settings: UsercentricsSettings,
    val customization: CustomizationSettings,
    val showBranding: Boolean
) {

    companion object {
        val defaultLogoPosition: FirstLayerLogoPosition = FirstLayerLogoPosition.LEFT
    }
}
