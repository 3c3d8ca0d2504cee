/*
 * Turns consent settings, customization, labels and services into a two-layer UI model in a single
 * createUi call. The first layer is read from the settings' s section and the optional v options.
 * The second layer comes from a SecondLayerBuilder made from the same constructor inputs. Its
 * properties are read back to build a header with an optional language switch, an OK-only footer,
 * and category and service tabs. Both layers go into one ConsentLayersModel, together with the
 * shared customization and the p_2 result.
 */
package app.consent.layer

import ccpa.CcpaLabels
import com.google.firebase.messaging.p_2
import com.usercentrics.sdk.UsercentricsAnalyticsEventType
import com.usercentrics.sdk.models.settings.PredefinedUIButtonType
import com.usercentrics.sdk.v2.settings.data.FirstLayerCloseOption
import com.usercentrics.sdk.v2.settings.data.FirstLayerLogoPosition
import com.usercentrics.sdk.v2.settings.data.FirstLayerMobileVariant
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization
import compare.SelectorComparator
import model.LayerLabels
import text.GeneralLabels
import ui.ButtonCustomizations
import ui.ButtonSettings
import ui.CardItem
import ui.CardSection
import ui.CategoriesContent
import ui.CategoryLabels
import ui.ConsentLayersModel
import ui.ConsentService
import ui.ControllerIdInfo
import ui.CustomizationSettings
import ui.FirstLayerHeader
import ui.FirstLayerModel
import ui.FooterLabel
import ui.FooterSettings
import ui.LanguageOption
import ui.LanguageSelection
import ui.LegalLink
import ui.SecondLayerHeader
import ui.ServiceCardContent
import ui.ServiceCardList
import ui.ServiceLabels
import ui.ServicesContent
import ui.SingleServiceContent
import ui.TabItem

