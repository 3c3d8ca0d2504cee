/*
 * Picks which consent framework variant (CCPA, TCF or the GDPR default) applies from the settings
 * and the user's location, then seeds or updates the stored service consents and decides whether
 * the consent UI opens on start. boot computes the variant, keeps it in the mutable variant field
 * and then calls loadConsents. loadConsents and resolveInitialView both read that field, so boot
 * has to run first: otherwise loadConsents throws on the null assertion, and resolveInitialView
 * reports a failed state check and returns null. A first initialization either grants every
 * service implicitly or sets essential and default values. Later runs merge the stored changes
 * resolved by the data facade and save them.
 */
package com.usercentrics.sdk.services.initialValues

import com.usercentrics.ccpa.CCPAData
import com.usercentrics.sdk.acm.service.AcmService
import com.usercentrics.sdk.core.settings.SettingsProviderImpl
import com.usercentrics.sdk.core.time.DateTime
import com.usercentrics.sdk.models.common.InitialView
import com.usercentrics.sdk.models.common.UsercentricsVariant
import com.usercentrics.sdk.models.settings.ServicesMerger
import com.usercentrics.sdk.models.settings.UsercentricsConsentAction
import com.usercentrics.sdk.models.settings.UsercentricsConsentType
import com.usercentrics.sdk.services.ccpa.CcpaService
import com.usercentrics.sdk.services.dataFacade.DataFacade
import com.usercentrics.sdk.services.deviceStorage.StorageKeys
import com.usercentrics.sdk.services.settings.SettingsService
import com.usercentrics.sdk.services.tcf.TcfServiceImpl
import com.usercentrics.sdk.v2.consent.data.DataTransferObject
import com.usercentrics.sdk.v2.consent.service.ConsentsServiceImpl
import com.usercentrics.sdk.v2.settings.data.CCPARegion
import com.usercentrics.sdk.v2.settings.service.SettingsRepository
import java.util.Calendar
import unnamed.CcpaStrategy
import unnamed.DeviceStorage
import unnamed.DeviceStorageImpl
import unnamed.ExtendedSettings
import unnamed.GdprStrategy
import unnamed.LegacyService
import unnamed.LocationService
import unnamed.ServiceConsent
import unnamed.SettingsProvider
import unnamed.StateChecks
import unnamed.TcfService
import unnamed.TcfStrategy
import unnamed.TcfVendorMappers
import unnamed.UsFrameworkTemplates
import unnamed.UsercentricsLogger

