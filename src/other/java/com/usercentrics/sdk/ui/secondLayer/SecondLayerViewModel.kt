/*
 * Builds the UI models for the second consent layer and turns its button presses and language
 * changes into consent actions. bindViewModel stores the view callback and walks every tab of
 * layerSettings, turning service and category content into CardSection lists whose toggles come
 * from toggleMediator. It then builds the header and footer models, hands all three to the
 * callback and only then calls toggleMediator.initialize. handleButtonClick sends a denyAll,
 * acceptAll or saveDecisions result for the SECOND_LAYER through ResponseFactory to
 * coordinator.finish. selectLanguage swaps in a new layerSettings and rebinds with the stored
 * callback, so bindViewModel must run before a language change can re-render anything.
 */
package com.usercentrics.sdk.ui.secondLayer

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.google.android.gms.internal.games_v2.r_2
import com.google.android.gms.internal.measurement.B1_2
import com.google.android.gms.measurement.internal.t_2
import com.google.firebase.messaging.p_2
import com.usercentrics.sdk.LegalLinksSettings
import com.usercentrics.sdk.ResponseFactory
import com.usercentrics.sdk.UIHandlers
import com.usercentrics.sdk.models.settings.PredefinedUISimpleCardContent
import com.usercentrics.sdk.models.settings.PredefinedUIStorageInformationButtonInfo
import com.usercentrics.sdk.services.tcf.TCFDecisionUILayer
import com.usercentrics.sdk.ui.banner.BannerSettings
import com.usercentrics.sdk.ui.components.SwitchModel
import com.usercentrics.sdk.ui.components.UCButtonType
import com.usercentrics.sdk.ui.components.cards.CardEntry
import com.usercentrics.sdk.ui.components.cards.CardModel
import com.usercentrics.sdk.ui.components.cards.ControllerIdCard
import com.usercentrics.sdk.ui.mappers.ServiceDetailsMapper
import com.usercentrics.sdk.ui.secondLayer.component.footer.FooterModel
import com.usercentrics.sdk.ui.secondLayer.component.header.HeaderModel
import com.usercentrics.sdk.ui.toggle.ToggleMediator
import com.usercentrics.sdk.v2.settings.data.DpsDisplayFormat
import consent.LayerModel
import extensions.openUrl
import functions.Action3
import settings.CategoriesContent
import settings.CategorySettings
import settings.CopyLabels
import settings.CustomEntryValue
import settings.FooterSettings
import settings.HeaderSettings
import settings.LinkEntryValue
import settings.PredefinedUISingleServiceCardContent
import settings.ServiceLabels
import settings.ServicesContent
import settings.TabSettings
import settings.TextEntryValue
import styles.ThemeSettings
import texts.ButtonLabels
import utils.ListMapper

/**
 * consentManager makes the consent decisions and layerSettings supplies tabs, header and footer;
 * both are LayerModel, and only layerSettings is replaced later. viewHandlers is used only for
 * onChangeLanguage and coordinator only for finish. A non-null bannerSettings overrides the
 * initial tab index and the acceptAllSelected default.
 */