class LayerBuilder(
    val settings: UsercentricsSettings,
    val customization: CustomizationSettings,
    val labels: LayerLabels,
    val controllerId: String,
    val categories: List<*>,
    val services: List<ConsentService>,
    val showFirstLayer: Boolean,
    val translations: LegalBasisLocalization
) {
    /**
     * Requires settings.s to be non-null and labels.first, second and third to be GeneralLabels,
     * ServiceLabels and CategoryLabels. It also needs customization.buttons to be a
     * ButtonCustomizations; otherwise the `!!` or a cast throws.
     */
    fun createUi(): ConsentLayersModel {
        val generalLabels = labels.first as GeneralLabels
        val ccpa = settings.s!!
        // ccpa.f and ccpa.b are reused below as the manage-settings and OK button labels, so these
        // labels match the button texts.
        val ccpaLabels = CcpaLabels(
            generalLabels.primaryLabel,
            generalLabels.secondaryLabel,
            ccpa.f,
            ccpa.b
        )
        val generalContent = p_2(
            generalLabels,
            labels.second as ServiceLabels,
            ccpaLabels,
            labels.third as CategoryLabels
        )

        val firstLayerConfig = FirstLayerConfig(
            settings = settings,
            customization = customization,
            showBranding = showFirstLayer
        )

        // Falls back to FirstLayerModel.defaultVariant when ccpa.g is null.
        val layout: FirstLayerMobileVariant = ccpa.g ?: FirstLayerModel.defaultVariant
        // The short description is shown only when ccpa.o is true; if it is false, ccpa.p is
        // ignored even when set.
        val shortDescription: String? = if (ccpa.o) ccpa.p else null
        val description: String = ccpa.n ?: ""
        val firstLayer = settings.v
        // When the first-layer options or their b field are null, the position becomes LEFT
        // through FirstLayerConfig.
        val position: FirstLayerLogoPosition =
            firstLayer?.b ?: FirstLayerConfig.defaultLogoPosition

        val logoSrc: String? = settings.u?.a

        val settingsLabels = settings.a
        val footerLinkPrivacyPolicy = LegalLink.create(
            UsercentricsAnalyticsEventType.PRIVACY_POLICY_LINK,
            settingsLabels.D,
            settings.f
        )
        // Links whose isEmpty() returns true are dropped, so the list holds zero, one or two
        // entries in privacy-then-imprint order.
        val links = listOf(
            footerLinkPrivacyPolicy,
            LegalLink.create(UsercentricsAnalyticsEventType.IMPRINT_LINK, settingsLabels.C, settings.e)
        ).filter { !it.isEmpty() }

        // null when the first layer has no close option configured
        val closeWithIcon: Boolean? = firstLayer?.d?.let { it == FirstLayerCloseOption.ICON }

        val firstLayerData = FirstLayerHeader(
            ccpa.c,
            shortDescription,
            description,
            links,
            position,
            logoSrc,
            null,
            closeWithIcon,
            settingsLabels.h0
        )

        // The opt-out label exists only while ccpa.m is false.
        val optOutToggle = if (!ccpa.m) FooterLabel(ccpa.a, 0) else null

        val showPoweredBy = settings.l
        io.sentry.hints.i_2(showPoweredBy)
        val buttonCustomizations = firstLayerConfig.customization.buttons as ButtonCustomizations
        val okButton = ButtonSettings(ccpa.b, PredefinedUIButtonType.OK, buttonCustomizations.okButton)
        val manageButton = ButtonSettings(
            ccpa.f,
            PredefinedUIButtonType.MANAGE_SETTINGS,
            buttonCustomizations.manageButton
        )
        // The powered-by label is added only when settings.l is true.
        val poweredByLabel =
            if (showPoweredBy) FooterLabel("Powered by Usercentrics Consent Management", 0) else null
        // listOfNotNull drops every null, so flattening yields exactly [okButton, manageButton].
        val buttons = listOf(
            listOfNotNull<ButtonSettings>(null, null),
            listOfNotNull(okButton),
            listOfNotNull<ButtonSettings>(null),
            listOfNotNull(manageButton)
        ).flatten()
        // The single button row holds [manageButton, okButton], the reverse of the flat list's
        // order.
        val buttonRows = listOfNotNull(listOfNotNull(manageButton, okButton, null, null, null))
        val footer = FooterSettings(
            poweredByLabel,
            optOutToggle,
            firstLayerConfig.showBranding,
            buttons,
            buttonRows
        )
        val firstLayerModel = FirstLayerModel(layout, firstLayerData, footer, emptyList())

        // The builder receives the same inputs as this class; the code below reads its properties
        // back and calls only legalBasisContent on it.
        val secondLayerBuilder = SecondLayerBuilder(
            settings,
            customization,
            controllerId,
            categories,
            services,
            showFirstLayer,
            translations
        )
        val secondSettings = secondLayerBuilder.settings
        // The same non-null requirement on s applies to the second builder's settings.
        val secondCcpa = secondSettings.s!!
        val secondDescription = secondCcpa.e
        val secondTitle = secondCcpa.d
        // Languages are wrapped in LanguageOption and ordered with SelectorComparator(2) before
        // the visibility check.
        val languages = secondSettings.q
            .map { LanguageOption(it) }
            .sortedWith(SelectorComparator(2))
        // the language switch is shown only when it is not hidden and there is a choice
        val languageSelection = if (!secondCcpa.q && languages.size > 1) {
            LanguageSelection(languages, LanguageOption(secondSettings.d))
        } else {
            null
        }

        val secondLogoSrc: String? = secondSettings.u?.a
        val secondLabels = secondSettings.a
        val secondPrivacyLink = LegalLink.create(
            UsercentricsAnalyticsEventType.PRIVACY_POLICY_LINK,
            secondLabels.D,
            secondSettings.f
        )
        val secondLinks = listOf(
            secondPrivacyLink,
            LegalLink.create(UsercentricsAnalyticsEventType.IMPRINT_LINK, secondLabels.C, secondSettings.e)
        ).filter { !it.isEmpty() }
        // The logo position is always SecondLayerBuilder.defaultLogoPosition, whatever the
        // first-layer options say.
        val secondHeader = SecondLayerHeader(
            secondTitle,
            secondDescription,
            secondLinks,
            SecondLayerBuilder.defaultLogoPosition,
            secondLogoSrc,
            languageSelection
        )

        val secondOptOutToggle = if (!secondCcpa.m) FooterLabel(secondCcpa.a, 0) else null
        val secondShowPoweredBy = secondSettings.l
        io.sentry.hints.i_2(secondShowPoweredBy)
        val secondOkButton = ButtonSettings(
            secondCcpa.b,
            PredefinedUIButtonType.OK,
            (secondLayerBuilder.customization.buttons as ButtonCustomizations).okButton
        )
        val secondPoweredByLabel =
            if (secondShowPoweredBy) FooterLabel("Powered by Usercentrics Consent Management", 0) else null
        // After nulls are removed, the second layer has only the OK button, both in the flat list
        // and in its single row.
        val secondButtons = listOf(
            listOfNotNull<ButtonSettings>(null, null),
            listOfNotNull(secondOkButton),
            listOfNotNull<ButtonSettings>(null),
            listOfNotNull<ButtonSettings>(null)
        ).flatten()
        val secondButtonRows = listOfNotNull(listOfNotNull(null, secondOkButton, null, null, null))
        val secondFooter = FooterSettings(
            secondPoweredByLabel,
            secondOptOutToggle,
            secondLayerBuilder.showFirstLayer,
            secondButtons,
            secondButtonRows
        )

        val secondLayer = secondSettings.b
        val categoriesTitle = secondLayer.a
        val groups = com.usercentrics.sdk.K.a(secondLayerBuilder.categories, secondLayerBuilder.services)
        // Each group becomes one category card. Its service cards are built from the group's c
        // list, using the shared format secondSettings.B and per-service legal-basis content.
        val categoryCards = groups.map { group ->
            val serviceContents = group.c.map { service ->
                val legalBasis = secondLayerBuilder.legalBasisContent(service.legalBasis)
                val format = secondSettings.B
                ServiceCardContent(service, null, null, format, legalBasis)
            }
            val serviceList = ServiceCardList(serviceContents)
            CardItem(group, null, serviceList, group.a.c, null)
        }
        val categoriesContent = CategoriesContent(listOf(CardSection(null, categoryCards, null)))
        val categoriesTab = TabItem(categoriesTitle, categoriesContent)

        // Only the services tab filters out hidden services; for example, three services with one
        // hidden give two cards here.
        val visibleServices = secondLayerBuilder.services.filter { !it.isHidden }
        val serviceCards = visibleServices.map { service ->
            val legalBasis = secondLayerBuilder.legalBasisContent(service.legalBasis)
            val format = secondSettings.B
            val content = ServiceCardContent(service, null, null, format, legalBasis)
            CardItem(service, null, SingleServiceContent(content))
        }
        // Pairs the translated label at translations.a.f with the controller ID; it is attached
        // only to the services section.
        val controllerIdInfo = ControllerIdInfo(
            secondLayerBuilder.translations.a.f,
            secondLayerBuilder.controllerId
        )
        val servicesContent = ServicesContent(listOf(CardSection(null, serviceCards, controllerIdInfo)))
        val servicesTitle = secondLayer.b
        // Tab order is fixed: categories first, then services.
        val tabs = listOf(categoriesTab, TabItem(servicesTitle, servicesContent))
        // The second-layer model reuses the LayerLabels type to carry the header, footer and tabs.
        val secondLayerModel = LayerLabels(secondHeader, secondFooter, tabs)

        return ConsentLayersModel(customization, generalContent, firstLayerModel, secondLayerModel)
    }
}