internal class InitialValuesStrategyImpl(
    private val dataFacade: DataFacade,
    private val storage: DeviceStorage,
    private val settingsService: SettingsService,
    private val locationService: LocationService,
    private val tcfService: TcfService,
    private val ccpaStrategy: CcpaStrategy,
    private val tcfStrategy: TcfStrategy,
    private val gdprStrategy: GdprStrategy,
    private val settingsProvider: SettingsProvider,
    private val acmService: AcmService,
    private val logger: UsercentricsLogger
) {
    /**
     * Null until boot assigns it; only boot writes it, while acceptAllImplicitly (for its log
     * text), loadConsents and resolveInitialView read it.
     */
    private var variant: UsercentricsVariant? = null

    /**
     * Grants every passed service while keeping its consent history, then records them through the
     * data facade as an implicit NON_EU_REGION action; loadConsents passes all services on a first
     * initialization and only the services with initial page load changes on later runs.
     */
    fun acceptAllImplicitly(controllerId: String, consents: List<LegacyService>) {
        // The services are changed in place, so the same objects that reach execute carry the
        // granted status.
        consents.forEach { consent ->
            consent.serviceConsent = ServiceConsent(consent.serviceConsent.history, true)
        }
        dataFacade.execute(
            controllerId,
            consents,
            UsercentricsConsentAction.NON_EU_REGION,
            UsercentricsConsentType.IMPLICIT
        )

        with(settingsService) {
            // With TCF enabled the TC string is reset to empty, and all ACM vendors are accepted
            // only when ACM is enabled.
            if (settings.isTcfEnabled) {
                (tcfService as TcfServiceImpl).updateTCString("")
                if (isAcmEnabled()) acmService.acceptAll()
            }

            // The log text follows the stored variant; a null variant, meaning boot has not run,
            // logs an empty string.
            val frameworkText = when (variant) {
                UsercentricsVariant.CCPA ->
                    UsFrameworkTemplates.fill(
                        "##us_framework## | Accept all implicitly cause: It is the first initialization",
                        settings.framework
                    )
                UsercentricsVariant.TCF ->
                    "TCF | Accept all non-IAB services implicitly cause: The 'Apply GDPR only to EU users' option is enabled and it is the first initialization"
                UsercentricsVariant.DEFAULT ->
                    "GDPR | Accept all implicitly cause: It is the first initialization, the 'Display CMP only to EU users' option is enabled and the user is not in EU"
                null -> ""
            }
            logger.debug(frameworkText, null)
        }
    }

    fun boot(controllerId: String, isFirstInitialization: Boolean) {
        val settings = settingsService.settings
        val location = locationService.location

        // CCPA selection is tested before TCF, so settings with TCF enabled and an active CCPA
        // block (or any framework set) end up as CCPA or DEFAULT, never TCF.
        val isAnyFrameworkSelected = settings.ccpa?.isActive == true || settings.framework != null
        val isTCFSelected = settings.isTcfEnabled
        val isCCPASelected = isAnyFrameworkSelected

        variant = when {
            isCCPASelected -> {
                // A missing region falls back to US_CA_ONLY, and the branch then keys on the enum
                // ordinal; for example ordinal 0 with country "US" and region "CA" gives CCPA,
                // while country "DE" gives DEFAULT.
                val region = settings.ccpa?.region ?: DEFAULT_CCPA_REGION
                when (region.ordinal) {
                    // US_CA_ONLY
                    0 -> when (location.countryCode) {
                        "US" -> when (location.regionCode) {
                            "CA" -> UsercentricsVariant.CCPA
                            else -> when {
                                // Region codes that merely end in "CA", such as "US-CA", also
                                // select CCPA.
                                location.regionCode.endsWith("CA") -> UsercentricsVariant.CCPA
                                else -> UsercentricsVariant.DEFAULT
                            }
                        }
                        else -> UsercentricsVariant.DEFAULT
                    }
                    // every US state
                    1 -> when (location.countryCode) {
                        "US" -> UsercentricsVariant.CCPA
                        else -> UsercentricsVariant.DEFAULT
                    }
                    // every location
                    2 -> UsercentricsVariant.CCPA
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            // Reached only when no CCPA block is active and no framework is set.
            isTCFSelected -> UsercentricsVariant.TCF
            else -> UsercentricsVariant.DEFAULT
        }

        // Runs right after the variant is stored, because loadConsents depends on it.
        loadConsents(controllerId, isFirstInitialization)
    }

    fun loadConsents(controllerId: String, isFirstInitialization: Boolean) {
        val settingsData = settingsService.settings
        val location = locationService.location
        // Throws a NullPointerException if boot has not assigned a variant yet.
        val variant = this.variant!!

        if (isFirstInitialization) {
            // On a first initialization the services are either all granted implicitly or given
            // their default status below, never both.
            if (shouldAcceptAllImplicitlyOnInit(variant, settingsData, location.isInEU())) {
                acceptAllImplicitly(controllerId, settingsService.settings.services)
            } else {
                with (settingsService.settings.services) {
                    // Essential services are always granted, and other services are granted only
                    // when defaultConsentStatus is exactly true; for example, a non-essential
                    // service with a null default ends up denied.
                    forEach { consent ->
                        val isDefault = consent.isEssential
                        val status = isDefault || consent.defaultConsentStatus == true
                        consent.serviceConsent = ServiceConsent(consent.serviceConsent.history, status)
                    }
                    // The services list itself, the receiver of with, is recorded as an implicit
                    // INITIAL_PAGE_LOAD action.
                    dataFacade.execute(
                        controllerId,
                        this,
                        UsercentricsConsentAction.INITIAL_PAGE_LOAD,
                        UsercentricsConsentType.IMPLICIT
                    )
                }

                with(settingsService) {
                    if (this.settings.isTcfEnabled) {
                        (tcfService as TcfServiceImpl).updateTCString("")
                        // ACM vendor consents are cleared only when ACM is both enabled and
                        // active.
                        if (isAcmEnabled() && acmService.isActive()) {
                            acmService.setVendorConsents(emptyList())
                        }
                    }
                }
            }

            val isCCPASelected = settingsData.ccpa?.isActive ?: false
            // When CCPA is active in the settings but the location produced a different variant,
            // the CCPA timestamp is stored as the string "0", which later parses to 0L, and fresh
            // CCPAData is written.
            if (isCCPASelected && this.variant != UsercentricsVariant.CCPA) {
                val ccpa = ccpaStrategy.ccpa as CcpaService
                (ccpa.storage as DeviceStorageImpl).keyValueStorage.put(
                    StorageKeys.CCPA_TIMESTAMP.key,
                    0L.toString()
                )
                ccpa.ccpaApi.setCCPAData(CCPAData(1, null, null, null))
            }
        } else {
            // Computed once and used twice: it keeps initial page load changes out of the merge
            // and routes them to acceptAllImplicitly instead.
            val nonEURegionStatus = shouldAcceptAllImplicitlyOnInit(variant, settingsData, location.isInEU())
            val facadeSettingsService = dataFacade.settingsService
            val loadedSettings = (dataFacade.settingsRepository as SettingsRepository).loaded?.settings

            // Without loaded repository settings nothing is resolved, merged or saved, and the
            // implicit accept below is skipped because the result stays null.
            val updatesOnInitialLoadData = if (loadedSettings == null) {
                null
            } else {
                // also hands back the resolved changes unchanged, so their initialPageLoadChanges
                // stay reachable after this block.
                dataFacade.resolveStoredChanges().also { changes ->
                    val essentialChanges = changes.essentialChanges
                    val initialPageLoadChanges = changes.initialPageLoadChanges
                    val hasEssentialChanges = essentialChanges.isNotEmpty()

                    // Essential changes are merged first as ESSENTIAL_CHANGE, and the result feeds
                    // the initial page load merge, so both sets of changes add up.
                    var newCrossDomainConsents = if (hasEssentialChanges) {
                        dataFacade.mergeConsents(
                            controllerId, changes.services, DataTransferObject.create(
                                loadedSettings,
                                changes.settings.controllerId,
                                essentialChanges,
                                UsercentricsConsentAction.ESSENTIAL_CHANGE,
                                UsercentricsConsentType.IMPLICIT,
                                null
                            )
                        )
                    } else {
                        changes.services
                    }

                    // Initial page load changes are merged only when the implicit accept does not
                    // apply; otherwise the same changes are granted further down.
                    if (initialPageLoadChanges.isNotEmpty() && !nonEURegionStatus) {
                        newCrossDomainConsents = dataFacade.mergeConsents(
                            controllerId, newCrossDomainConsents, DataTransferObject.create(
                                loadedSettings,
                                changes.settings.controllerId,
                                initialPageLoadChanges,
                                UsercentricsConsentAction.INITIAL_PAGE_LOAD,
                                UsercentricsConsentType.IMPLICIT,
                                null
                            )
                        )
                    }

                    // The facade's current services are merged with the accumulated consents, and
                    // the same merged settings are both set on the facade's settings service and
                    // saved to storage with the consent list.
                    val mergedSettings = changes.settings.copy(
                        services = ServicesMerger.merge(facadeSettingsService.settings.services, newCrossDomainConsents)
                    )
                    facadeSettingsService.settings = mergedSettings
                    (dataFacade.storage as DeviceStorageImpl).saveSettings(mergedSettings, newCrossDomainConsents)
                    // The consents state is saved only when essential changes happened.
                    if (hasEssentialChanges) {
                        (dataFacade.consentsService as ConsentsServiceImpl).saveConsentsState(
                            UsercentricsConsentAction.ESSENTIAL_CHANGE
                        )
                    }
                }
            }

            val initialPageLoadChanges = updatesOnInitialLoadData?.initialPageLoadChanges
            // Grants the changed services only when changes exist and the implicit accept applies;
            // a null or empty list does nothing.
            if (!initialPageLoadChanges.isNullOrEmpty() && nonEURegionStatus) {
                acceptAllImplicitly(controllerId, initialPageLoadChanges)
            }
        }
    }

    fun resolveInitialView(): InitialView? {
        val savedConsentStorage = gdprStrategy.storage as DeviceStorageImpl

        // Consentless mode returns NONE even before the variant is checked.
        if ((settingsProvider as SettingsProviderImpl).consentlessMode) {
            return InitialView.NONE
        }

        val variant = this.variant
        if (variant == null) {
            StateChecks.fail("No variant value")
            return null
        }

        // Read lazily, so the location is fetched only by the DEFAULT branch.
        val locationValue by lazy { locationService.location }
        val settingsData = settingsService.settings
        val deviceStorage = storage as DeviceStorageImpl
        val lastInteractionTimestamp = deviceStorage.lastInteractionTimestamp()
        // The stored flag counts only when it reads "true" (toBoolean ignores case), and it
        // matters only together with a recorded interaction; for example, a flag of "true" with no
        // timestamp gives false.
        val userActionRequired = deviceStorage.keyValueStorage
            .getString(StorageKeys.USER_ACTION_REQUIRED.key, null)
            ?.toBoolean() == true
        val hasSettingsVersionChanged = lastInteractionTimestamp != null && userActionRequired

        return when (variant) {
            UsercentricsVariant.CCPA -> {
                val ccpaSettings = settingsData.ccpa
                val framework = settingsData.framework
                val ccpaLogger = ccpaStrategy.logger as UsercentricsLogger
                val optedOut = (ccpaStrategy.ccpa as CcpaService).getCCPAData().optedOut
                val ccpaStorage = ccpaStrategy.storage as DeviceStorageImpl
                // A missing or unparsable timestamp counts as no interaction, because the parse
                // failure is caught and mapped to null.
                val lastInteractionTime = try {
                    ccpaStorage.keyValueStorage.getString(StorageKeys.CCPA_TIMESTAMP.key, null)?.toLong()
                } catch (e: Throwable) {
                    null
                }
                val hasUserSubmittedConsent = lastInteractionTime != null
                val shouldResurfaceUI = ccpaSettings?.showOnPageLoad ?: false

                // Checks run in order: settings version change, then an explicit opt-out value of
                // false (null does not match), then a first visit with showOnPageLoad, then the
                // reshow period.
                if (hasSettingsVersionChanged) {
                    ccpaLogger.debug("SHOW_CMP cause: Settings version has changed", null)
                    InitialView.FIRST_LAYER
                } else if (optedOut == false) {
                    InitialView.NONE
                } else if (!hasUserSubmittedConsent && shouldResurfaceUI) {
                    ccpaLogger.debug(
                        UsFrameworkTemplates.fill(
                            "SHOW_CMP cause: [##us_framework##] The 'Show CMP on first time visit' option is enabled and it is the first initialization",
                            framework
                        ), null
                    )
                    InitialView.FIRST_LAYER
                } else {
                    val resurfacingTime = ccpaSettings?.reshowAfterDays
                    if (resurfacingTime != null && lastInteractionTime != null) {
                        val lastInteraction = DateTime(lastInteractionTime)
                        // Compares whole epoch days; for example, with reshowAfterDays 30, a last
                        // interaction 31 days ago gives 31 > 30 and shows the UI, while exactly 30
                        // days does not.
                        if (DateTime().epochDays.value - lastInteraction.epochDays.value > resurfacingTime) {
                            ccpaLogger.debug(
                                UsFrameworkTemplates.fill(
                                    "SHOW_CMP cause: [##us_framework##] The 'Reshow ##us_framework## CMP' configured time has passed",
                                    framework
                                ), null
                            )
                            // Returns from resolveInitialView directly instead of yielding a
                            // branch value.
                            return InitialView.FIRST_LAYER
                        }
                    }
                    InitialView.NONE
                }
            }
            UsercentricsVariant.DEFAULT -> {
                val data = settingsData.gdpr
                val isInEU = locationValue.isInEU()
                val gdprLogger = gdprStrategy.logger as UsercentricsLogger
                val isCMPDisplayedOnEUUsersOnly = data?.displayCmpOnlyToEUUsers ?: false
                // A missing or zero reshowAfterMonths turns the timed reshow off.
                val resurfacingTime = data?.reshowAfterMonths ?: 0
                val isFirstTimeInitialization = savedConsentStorage.lastInteractionTimestamp() == null

                // The EU-only option hides the CMP for users outside the EU before any other
                // check, including a settings version change.
                if (isCMPDisplayedOnEUUsersOnly && !isInEU) InitialView.NONE
                else if (isFirstTimeInitialization) {
                    gdprLogger.debug("SHOW_CMP cause: [GDPR] This user has not yet provided consent", null)
                    InitialView.FIRST_LAYER
                }
                else {
                    val lastInteractionTimestamp = savedConsentStorage.lastInteractionTimestamp()
                    val reshowCMPManually = resurfacingTime != 0
                    // Calendar adds the months to the last interaction; for example, January 31
                    // plus one month clamps to the last day of February, and the UI shows only
                    // when now is strictly later.
                    val wasLastInteractionTooLongAgo = reshowCMPManually
                            && lastInteractionTimestamp != null
                            && run {
                                val lastInteraction = DateTime(lastInteractionTimestamp)
                                val reshowDate = Calendar.getInstance()
                                reshowDate.time = lastInteraction.calendar.time
                                reshowDate.add(Calendar.MONTH, resurfacingTime)
                                val reshowTime = DateTime(reshowDate)
                                DateTime().millis() > reshowTime.millis()
                            }
                    when {
                        // The reshow period is checked before the settings version change, so when
                        // both hold only the reshow cause is logged.
                        wasLastInteractionTooLongAgo -> {
                            gdprLogger.debug("SHOW_CMP cause: [GDPR] The 'Reshow GDPR CMP' option is enabled and the configured time has passed", null)
                            InitialView.FIRST_LAYER
                        }
                        hasSettingsVersionChanged -> {
                            gdprLogger.debug("SHOW_CMP cause: Settings version has changed", null)
                            InitialView.FIRST_LAYER
                        }
                        else -> InitialView.NONE
                    }
                }
            }
            UsercentricsVariant.TCF -> {
                val tcf = tcfService as TcfServiceImpl

                // Resurfaces when the option is on and any selected vendor is missing from
                // storedVendors, or declares purpose ids its stored entry lacks; for example,
                // stored consent purposes {1,2} against current {1,2,3} resurface, while current
                // {1} does not.
                val shouldResurfaceUIOnVendorChange = tcf.getTcf2Settings()!!.resurfacePurposeChanged && tcf.getSelectedVendors()
                    .any { vendor ->
                        val storedVendor = tcf.storedVendors[vendor.id] ?: return@any true
                        val currentVendor = TcfVendorMappers.toStorageVendor(vendor)
                        !(storedVendor.consentPurposeIds.containsAll(currentVendor.consentPurposeIds)
                                && storedVendor.legitimateInterestPurposeIds.containsAll(currentVendor.legitimateInterestPurposeIds)
                                && storedVendor.specialPurposeIds.containsAll(currentVendor.specialPurposeIds))
                    }
                // True when the option is on and any selected vendor id is not yet a key of
                // storedVendors.
                val shouldResurfaceUIOnNewVendor = tcf.getTcf2Settings()!!.resurfaceVendorAdded && tcf.getSelectedVendors()
                    .map { it.id }
                    .any { !tcf.storedVendors.keys.contains(it) }
                val isFirstTimeInitialization = savedConsentStorage.lastInteractionTimestamp() == null
                if (tcf.getTcf2Settings()!!.resurfacePeriodEnded) {
                    (tcf.deviceStorage as DeviceStorageImpl).lastTcfInteractionTimestamp()
                }
                val resurfacePeriodEnded = tcf.getTcf2Settings()!!.resurfacePeriodEnded

                var haveAtpFlagsChanged = false
                // Runs when the setting is true or missing, and skips only on an explicit false.
                if (tcf.getTcf2Settings()?.resurfaceATPListChanged != false) {
                    val additionalConsentMode = tcf.additionalConsentMode
                    val atpList = tcf.getTcf2Settings()?.selectedATPIds?.sorted() ?: emptyList()
                    // Splits the stored AC string on the listed separators, keeps the tokens that
                    // parse as integers and compares both lists after sorting; for example,
                    // selected ids [5,3] against parsed [3,5] count as unchanged, but duplicates
                    // count as a difference.
                    val vendorConsentAtpArray = (additionalConsentMode.acString ?: "")
                        .split("2~", "dv.", ".", "~")
                        .mapNotNull(String::toIntOrNull)
                    haveAtpFlagsChanged = atpList != vendorConsentAtpArray.sorted()
                }

                val tcfLogger = tcfStrategy.logger as UsercentricsLogger
                // The settings version change wins first, then a first initialization, then vendor
                // changes, then new vendors, and only then the timed and ATP checks.
                when {
                    hasSettingsVersionChanged -> {
                        tcfLogger.debug("SHOW_CMP cause: Settings version has changed", null)
                        InitialView.FIRST_LAYER
                    }
                    isFirstTimeInitialization -> {
                        tcfLogger.debug("SHOW_CMP cause: [TCF] This user has not yet provided consent (not even on GDPR services)", null)
                        InitialView.FIRST_LAYER
                    }
                    shouldResurfaceUIOnVendorChange -> {
                        tcfLogger.debug("SHOW_CMP cause: [TCF] The 'Resurface UI' option is enabled and selected vendors include undisclosed or changes in their declared Legal Basis", null)
                        InitialView.FIRST_LAYER
                    }
                    shouldResurfaceUIOnNewVendor -> {
                        tcfLogger.debug("SHOW_CMP cause: [TCF] The 'Resurface UI' option is enabled and a new vendor was added from the GVL", null)
                        InitialView.FIRST_LAYER
                    }
                    else -> {
                        val lastTcfInteraction = (tcfStrategy.storage as DeviceStorageImpl).lastTcfInteractionTimestamp()
                        if (resurfacePeriodEnded && lastTcfInteraction != null) {
                            // Integer division truncates, so 389 days and 23 hours still count as
                            // 389 and do not resurface.
                            val lastInteraction = DateTime(lastTcfInteraction)
                            // elapsed whole days (86400000 ms each), resurfacing after 390 days
                            if (((DateTime().millis() - lastInteraction.millis()) / 86400000L).toInt() >= 390) {
                                tcfLogger.debug("SHOW_CMP cause: [TCF] The 'Resurface UI' option is enabled configured time has passed", null)
                                return InitialView.FIRST_LAYER
                            }
                        }
                        // ATP changes are checked last and only when the timed resurfacing did not
                        // already return FIRST_LAYER.
                        if (haveAtpFlagsChanged) {
                            tcfLogger.debug("SHOW_CMP cause: [TCF] The 'Resurface ATP list' option is enabled and Ad Technology Providers changed", null)
                            InitialView.FIRST_LAYER
                        } else {
                            InitialView.NONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides whether all services are granted without asking: always in consentless mode and for
     * CCPA; for DEFAULT only when GDPR options exist, the EU-only display option is on and the
     * user is outside the EU; for TCF when the TCF service reports that GDPR does not apply.
     */
    fun shouldAcceptAllImplicitlyOnInit(
        variant: UsercentricsVariant,
        settings: ExtendedSettings,
        isInEU: Boolean
    ): Boolean {
        return when {
            (settingsProvider as SettingsProviderImpl).consentlessMode -> true
            variant == UsercentricsVariant.DEFAULT -> {
                val gdprOptions = settings.gdpr ?: return false
                if (!gdprOptions.displayCmpOnlyToEUUsers) return false
                if (isInEU) return false
                true
            }
            variant == UsercentricsVariant.CCPA -> true
            variant == UsercentricsVariant.TCF -> {
                !(tcfService as TcfServiceImpl).gdprApplies()
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    companion object {
        /**
         * Used by boot when the settings carry no CCPA region.
         */
        val DEFAULT_CCPA_REGION = CCPARegion.US_CA_ONLY
    }
}
