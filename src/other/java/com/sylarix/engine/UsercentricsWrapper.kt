/*
 * Connects native code to the consent SDK. Most public entry points take a requestId, start an SDK
 * call and report back later through onRequestResult. onRequestResult posts nativeOnRequestResult
 * to the GL thread with an integer result code, an optional message and an optional Consent array.
 * Status and banner outcomes first fetch TCF data through r_2.b().d. They then merge the service
 * consents and the TCF vendors into one array. Banner display is moved onto the UI thread. An
 * exception thrown while starting a request, or the SDK's error callback, is reported as
 * RESULT_ERROR with the exception or error message.
 */
package com.sylarix.engine

import android.preference.PreferenceManager
import android.text.TextUtils
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.UsercentricsReadyStatus
import com.usercentrics.sdk.UsercentricsServiceConsent
import com.usercentrics.sdk.UsercentricsUserInteraction
import com.usercentrics.sdk.b_2
import com.usercentrics.sdk.e_2
import com.usercentrics.sdk.errors.UsercentricsError
import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel
import com.usercentrics.sdk.r_2
import com.usercentrics.sdk.services.tcf.interfaces.TCFData
import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor
import com.usercentrics.sdk.t_2
import com.usercentrics.sdk.u_2

object UsercentricsWrapper {
    /**
     * initialize stores this key as the int 1 when the flag is on and removes it otherwise.
     */
    private const val ENABLE_ADVERTISER_CONSENT_MODE = "IABTCF_EnableAdvertiserConsentMode"

    /**
     * Result codes passed to native code. 0 marks any failure. 1 and 2 report whether consent is
     * required. 10 to 13 map the banner interaction, and 20 is used only for a successful
     * setLanguage.
     */
    private const val RESULT_ERROR: Int = 0
    private const val RESULT_REQUIRED_CONSENT: Int = 1
    private const val RESULT_NOT_REQUIRED_CONSENT: Int = 2

    private const val RESULT_ACCEPT_ALL: Int = 10
    private const val RESULT_DENY_ALL: Int = 11
    private const val RESULT_GRANULAR: Int = 12
    private const val RESULT_NO_INTERACTION: Int = 13

    private const val RESULT_SUCCESS: Int = 20

    /**
     * getConsentValue prepends this to the requested name before looking it up in the default
     * shared preferences.
     */
    private const val CONSENT_PREFIX = "IABTCF_"

    /**
     * One record per service consent or TCF vendor sent to native code. Vendor records carry the
     * vendor id as text in templateId and an empty version.
     */
    class Consent {
        @JvmField var status: Boolean = false
        @JvmField var templateId: String? = null
        @JvmField var dataProcessor: String? = null
        @JvmField var version: String? = null
    }

    /**
     * Called only from onRequestResult, on the GL thread. The requestId is passed back unchanged
     * so the native side can match the result to its call.
     */
    @JvmStatic
    private external fun nativeOnRequestResult(
        requestId: Long,
        result: Int,
        message: String?,
        consents: Array<Consent?>?,
    )

    @JvmStatic
    fun initialize(
        settingsId: String?,
        language: String?,
        storeSettings: Boolean,
        enableAdvertiserConsentMode: Boolean,
        enableDebugMode: Boolean,
    )
    {
        // settingsId!! throws NullPointerException before any option or preference is changed.
        // Language, logger level and storeSettings are overwritten on the options after they are
        // built.
        val usercentricsOptions: UsercentricsOptions =
            UsercentricsOptions(
                settingsId!!,
                "",
                "latest",
                10000L,
                UsercentricsLoggerLevel.NONE,
                "",
                false,
                null,
                10000L
            );
        // isEmpty is true for both null and "", so language!! cannot throw here.
        if (!TextUtils.isEmpty(language)) {
            usercentricsOptions.f = language!!
        }

        if (enableDebugMode) {
            usercentricsOptions.e = UsercentricsLoggerLevel.DEBUG
        }
        usercentricsOptions.g = storeSettings

        // The preference is written before the SDK is initialized by r_2.c.
        if (enableAdvertiserConsentMode) {
            Engine.putSharedPreferencesInt(
                ENABLE_ADVERTISER_CONSENT_MODE,
                1,
            );
        } else {
            Engine.removeSharedPreferencesValue(
                ENABLE_ADVERTISER_CONSENT_MODE,
            );
        }

        r_2.c(Engine.getContext(), usercentricsOptions);
    }

    @JvmStatic
    fun setLanguage(requestId: Long, language: String) {
        try {
            // On success this reports RESULT_SUCCESS with no message and no consents. Both the
            // error callback and an exception thrown while starting report RESULT_ERROR.
            r_2.b().a(
                language,
                { onRequestResult(requestId, RESULT_SUCCESS, null, null) },
                { error -> setLanguageError(requestId, error) },
            )
        } catch (e: Exception) {
            onRequestResult(requestId, RESULT_ERROR, e.message, null);
        }
    }


