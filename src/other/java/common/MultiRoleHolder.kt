/*
 * Packs one of several unrelated roles into a single holder of five untyped slots, where the
 * constructor that is called fixes kind and what each slot holds. Every method casts the slots
 * back to the types its role stored, so calling a method meant for another role fails with a cast
 * error or reads the wrong data. Transport holders (kind 2) encode an event and hand it to the
 * runtime scheduler's executor, scheduler-factory holders (kind 3) build a DefaultScheduler from
 * five providers, and consent holders (kind 4) turn settings plus two layer mappers into a
 * LayerState. Queue holders (kind 5) are filled from shared preferences by loadQueue and lock on
 * their own deque, trace holders (kind 6) come from continueTrace, and kind 8 holders collect a
 * method, a url in second, a header object in third and a body.
 */
package common

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import backend.BackendRegistry
import callbacks.IndexedCallback
import comparators.OptionComparator
import composite.CompositeHolder
import consentlayers.FirstLayerMapper
import consentlayers.SecondLayerMapper
import consentstyle.LabelTexts
import consentui.ButtonSettings
import consentui.ButtonStyles
import consentui.CategoriesContent
import consentui.ColorPalette
import consentui.ControllerIdSettings
import consentui.CustomizationSettings
import consentui.FirstLayerSettings
import consentui.FooterSettings
import consentui.HeaderBuilder
import consentui.HeaderSettings
import consentui.LanguageOption
import consentui.LanguageSettings
import consentui.LayerState
import consentui.LinkSettings
import consentui.LinkSettingsCompanion
import consentui.PoweredBySettings
import consentui.ServiceCard
import consentui.ServiceCardContent
import consentui.ServiceDetailsContent
import consentui.ServiceGroup
import consentui.ServiceItem
import consentui.ServiceToggle
import consentui.ServicesContent
import consentui.TabSettings
import consentui.ThemeSettings
import factory.Factory
import labels.LabelValues
import persistence.EventStore
import provider.Provider
import reflection.ClassReference
import scheduler.DefaultScheduler
import scheduler.ScheduleTask
import scheduling.WorkScheduler
import synchronization.SynchronizationGuard
import tasks.IndexedRunnable
import tracing.BaggageHelper
import transportapi.Encoding
import transportapi.Event
import transportapi.Transformer
import transportcore.EncodedPayload
import transportcore.TransportContext
import transportcore.TransportRuntime

import com.google.android.datatransport.Priority
import com.usercentrics.sdk.UsercentricsAnalyticsEventType
import com.usercentrics.sdk.models.settings.PredefinedUIButtonType
import com.usercentrics.sdk.models.settings.PredefinedUILinkType
import com.usercentrics.sdk.v2.settings.data.FirstLayerCloseOption
import com.usercentrics.sdk.v2.settings.data.SecondLayerTrigger
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization

import io.sentry.H2_2
import io.sentry.SentryLevel
import io.sentry.protocol.v_2
import io.sentry.v2_2
import io.sentry.x0_2
import io.sentry.y2_2

import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor

import okhttp3.RequestBody
import okhttp3.x_2

/**
 * Holder whose five slots are interpreted according to [kind]:
 * 0 font request, 1 serializer maps, 2 transport, 3 scheduler factory,
 * 4 consent UI, 5 topic queue, 6 trace context, 7 flag and values, 8 request builder.
 */
