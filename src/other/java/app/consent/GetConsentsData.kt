/*
 * Immutable result pairing a consent list with an optional ConsentStringObject and acString.
 */
package app.consent

import com.usercentrics.sdk.v2.consent.data.ConsentStringObject

data class GetConsentsData(
    val consents: List<*>,
    val consentStringObject: ConsentStringObject?,
    val acString: String
)