class SecondLayerViewModel(
    private val context: Context,
    private val toggleMediator: ToggleMediator,
    private val consentManager: LayerModel,
    private val viewHandlers: UIHandlers,
    private var layerSettings: LayerModel,
    private val controllerId: String,
    private val bannerSettings: BannerSettings?,
    private var labels: p_2,
    private val theme: ThemeSettings,
    private val footerEnabled: Boolean,
    private val coordinator: UIHandlers,
    private val legalLinksSettings: LegalLinksSettings
) {

    companion object

    /**
     * Holds the callback passed to bindViewModel, which receives the tab content, header model and
     * footer model in that order; selectLanguage checks it for null before rebinding.
     */
    var viewBinding: Action3? = null

    /**
     * The ServiceDetailsMapper, built with context::openUrl and this view model's
     * showCookiesDialog as callbacks, is kept in the a property of an r_2 instance and read back
     * with a cast for each detailed service card.
     */
    private val serviceMapper = r_2().apply {
        a = ServiceDetailsMapper(
            context::openUrl,
            this@SecondLayerViewModel::showCookiesDialog
        )
    }

    /**
     * Read once, at construction: bannerSettings wins when it is non-null and gives a value,
     * otherwise the footer settings of the first layerSettings decide. A later language change
     * replaces layerSettings but does not recompute this flag, which only the button with ordinal
     * 4 reads.
     */
    private var acceptAllSelected =
        bannerSettings?.acceptAllSelected ?: (layerSettings.footer as FooterSettings).acceptAllSelected

    /**
     * The callback is stored before any model is built, so a rebind from selectLanguage reuses it.
     * Each call rebuilds every card, header and footer from the current layerSettings and labels.
     * The tabs, header and footer values are cast, so a value of another type throws
     * ClassCastException before the view is reached.
     */
    fun bindViewModel(viewBinding: Action3) {
        this.viewBinding = viewBinding
        // The initial tab index falls back to 0 when there is no bannerSettings or it gives no
        // index; each TabSettings becomes one SecondLayerTab in the same order.
        val componentsModel = SecondLayerContent(
            bannerSettings?.initialTabIndex ?: 0,
            (layerSettings.tabs as List<TabSettings>)
                .map { tab ->

                    when (val tabContent = tab.content) {
                        is ServicesContent -> {
                            // Services tabs keep the category structure: one CardSection per
                            // category, holding that category's title, one CardModel per service
                            // and an optional controller-id card.
                            SecondLayerTab(
                                tab.title,
                                tabContent.categories.map {
                                    CardSection(
                                        it.title,
                                        it.services.map { service ->
                                            val toggle = toggleMediator.cardToggle(service)
                                            // The card toggle above is fetched for every service,
                                            // whichever branch runs. The content type decides the
                                            // layout: detailed service content gets full entries
                                            // and switches, simple content gets a single text
                                            // entry.
                                            when (val content = service.content) {
                                                is PredefinedUISingleServiceCardContent -> {
                                                    val details = content.service
                                                    val detailsMapper = serviceMapper.a as ServiceDetailsMapper
                                                    val customEntries = details.entries
                                                    // A non-null entries list replaces the whole
                                                    // generated list, even when it is empty, in which
                                                    // case the card shows no entries. Text values become
                                                    // plain entries, link values get the URL together
                                                    // with the mapper's open action, and custom values
                                                    // go through mapEntry.
                                                    val entries = if (customEntries != null) {
                                                        customEntries.map { entry ->
                                                            when (val value = entry.value) {
                                                                is TextEntryValue -> CardEntry(entry.title, value.text)
                                                                is LinkEntryValue -> CardEntry(
                                                                    entry.title,
                                                                    link = B1_2(value.url, detailsMapper.openUrlAction(value.url))
                                                                )
                                                                is CustomEntryValue -> detailsMapper.mapEntry(entry)
                                                            }
                                                        }
                                                    } else {
                                                        // The extra entry is mapped before the format check,
                                                        // but only the full list below includes it.
                                                        val extraEntry = details.extraEntry?.let { detailsMapper.mapEntry(it) }
                                                        // SHORT keeps six candidates in a fixed order:
                                                        // description, identifier, legal basis,
                                                        // technologies, retention and storage information.
                                                        // listOfNotNull drops any that the mapper returns as
                                                        // null.
                                                        if (details.displayFormat == DpsDisplayFormat.SHORT) {
                                                            listOfNotNull(
                                                                detailsMapper.mapDescription(details, labels),
                                                                detailsMapper.mapIdentifier(details, labels),
                                                                detailsMapper.mapLegalBasis(details, labels),
                                                                detailsMapper.mapTechnologies(details, labels),
                                                                detailsMapper.mapRetention(details, labels),
                                                                detailsMapper.mapStorageInformation(details, labels)
                                                            )
                                                        } else {
                                                            // The full format collects sixteen candidates, each
                                                            // either an entry or null, and listOfNotNull at the
                                                            // end fixes their display order.
                                                            val description = detailsMapper.mapDescription(details, labels)
                                                            val identifier = detailsMapper.mapIdentifier(details, labels)
                                                            val legalBasis = detailsMapper.mapLegalBasis(details, labels)
                                                            // The purposes entry is built only when toTags
                                                            // returns a non-empty list. With no purposes, the
                                                            // card has no purposes row rather than an empty one.
                                                            val dataPurposes = ListMapper.toTags(details.dataPurposes)
                                                            // These service labels supply the titles and
                                                            // descriptions for the purposes, data collected,
                                                            // company, location and URL entries built below.
                                                            val serviceLabels = labels.c as ServiceLabels
                                                            val dataPurposesEntry = if (dataPurposes.isNotEmpty()) {
                                                                CardEntry(
                                                                    serviceLabels.dataPurposes.d as String?,
                                                                    serviceLabels.dataPurposes.c as String?,
                                                                    tags = dataPurposes
                                                                )
                                                            } else {
                                                                null
                                                            }
                                                            val technologies = detailsMapper.mapTechnologies(details, labels)
                                                            // hideDataCollected forces an empty list, so the
                                                            // data-collected entry is dropped whatever
                                                            // details.dataCollected contains.
                                                            val dataCollected = ListMapper.toTags(
                                                                if (details.hideDataCollected) emptyList() else details.dataCollected
                                                            )
                                                            val dataCollectedEntry = if (dataCollected.isNotEmpty()) {
                                                                CardEntry(
                                                                    serviceLabels.dataCollected.d as String?,
                                                                    serviceLabels.dataCollected.c as String?,
                                                                    tags = dataCollected
                                                                )
                                                            } else {
                                                                null
                                                            }
                                                            val processingCompany = details.processingCompany
                                                            val companyName = processingCompany?.name
                                                            // The company row appears only for a real name:
                                                            // null, "" or "   " all give null and are filtered
                                                            // out.
                                                            val companyNameEntry = if (!companyName.isNullOrBlank()) {
                                                                CardEntry(serviceLabels.processingCompany.name, companyName)
                                                            } else {
                                                                null
                                                            }
                                                            // processingLocation is read as a non-null string
                                                            // here, so only a blank value suppresses the
                                                            // location row.
                                                            val locationEntry = if (!details.processingLocation.isBlank()) {
                                                                CardEntry(serviceLabels.processingLocation, details.processingLocation)
                                                            } else {
                                                                null
                                                            }
                                                            val address = processingCompany?.address
                                                            // The address becomes the single tag of its entry,
                                                            // under the address title and description labels.
                                                            val addressEntry = if (!address.isNullOrBlank()) {
                                                                CardEntry(
                                                                    serviceLabels.processingCompany.addressTitle,
                                                                    serviceLabels.processingCompany.addressDescription,
                                                                    tags = listOf(address)
                                                                )
                                                            } else {
                                                                null
                                                            }
                                                            val retention = detailsMapper.mapRetention(details, labels)
                                                            val urls = details.urls
                                                            val privacyPolicyUrl = urls?.privacyPolicyUrl
                                                            // Each of the four URL rows follows the same rule:
                                                            // it is shown only for a non-null, non-blank URL,
                                                            // and it carries the URL with an open action from
                                                            // the mapper. When urls itself is null, all four
                                                            // rows drop out.
                                                            val privacyPolicyEntry = if (!privacyPolicyUrl.isNullOrBlank()) {
                                                                CardEntry(
                                                                    serviceLabels.urls.privacyPolicy,
                                                                    link = B1_2(privacyPolicyUrl, detailsMapper.openUrlAction(privacyPolicyUrl))
                                                                )
                                                            } else {
                                                                null
                                                            }
                                                            val cookiePolicyUrl = urls?.cookiePolicyUrl
                                                            val cookiePolicyEntry = if (!cookiePolicyUrl.isNullOrBlank()) {
                                                                CardEntry(
                                                                    serviceLabels.urls.cookiePolicy,
                                                                    link = B1_2(cookiePolicyUrl, detailsMapper.openUrlAction(cookiePolicyUrl))
                                                                )
                                                            } else {
                                                                null
                                                            }
                                                            val optOutUrl = urls?.optOutUrl
                                                            val optOutEntry = if (!optOutUrl.isNullOrBlank()) {
                                                                CardEntry(
                                                                    serviceLabels.urls.optOut,
                                                                    link = B1_2(optOutUrl, detailsMapper.openUrlAction(optOutUrl))
                                                                )
                                                            } else {
                                                                null
                                                            }
                                                            val imprintUrl = urls?.imprintUrl
                                                            val imprintEntry = if (!imprintUrl.isNullOrBlank()) {
                                                                CardEntry(
                                                                    serviceLabels.urls.imprint,
                                                                    link = B1_2(imprintUrl, detailsMapper.openUrlAction(imprintUrl))
                                                                )
                                                            } else {
                                                                null
                                                            }
                                                            // Display order: description, identifier, legal
                                                            // basis, purposes, technologies, data collected,
                                                            // company, location, address, retention, the four
                                                            // URL links, the extra entry and storage information
                                                            // last.
                                                            listOfNotNull(
                                                                description,
                                                                identifier,
                                                                legalBasis,
                                                                dataPurposesEntry,
                                                                technologies,
                                                                dataCollectedEntry,
                                                                companyNameEntry,
                                                                locationEntry,
                                                                addressEntry,
                                                                retention,
                                                                privacyPolicyEntry,
                                                                cookiePolicyEntry,
                                                                optOutEntry,
                                                                imprintEntry,
                                                                extraEntry,
                                                                detailsMapper.mapStorageInformation(details, labels)
                                                            )
                                                        }
                                                    }
                                                    // The main switch reuses the card toggle fetched for
                                                    // this service. Each additional switch gets its own
                                                    // toggle from switchToggle, keyed by the service id
                                                    // and that switch's settings. A null switches list
                                                    // stays null rather than becoming empty.
                                                    val mainSwitch = service.mainSwitch?.let { SwitchModel(it, toggle) }
                                                    val switches = service.switches?.map { switchSettings ->
                                                        SwitchModel(
                                                            switchSettings,
                                                            toggleMediator.switchToggle(service.id, switchSettings)
                                                        )
                                                    }
                                                    // The CardModel takes id, title, description, main
                                                    // switch, entries and switches in this order. The
                                                    // simple-content branch below passes null for both
                                                    // switch slots and wraps its description in one
                                                    // untitled entry.
                                                    CardModel(
                                                        service.id,
                                                        service.title,
                                                        service.description,
                                                        mainSwitch,
                                                        entries,
                                                        switches
                                                    )
                                                }
                                                is PredefinedUISimpleCardContent -> CardModel(
                                                    service.id,
                                                    service.title,
                                                    service.description,
                                                    null,
                                                    listOf(CardEntry(null, content.description)),
                                                    null
                                                )
                                                else -> throw NotImplementedError("Not supported card content")
                                            }
                                        },
                                        buildControllerId(it)
                                    )
                                }
                            )
                        }
                        is CategoriesContent -> {
                            // Categories tabs also keep one CardSection per category. Each
                            // service's card comes from t_2.a, which receives the service, its
                            // card toggle and the mediator itself.
                            SecondLayerTab(
                                tab.title,
                                tabContent.categories.map {
                                    CardSection(
                                        it.title,
                                        it.services.map { service ->
                                            t_2.a(
                                                service,
                                                toggleMediator.cardToggle(service),
                                                toggleMediator
                                            )
                                        },
                                        buildControllerId(it)
                                    )
                                }
                            )
                        }
                    }
                }
        )

        // Header and footer are read from the current layerSettings on every bind, so after a
        // language change they show the new settings.
        val headerSettings = layerSettings.header as HeaderSettings

        val headerModel = HeaderModel(
            headerSettings,
            legalLinksSettings,
            this
        )

        // The footer gets the footerEnabled flag, the button labels cast from labels.d and the
        // theme. This view model is passed to both the header and the footer models.
        val footerModel = FooterModel(
            layerSettings.footer as FooterSettings,
            footerEnabled,
            labels.d as ButtonLabels,
            theme,
            this
        )

        // The view receives the content, header and footer together in a single call, so it never
        // sees one without the others.
        viewBinding.invoke(
            componentsModel,
            headerModel,
            footerModel
        )

        // initialize runs only after the view has received models holding the toggles created
        // during this bind, and it runs again on every rebind.
        toggleMediator.initialize()
    }

    /**
     * Only ordinals 0, 1, 2 and 4 are handled; any other ordinal falls through the when and does
     * nothing. Every handled case ends by passing ResponseFactory.create of the consent result to
     * coordinator.finish.
     */
    fun handleButtonClick(type: UCButtonType) {
        // Button types are told apart by their position in UCButtonType
        when (type.ordinal) {
            0 -> consentManager.denyAll(TCFDecisionUILayer.SECOND_LAYER).let {
                coordinator.finish(ResponseFactory.create(it))
            }
            1 -> consentManager.acceptAll(TCFDecisionUILayer.SECOND_LAYER).let {
                coordinator.finish(ResponseFactory.create(it))
            }
            // Saving uses the current toggle states collected by toggleMediator, so switches the
            // user flipped on the cards decide what is stored.
            2 -> consentManager.saveDecisions(
                TCFDecisionUILayer.SECOND_LAYER,
                toggleMediator.getUserDecisions()
            ).let {
                coordinator.finish(ResponseFactory.create(it))
            }
            // The outcome here depends on the flag read at construction: with acceptAllSelected
            // true this accepts all, as ordinal 1 does, and with false it denies all, as ordinal 0
            // does.
            4 -> (
                if (acceptAllSelected) {
                    consentManager.acceptAll(TCFDecisionUILayer.SECOND_LAYER)
                } else {
                    consentManager.denyAll(TCFDecisionUILayer.SECOND_LAYER)
                }
                ).let {
                    coordinator.finish(ResponseFactory.create(it))
                }
        }
    }

    /**
     * onChangeLanguage is cast to Action3 and called with the language, a lambda that takes the
     * new LayerModel, and a no-op lambda. Only layerSettings is replaced in the lambda; labels,
     * acceptAllSelected and bannerSettings keep their earlier values.
     */
    fun selectLanguage(selectedLanguage: String) {
        (viewHandlers.onChangeLanguage as Action3).invoke(
            selectedLanguage,
            { layerModel: LayerModel ->
                layerSettings = layerModel
                // This rebinds only when the viewBinding property is non-null, that is after
                // bindViewModel has stored its argument there. A rebind rebuilds every tab, header
                // and footer from the new layerSettings and calls toggleMediator.initialize again.
                viewBinding?.let { bindViewModel(it) }
            },
            {}
        )
    }

    /**
     * Categories without a controllerId get no card (null). When the copy label is null, the card
     * gets an empty string, and its copy action is onCopyControllerId.
     */
    fun buildControllerId(category: CategorySettings): ControllerIdCard? {
        return category.controllerId?.let {
            ControllerIdCard(
                it.label,
                it.value,
                (labels.e as CopyLabels).copyLabel ?: "",
                ::onCopyControllerId
            )
        }
    }

    /* -- privates -- */

    private fun showCookiesDialog(storageInformation: PredefinedUIStorageInformationButtonInfo) {
        // A new dialog is created for each call, using the view model's context and theme together
        // with the storage information from the pressed button.
        CookiesDialog(context, theme, storageInformation).show()
    }

    /**
     * The clipboard text is the controllerId given to the constructor, whichever category's card
     * triggered the copy.
     */
    private fun onCopyControllerId() {
        // The system service lookup returns a general object, so it is cast to ClipboardManager
        // before setting the primary clip.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("label copy", controllerId))
    }
}
