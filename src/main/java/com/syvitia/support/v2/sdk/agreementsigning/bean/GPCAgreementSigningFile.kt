/*
 * Agreement file to be signed; it adds nothing to its base.
 */
package com.syvitia.support.v2.sdk.agreementsigning.bean

class GPCAgreementSigningFile : GPCAgreementFile()