    private fun makeBannerSettings(): b_2 {
        // A new settings object is built for every banner shown.
        val settings = e_2()
        return b_2(settings)
    }

    @JvmStatic
    private fun showFirstLayerResult(requestId: Long, response: u_2?) {
        onShowRequestResult(requestId, response)
    }

    @JvmStatic
    private fun showFirstLayerNow(requestId: Long) {
        // Only exceptions from building the banner or calling b are caught here. The response
        // arrives later through the callback.
        try {
            val settings = makeBannerSettings()
            val userInteraction = t_2(Engine.getActivity(), settings)
            userInteraction.b { response -> showFirstLayerResult(requestId, response) }
        } catch (t: Exception) {
            onRequestResult(requestId, RESULT_ERROR, t.message, null)
        }
    }

    @JvmStatic
    fun showFirstLayer(requestId: Long) {
        // Returns at once. The result reaches native code later, after the UI-thread work and the
        // SDK callback.
        Engine.runOnUiThread { showFirstLayerNow(requestId) }
    }

    @JvmStatic
    private fun showSecondLayerResult(requestId: Long, response: u_2?) {
        onShowRequestResult(requestId, response)
    }

    @JvmStatic
    fun showSecondLayer(requestId: Long) {
        Engine.runOnUiThread { showSecondLayerNow(requestId) }
    }

    @JvmStatic
    private fun showSecondLayerNow(requestId: Long) {
        try {
            val settings = makeBannerSettings()
            val userInteraction = t_2(Engine.getActivity(), settings)
            userInteraction.c { response -> showSecondLayerResult(requestId, response) }
        } catch (t: Exception) {
            onRequestResult(requestId, RESULT_ERROR, t.message, null)
        }
    }

    @JvmStatic
    private fun startRestoreTask(requestId: Long, status: UsercentricsReadyStatus) {
        // Once a status arrives, the TCF data is fetched and then passed, together with that
        // status, to the matching *Data handler. All three start*Task helpers differ only in that
        // handler.
        r_2.b().d { consentData -> restoreSessionData(requestId, status, consentData) }
    }


    @JvmStatic
    private fun startClearUserSessionTask(requestId: Long, status: UsercentricsReadyStatus) {
        r_2.b().d { consentData -> clearUserSessionData(requestId, status, consentData) }
    }

    @JvmStatic
    private fun startIsReadyTask(requestId: Long, status: UsercentricsReadyStatus) {
        r_2.b().d { consentData -> isReadyData(requestId, status, consentData) }
    }

    @JvmStatic
    private fun showInteractionData(requestId: Long, response: u_2, consentData: TCFData) {
        // Unknown interaction values become RESULT_ERROR through MakeShowResult. The message is ""
        // rather than null.
        val  result = MakeShowResult(response.a)
        onRequestResult(requestId, result, "", MakeConsents(response.b, consentData.f))
    }

    @JvmStatic
    private fun restoreSessionData(requestId: Long, status: UsercentricsReadyStatus, consentData: TCFData) {
        // status.a true gives 1 and false gives 2. The consents from status.b come first in the
        // array, followed by the vendors from consentData.f.
        val result = if (status.a ) RESULT_REQUIRED_CONSENT else RESULT_NOT_REQUIRED_CONSENT
        onRequestResult(requestId, result, "", MakeConsents(status.b, consentData.f))
    }

    @JvmStatic
    private fun restoreSessionError(requestId: Long, error: UsercentricsError) {
        onRequestResult(requestId, RESULT_ERROR, error.message, null)
    }


    @JvmStatic
    private fun clearUserSessionData(requestId: Long, status: UsercentricsReadyStatus, consentData: TCFData) {
        val result = if (status.a ) RESULT_REQUIRED_CONSENT else RESULT_NOT_REQUIRED_CONSENT
        onRequestResult(requestId, result, "", MakeConsents(status.b, consentData.f))
    }

    @JvmStatic
    private fun clearUserSessionError(requestId: Long, error: UsercentricsError) {
        onRequestResult(requestId, RESULT_ERROR, error.message, null)
    }

    @JvmStatic
    private fun isReadyData(requestId: Long, status: UsercentricsReadyStatus, consentData: TCFData) {
        val result = if (status.a ) RESULT_REQUIRED_CONSENT else RESULT_NOT_REQUIRED_CONSENT
        onRequestResult(requestId, result, "", MakeConsents(status.b, consentData.f))
    }

    @JvmStatic
    private fun setLanguageError(requestId: Long, error: UsercentricsError) {
        onRequestResult(requestId, RESULT_ERROR, error.message, null)
    }

    @JvmStatic
    private fun isReadyError(requestId: Long, error: UsercentricsError) {
        onRequestResult(requestId, RESULT_ERROR, error.message, null)
    }


