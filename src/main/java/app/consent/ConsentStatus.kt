/*
 * Immutable value record of one consent template's granted state and its time in seconds.
 */
package app.consent

data class ConsentStatus(
    val action: String?,
    val settingsVersion: String,
    val timestampInSeconds: Long,
    val consentStatus: Boolean,
    val consentTemplateId: String
)