class MultiRoleHolder private constructor(
    @JvmField var kind: Int,
    @JvmField var first: Any?,
    @JvmField var second: Any?, @JvmField var third: Any?,
    @JvmField var fourth: Any?,
    @JvmField var fifth: Any?,
) : Factory {

    /**
     * Only kind 8 is kept as given: it starts with method GET, an empty map in fifth and a fresh
     * header object in third, while second stays null until set. Any other argument, for example
     * 3, yields a kind 6 trace context with fresh ids instead; continueTrace uses this form as its
     * fallback.
     */
    constructor(kind: Int) : this(kind, null, null, null, null, null) {
        when (kind) {
            8 -> {
                fifth = Collections.EMPTY_MAP
                first = "GET"
                third = x0_2(1)
            }
            else -> {
                // Empty trace context, same as the trace context constructor with fresh ids
                this.kind = 6
                first = v_2()
                second = H2_2()
                fifth = BaggageHelper.resolve(null, null, null, null)
            }
        }
    }

    /**
     * Copies a trace holder by reading its slots in trace layout: first trace id, second span id,
     * third parent span id, fifth baggage and fourth sampled flag. The baggage goes through the
     * trace constructor and so through BaggageHelper.resolve again, rather than being stored
     * directly.
     */
    constructor(other: MultiRoleHolder) : this(
        other.first as v_2?,
        other.second as H2_2?,
        other.third as H2_2?,
        other.fifth as io.sentry.c_2?,
        other.fourth as Boolean?
    )

    /**
     * The name goes to first and the context to second, so the slot order differs from the
     * parameter order; enqueueSend reads the slots back in this layout.
     */
    constructor(
        transportContext: TransportContext?,
        transportName: String?,
        encoding: Encoding?,
        transformer: Transformer?,
        runtime: TransportRuntime?,
    ) : this(2, transportName, transportContext, encoding, transformer, runtime)

    /**
     * Queue layout: first is the preferences key, second the item separator, third the
     * preferences, fourth a new empty deque that also serves as the lock, and fifth the executor
     * used by removeQueueItem.
     */
    constructor(sharedPreferences: SharedPreferences?, executor: ScheduledThreadPoolExecutor?) : this(
        5,
        "topic_operation_queue",
        ",",
        sharedPreferences,
        ArrayDeque<String>(),
        executor
    )

    /**
     * Settings, customization and labels are stored as given, and both layer mappers are built
     * here from them. The second-layer mapper takes the labels' secondary slot as its theme, so
     * that slot must hold ThemeSettings or null.
     */
    constructor(
        settings: UsercentricsSettings,
        customization: CustomizationSettings,
        labels: CompositeHolder,
        translations: LegalBasisLocalization,
        controllerId: String,
        categories: List<*>,
        services: List<*>,
    ) : this(
        4,
        settings,
        customization,
        labels,
        FirstLayerMapper(settings, customization, labels),
        SecondLayerMapper(
            settings,
            translations,
            customization,
            controllerId,
            categories,
            services,
            labels.secondary as ThemeSettings?
        )
    )

    /**
     * Trace layout: fourth holds the sampled flag and fifth the baggage resolved from the given
     * baggage and that flag.
     */
    constructor(
        traceId: v_2?,
        spanId: H2_2?,
        parentSpanId: H2_2?,
        baggage: io.sentry.c_2?,
        sampled: Boolean?,
    ) : this(6, traceId, spanId, parentSpanId, sampled, BaggageHelper.resolve(baggage, sampled, null, null))

    /**
     * Delegates with a false second flag, so the combined flag stored in fourth is always false;
     * flag must still be non-null because the five-argument form applies !! to it.
     */
    constructor(flag: Boolean?, value: Double?) : this(flag, value, null, java.lang.Boolean.FALSE, null)

    constructor(flag: Boolean?, value: Double?, secondValue: Double?) : this(
        flag,
        value,
        secondValue,
        java.lang.Boolean.FALSE,
        null
    )

    /**
     * Stores flag && secondFlag in fourth. Both are dereferenced with !!, although secondFlag is
     * not evaluated when flag is false. For example, true and false store false, and a null flag
     * throws NullPointerException.
     */
    constructor(flag: Boolean?, value: Double?, secondValue: Double?, secondFlag: Boolean?, lastValue: Double?) : this(
        7,
        flag,
        value,
        secondValue,
        flag!! && secondFlag!!,
        lastValue
    )

    /**
     * fourth is a derived key: authority "a", package "b" and a null query give "a-b-null".
     */
    constructor(providerAuthority: String, providerPackage: String, query: String?, certificates: List<*>) : this(
        0,
        providerAuthority,
        providerPackage,
        query,
        "$providerAuthority-$providerPackage-$query",
        certificates
    )

    /**
     * The five maps are stored in parameter order; checkContextualNotRegistered looks classes up
     * in the first one.
     */
    constructor(
        class2ContextualFactory: Map<*, *>,
        polyBase2Serializers: Map<*, *>,
        polyBase2DefaultSerializerProvider: Map<*, *>,
        polyBase2NamedSerializers: Map<*, *>,
        polyBase2DefaultDeserializerProvider: Map<*, *>,
    ) : this(
        1, class2ContextualFactory, polyBase2Serializers, polyBase2DefaultSerializerProvider, polyBase2NamedSerializers,
        polyBase2DefaultDeserializerProvider
    )

    /**
     * The providers are only stored here; none of them is asked for a value until get() runs.
     */
    constructor(
        executorProvider: Provider?,
        backendRegistryProvider: Provider?,
        workSchedulerProvider: CompositeHolder?,
        eventStoreProvider: Provider?,
        guardProvider: Provider?,
    ) : this(
        3, executorProvider, backendRegistryProvider, workSchedulerProvider, eventStoreProvider,
        guardProvider
    )

    /**
     * Produces a kind 8 holder with every slot null, so method, headers and fifth are not preset
     * the way the Int constructor presets them.
     */
    constructor(canCreate: Boolean) : this(
        8, null, null,
        null, null, null
    )

    /**
     * Throws IllegalStateException until second holds a url; otherwise this holder itself is
     * passed to the result's constructor.
     */
    fun buildRequest(): x_2 {
        if (second == null) {
            throw IllegalStateException("url == null")
        }
        return x_2(this)
    }

    /**
     * Any non-null entry for kClass in the first map makes this throw; a class that is absent, or
     * that is mapped to null, passes.
     */
    fun checkContextualNotRegistered(kClass: ClassReference, typeArgumentsSerializers: List<*>) {
        if ((first as Map<Any?, *>)[kClass] != null) {
            throw ClassCastException()
        }
    }

    /**
     * Builds general settings from the labels holder, then the first layer from the first-layer
     * mapper, then the second layer from the second-layer mapper, and returns them with the
     * customization stored in second. Valid only on a kind 4 holder, because every slot is cast to
     * the consent constructor's types.
     */
    fun buildUiConfig(): LayerState {
        val labelsHolder = third as CompositeHolder
        val labelValues = labelsHolder.primary as LabelValues
        val settingsText = (first as UsercentricsSettings).a.c
        val secondaryLabel = labelValues.secondaryLabel as String?
        val tertiaryLabel = labelValues.tertiaryLabel as String?
        val primaryLabel = labelValues.primaryLabel as String?
        val texts = LabelTexts(primaryLabel, secondaryLabel, tertiaryLabel, settingsText)
        // The theme and palette come from the labels holder's secondary and tertiary slots and may
        // be null.
        val theme = labelsHolder.secondary as ThemeSettings?
        val palette = labelsHolder.tertiary as ColorPalette?
        val generalSettings = com.google.firebase.messaging.p_2(labelValues, theme, texts, palette)

        // First layer
        val firstLayerMapper = fourth as FirstLayerMapper
        val settings = firstLayerMapper.settings
        // Falls back to the default variant when either the first-layer block or its variant is
        // absent.
        val mobileVariant = settings.v?.e ?: FirstLayerSettings.defaultVariant
        // The logo url is used only when flag k is set; otherwise the header gets null.
        val logoUrl = if (settings.k) settings.i else null
        val firstLayer = settings.v
        // A close-link label is taken only when the close option is LINK; with ICON, or with no
        // first-layer block, it stays null.
        val closeLink = if (firstLayer?.d == FirstLayerCloseOption.LINK) {
            (firstLayerMapper.labels.primary as LabelValues).closeLinkLabel as String?
        } else null
        // A missing description becomes an empty string, so the header never receives null here.
        val description = settings.h_2 ?: ""
        val firstLabels = settings.a
        val title = firstLabels.d
        val logoPosition = firstLayer?.b ?: FirstLayerMapper.defaultLogoPosition
        val customLogo = settings.u?.a
        val privacyPolicyLink = LinkSettingsCompanion.createIfNotExists(
            UsercentricsAnalyticsEventType.PRIVACY_POLICY_LINK,
            firstLabels.D,
            settings.f
        )
        val imprintLink = LinkSettingsCompanion.createIfNotExists(
            UsercentricsAnalyticsEventType.IMPRINT_LINK,
            firstLabels.C,
            settings.e
        )
        val moreInfoLabel = firstLabels.i0
        // The link form of manage settings exists only for the LINK trigger. The BUTTON trigger
        // below produces the button form, so at most one of the two appears.
        val manageSettingsLink = if (firstLayer?.c == SecondLayerTrigger.LINK) {
            LinkSettings(
                moreInfoLabel,
                null,
                PredefinedUILinkType.MANAGE_SETTINGS,
                UsercentricsAnalyticsEventType.MORE_INFORMATION_LINK
            )
        } else null
        // Order is privacy, imprint, manage. Null entries are dropped by listOfNotNull, and links
        // whose isEmpty() is true are dropped by the filter.
        val links = listOfNotNull(privacyPolicyLink, imprintLink, manageSettingsLink).filter { !it.isEmpty() }
        val closeLinkText = android.support.v4.media.session.h.k(closeLink)
        // This stays null when the first-layer block is absent and is true or false otherwise, so
        // the header sees three states.
        val closeIcon = firstLayer?.d?.equals(FirstLayerCloseOption.ICON)
        val header = HeaderSettings(
            title,
            logoUrl,
            description,
            links,
            logoPosition,
            customLogo,
            closeLinkText,
            closeIcon,
            firstLabels.h0
        )
        val buttonStyles = firstLayerMapper.customization.buttonStyles as ButtonStyles
        val acceptAllButton = ButtonSettings(firstLabels.a, PredefinedUIButtonType.ACCEPT_ALL, buttonStyles.acceptAll)
        val manageSettingsButton = if (firstLayer?.c == SecondLayerTrigger.BUTTON) {
            ButtonSettings(
                moreInfoLabel,
                PredefinedUIButtonType.MANAGE_SETTINGS,
                buttonStyles.manageSettings
            )
        } else null
        // The deny button appears only when flag a is explicitly false; true and an absent
        // first-layer block both hide it.
        val denyAllButton = if (firstLayer?.a == false) {
            ButtonSettings(
                firstLabels.b,
                PredefinedUIButtonType.DENY_ALL,
                buttonStyles.denyAll
            )
        } else null
        // The powered-by line appears only when flag l is set.
        val poweredBy =
            if (settings.l) PoweredBySettings("Powered by Usercentrics Consent Management", 0) else null
        // Four row slots are built: deny with accept, two empty slots, then manage. A slot whose
        // result is null is dropped by listOfNotNull rather than kept as an empty row.
        val buttonRows = listOfNotNull(
            com.google.firebase.b_2.v(denyAllButton, acceptAllButton),
            com.google.firebase.b_2.v(*arrayOf<ButtonSettings?>(null)),
            com.google.firebase.b_2.v(*arrayOf<ButtonSettings?>(null)),
            com.google.firebase.b_2.v(manageSettingsButton)
        )
        // The single column orders manage, two empty places, deny and accept.
        val buttonColumns = listOfNotNull(
            com.google.firebase.b_2.v(manageSettingsButton, null, null, denyAllButton, acceptAllButton)
        )
        val footer = FooterSettings(poweredBy, buttonRows, buttonColumns)
        val firstLayerSettings = FirstLayerSettings(mobileVariant, header, footer, emptyList())

        // Second layer
        val secondLayerMapper = fifth as SecondLayerMapper
        val secondSettings = secondLayerMapper.settings
        // The override from o0 wins when present; otherwise the default title n0 is used.
        val titleOverride = android.support.v4.media.session.h.k(secondSettings.a.o0)
        val secondLabels = secondSettings.a
        val secondTitle = titleOverride ?: secondLabels.n0
        val secondDescription = secondLabels.p0 ?: ""
        // Each language code is wrapped in an option and ordered by OptionComparator(4).
        val languages = (secondSettings.q as Iterable<String>)
            .map { LanguageOption(it) }
            .sortedWith(OptionComparator(4))
        val secondLayer = secondSettings.b
        // A picker is shown only when flag f is not true and more than one language exists. For
        // example, [de, en] gives a picker preselected with d, while a single [en] gives none.
        val languageSettings = if (secondLayer.f != true) {
            if (languages.size > 1) LanguageSettings(languages, LanguageOption(secondSettings.d)) else null
        } else {
            null
        }
        val secondCustomLogo = secondSettings.u?.a
        val compact = secondLayerMapper.isCompact
        // In compact mode the second-layer header gets no links at all.
        val secondLinks = if (compact) {
            emptyList<LinkSettings>()
        } else {
            val privacyLink = LinkSettingsCompanion.createIfNotExists(
                UsercentricsAnalyticsEventType.PRIVACY_POLICY_LINK,
                secondLabels.D,
                secondSettings.f
            )
            // Unlike the first layer, these links are filtered by label length, so one with an
            // empty label is dropped.
            listOf(
                privacyLink,
                LinkSettingsCompanion.createIfNotExists(
                    UsercentricsAnalyticsEventType.IMPRINT_LINK,
                    secondLabels.C,
                    secondSettings.e
                )
            ).filter { it.label.length > 0 }
        }
        val secondHeader = HeaderBuilder(
            secondDescription,
            secondTitle,
            secondLinks,
            SecondLayerMapper.logoPosition,
            secondCustomLogo,
            languageSettings
        )
        val hideDeny = secondLayer.e
        val customization = secondLayerMapper.customization
        // Deny is hidden when e is true. Otherwise its label is h_2, or the default label b when
        // h_2 is null or blank.
        val denyButton = if (hideDeny == true) {
            null
        } else {
            val denyLabel = if (hideDeny == true) {
                ""
            } else {
                val label = secondLayer.h_2
                if (label.isNullOrBlank()) secondLabels.b else label
            }
            ButtonSettings(
                denyLabel,
                PredefinedUIButtonType.DENY_ALL,
                (customization.buttonStyles as ButtonStyles).denyAll
            )
        }
        val acceptLabel = secondLayer.g
        // Same fallback rule as deny: a null or blank g falls back to the default accept label a.
        val acceptButton = ButtonSettings(
            if (acceptLabel.isNullOrBlank()) secondLabels.a else acceptLabel,
            PredefinedUIButtonType.ACCEPT_ALL,
            (customization.buttonStyles as ButtonStyles).acceptAll
        )
        val saveButton = ButtonSettings(
            secondLabels.c,
            PredefinedUIButtonType.SAVE_SETTINGS,
            (customization.buttonStyles as ButtonStyles).save
        )
        val secondPoweredBy =
            if (secondSettings.l) PoweredBySettings("Powered by Usercentrics Consent Management", 0) else null
        // Row slots are deny with accept, an empty slot, save, and an empty slot; null results are
        // dropped.
        val secondButtonRows = listOfNotNull(
            com.google.firebase.b_2.v(denyButton, acceptButton),
            com.google.firebase.b_2.v(*arrayOf<ButtonSettings?>(null)),
            com.google.firebase.b_2.v(saveButton),
            com.google.firebase.b_2.v(*arrayOf<ButtonSettings?>(null))
        )
        val secondButtonColumns = listOfNotNull(
            com.google.firebase.b_2.v(null, null, saveButton, denyButton, acceptButton)
        )
        val secondFooter = FooterSettings(secondPoweredBy, secondButtonRows, secondButtonColumns)
        // Compact mode yields one categories tab with an empty title; otherwise a categories tab
        // and a services tab follow.
        val tabs = if (compact) {
            val categoriesContent = CategoriesContent(listOf(secondLayerMapper.buildCategoryGroup()))
            listOf(TabSettings("", categoriesContent))
        } else {
            val categoriesContent = CategoriesContent(listOf(secondLayerMapper.buildCategoryGroup()))
            val categoriesTab = TabSettings(secondLayer.a, categoriesContent)
            // Hidden services are left out. The toggle is omitted for every card when the mapper's
            // hideToggles is set.
            val visibleServices = (secondLayerMapper.services as Iterable<ServiceItem>).filter { !it.hidden }
            val cards = visibleServices.map { service ->
                val toggle = if (secondLayerMapper.hideToggles) null else ServiceToggle(service)
                val consentResult = secondLayerMapper.buildConsentResult(service.consentData)
                val cardContent = ServiceCardContent(service, null, false, secondSettings.B, consentResult, 6)
                ServiceCard(service, toggle, ServiceDetailsContent(cardContent))
            }
            // Pairs a label from the translations with the controller id given to the consent
            // constructor.
            val controllerIdSettings = ControllerIdSettings(
                secondLayerMapper.translations.a.f,
                secondLayerMapper.controllerId
            )
            val servicesContent = ServicesContent(listOf(ServiceGroup(null, cards, controllerIdSettings)))
            listOf(categoriesTab, TabSettings(secondLayer.b, servicesContent))
        }
        val secondLayerHolder = CompositeHolder(secondHeader, secondFooter, tabs)
        // second must hold CustomizationSettings or null; otherwise the cast throws.
        return LayerState(second as CustomizationSettings?, generalSettings, firstLayerSettings, secondLayerHolder)
    }

    /**
     * Checks run in order: a null method throws NullPointerException, an empty one
     * IllegalArgumentException, a body is allowed only when io.sentry.config.a_2.A(method) is
     * true, and POST, PUT, PATCH, PROPPATCH and REPORT require a body. For example, GET with a
     * null body passes and POST with a null body throws. Nothing is stored unless every check
     * passes.
     */
    fun setMethod(method: String?, body: RequestBody?) {
        if (method == null) {
            throw NullPointerException("method == null")
        }
        require(method.isNotEmpty()) {
            "method.length() == 0"
        }
        require(!(body != null && !io.sentry.config.a_2.A(method))) {
            "method $method must not have a request body."
        }
        require(!(body == null && (method == "POST" || method == "PUT" || method == "PATCH" || method == "PROPPATCH" || method == "REPORT"))) {
            "method $method must have a request body."
        }
        this.first = method
        this.fourth = body
    }

    /**
     * Reads the head under the deque's lock without removing it; returns null when the queue is
     * empty.
     */
    fun peekQueueHead(): String? {
        synchronized(fourth as ArrayDeque<*>) {
            return (fourth as ArrayDeque<*>).peek() as String?
        }
    }

    /**
     * Each call asks all five providers again and returns a new DefaultScheduler, so instances are
     * not shared between calls.
     */
    override fun get(): Any {
        val executor = (first as Provider).get() as Executor?
        val backendRegistry = (second as Provider).get() as BackendRegistry?
        val workScheduler = (third as CompositeHolder).get() as WorkScheduler?
        val eventStore = (fourth as Provider).get() as EventStore?
        val guard = (fifth as Provider).get() as SynchronizationGuard?
        return DefaultScheduler(executor, backendRegistry, workScheduler, eventStore, guard)
    }

    /**
     * Removes the first equal element under the deque's lock. Only when something was removed is
     * IndexedRunnable(22, this) handed to the executor, and that handoff still happens inside the
     * lock.
     */
    fun removeQueueItem(item: Any?): Boolean {
        synchronized(fourth as ArrayDeque<*>) {
            val wasRemoved = (fourth as ArrayDeque<Any?>).remove(item)
            if (wasRemoved) {
                val runnable = IndexedRunnable(22, this)
                (fifth as ScheduledThreadPoolExecutor).execute(runnable)
            }
            return wasRemoved
        }
    }

    /**
     * Works only when third holds the header object, as in the kind 8 Int constructor.
     */
    fun removeHeader(name: String?) {
        (third as x0_2).g(name)
    }

    /**
     * Returns once the task is queued; the send happens on the scheduler's executor.
     * runtime.scheduler must be a DefaultScheduler or the cast throws.
     */
    fun enqueueSend(event: Event) {
        val callback = IndexedCallback(9)
        val transportContext = second as TransportContext
        val transportName = first as String?
        val transformer = fourth as Transformer
        val encoding = third as Encoding?
        val runtime = fifth as TransportRuntime
        val priority = Priority.DEFAULT
        // The new context keeps the stored context's backend name and extras, but its priority is
        // always DEFAULT.
        val contextBuilder = TransportContext.builder()
        contextBuilder.setName(transportContext.backendName)
        contextBuilder.tertiary = priority
        contextBuilder.secondary = transportContext.extras
        val context = contextBuilder.build()
        val eventBuilder = HeaderBuilder()
        eventBuilder.attributes = HashMap<String, String>()
        // Event time and uptime are read from the runtime's two separate clocks at enqueue time.
        eventBuilder.eventMillis = runtime.eventClock.time()
        eventBuilder.uptimeMillis = runtime.uptimeClock.time()
        eventBuilder.name = transportName
        // The transformer's output must be a ByteArray or null; it is paired with the stored
        // encoding.
        eventBuilder.payload = EncodedPayload(encoding, transformer.apply(event.payload) as ByteArray?)
        eventBuilder.code = null
        val eventInternal = eventBuilder.build()
        val scheduler = runtime.scheduler as DefaultScheduler
        val task = ScheduleTask(scheduler, context, callback, eventInternal)
        scheduler.executor.execute(task)
    }

    /**
     * Only kind 0 gets the font-request text; every other kind uses the default object text.
     */
    override fun toString(): String {
        if (kind != 0) {
            return super.toString()
        }
        val stringBuilder = StringBuilder()
        stringBuilder.append("FontRequest {mProviderAuthority: " + (first as String?) +
                ", mProviderPackage: " + (second as String?) +
                ", mQuery: " + (third as String?) +
                ", mCertificates:")
        // fifth is a list of lists of byte arrays. For example, one inner list with two entries
        // prints as [ "…" "…" ], with each entry encoded in Base64.
        val certificates = fifth as List<*>
        for (index in certificates.indices) {
            stringBuilder.append(" [")
            val certificateList = certificates[index] as List<*>
            for (certificateIndex in certificateList.indices) {
                stringBuilder.append(" \"")
                // Base64.DEFAULT can insert line breaks into long certificates.
                stringBuilder.append(Base64.encodeToString(certificateList[certificateIndex] as ByteArray?, Base64.DEFAULT))
                stringBuilder.append("\"")
            }
            stringBuilder.append(" ]")
        }
        return stringBuilder.append("}mCertificatesArray: 0").toString()
    }

    companion object {
        @JvmStatic
        fun loadQueue(preferences: SharedPreferences?, executor: ScheduledThreadPoolExecutor?): MultiRoleHolder {
            val holder = MultiRoleHolder(preferences, executor)
            synchronized(holder.fourth as ArrayDeque<*>) {
                (holder.fourth as ArrayDeque<*>).clear()
                val queue = (holder.third as SharedPreferences).getString(holder.first as String?, "")
                if (TextUtils.isEmpty(queue) || !queue!!.contains(holder.second as String)) {
                    return holder
                }
                val strings = queue.split(holder.second as String).toTypedArray()
                if (strings.isEmpty()) {
                    Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided")
                }
                for (str in strings) {
                    if (!TextUtils.isEmpty(str)) {
                        (holder.fourth as ArrayDeque<String>).add(str)
                    }
                }
            }
            return holder
        }

        @JvmStatic
        fun continueTrace(header: y2_2, baggage: io.sentry.c_2?, options: v2_2?): MultiRoleHolder {
            if (options != null) {
                val effectiveOrgId = options.getEffectiveOrgId()
                val baggageOrgId = baggage?.b("sentry-org_id")
                val trimmedOrgId = if (baggageOrgId != null && !baggageOrgId.trim { it <= ' ' }.isEmpty()) {
                    baggageOrgId.trim { it <= ' ' }
                } else {
                    null
                }
                // Reject mismatching org ids, and under strict continuation also a missing one on either side
                if (effectiveOrgId != null && trimmedOrgId != null && effectiveOrgId != trimmedOrgId ||
                    options.isStrictTraceContinuation() &&
                    (effectiveOrgId != null || trimmedOrgId != null) &&
                    (effectiveOrgId == null || effectiveOrgId != trimmedOrgId)
                ) {
                    options.getLogger().b(SentryLevel.DEBUG, "Not continuing trace due to strict org ID validation failure.")
                    return MultiRoleHolder(6)
                }
            }
            // A fresh span id is made each time. The header's b becomes the parent span id, while
            // its trace id a and sampled flag c are carried over.
            val spanId = H2_2()
            val parentSpanId = header.b
            val sampled = header.c
            return MultiRoleHolder(header.a, spanId, parentSpanId, baggage, sampled)
        }
    }
}