    @JvmStatic
    fun clearUserSession(requestId: Long) {
        try {
            // The status is not reported directly. startClearUserSessionTask first fetches TCF
            // data and then reports it.
            r_2.b().b(
                { status -> startClearUserSessionTask(requestId, status) },
                { error -> clearUserSessionError(requestId, error) },
            );
        } catch (t: Exception) {
            onRequestResult(requestId, RESULT_ERROR, t.message, null)
        }
    }

    @JvmStatic
    fun isReady(requestId: Long) {
        try {
            // Unlike the other requests, this calls r_2.d directly rather than going through
            // r_2.b().
            r_2.d(
                { status -> startIsReadyTask(requestId, status) },
                { error -> isReadyError(requestId, error) },
            );
        } catch (t: Exception) {
            onRequestResult(requestId, RESULT_ERROR, t.message, null)
        }
    }

    @JvmStatic
    fun restoreUserSession(requestId: Long, usercentricsId: String) {
        try {
            r_2.b().h(
                usercentricsId,
                { status -> startRestoreTask(requestId, status) },
                { error -> restoreSessionError(requestId, error) },
            )
        } catch (t: Exception) {
            onRequestResult(requestId, RESULT_ERROR, t.message, null)
        }
    }

    @JvmStatic
    fun getControllerId(): String? {
        return try {
            // Any exception, for example one thrown from r_2.b(), makes this return "" instead of
            // null.
            r_2.b().c()
        } catch (_: Exception) {
            "";
        }
    }

    @JvmStatic
    fun getSdkVersion(): String {
        return "2.17.2";
    }

    @JvmStatic
    fun getConsentValue(name: String): Any? {
        // For example, a name of "TCString" is looked up under "IABTCF_TCString".
        @Suppress("NAME_SHADOWING") val name = CONSENT_PREFIX + name
        val prefs = PreferenceManager.getDefaultSharedPreferences(Engine.getContext())
        // A missing key returns null without attempting either read.
        if (!prefs.contains(name)) {
            return null
        }

        // The stored value may be either a string or an integer.
        try {
            // getString throws ClassCastException when the stored value is an int. The next block
            // then reads it with getInt. Booleans, floats and longs fail both reads and return
            // null.
            return prefs.getString(name, null);
        } catch (ignored: Exception) {
        }

        try {
            return prefs.getInt(name, 0);
        } catch (ignored: Exception) {
        }

        return null
    }

    @JvmStatic
    private fun onRequestResult(requestId: Long, result: Int, message: String?, consents: Array<Consent?>?) {
        // The native call always runs on the GL thread, whichever thread the SDK callback used.
        Engine.runOnGLThread {
            nativeOnRequestResult(
                requestId,
                result,
                message,
                consents
            )
        }
    }

    private fun onShowRequestResult(requestId: Long, response: u_2?) {
        // A null response is reported as an error with the message "null response". Otherwise the
        // TCF data is fetched first, and the interaction is reported together with the merged
        // consents.
        if (response != null) {
            r_2.b().d { consentData -> showInteractionData(requestId, response, consentData) }
        } else {
            onRequestResult(requestId, RESULT_ERROR, "null response", null)
        }
    }

    private fun MakeConsent(src: UsercentricsServiceConsent): Consent {
        val consent = Consent()
        consent.status = src.b
        consent.templateId = src.a
        consent.dataProcessor = src.e
        consent.version = src.f
        return consent
    }

    private fun MakeConsent(src: TCFVendor): Consent {
        val consent = Consent()
        // Comparing with true makes both null and false give false.
        consent.status = src.a == true
        consent.templateId = src.d.toString()
        consent.dataProcessor = src.g
        consent.version = ""
        return consent
    }

    private fun MakeShowResult(status: UsercentricsUserInteraction): Int {
        // Any other enum value falls through to RESULT_ERROR.
        when (status) {
            UsercentricsUserInteraction.ACCEPT_ALL -> return RESULT_ACCEPT_ALL
            UsercentricsUserInteraction.DENY_ALL -> return RESULT_DENY_ALL
            UsercentricsUserInteraction.GRANULAR -> return RESULT_GRANULAR
            UsercentricsUserInteraction.NO_INTERACTION -> return RESULT_NO_INTERACTION
            else -> {}
        }
        return RESULT_ERROR
    }


    private fun MakeConsents(services: List<UsercentricsServiceConsent>, vendors: List<TCFVendor>): Array<Consent?> {
        // Services fill the lower indices and vendors follow them. For example, 3 services and 2
        // vendors give length 5, with the vendors at indices 3 and 4. Every slot is filled, so no
        // nulls remain.
        val count = services.size + vendors.size
        val consents = arrayOfNulls<Consent>(count)
        for (i in 0..<services.size) {
            consents[i] = MakeConsent(services[i])
        }

        for (i in 0..<vendors.size) {
            consents[i + services.size] = MakeConsent(vendors[i])
        }

        return consents
    }

}
