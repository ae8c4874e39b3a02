/*
 * The stream that a client's packets go to: write keeps a packet until the next flush, flush sends
 * everything kept, purgeBuffer drops what is kept unsent. Kept packets wait in cacheDir, whose
 * size the volume trigger watches.
 */
package com.syvitia.sdk.eventcollection

interface IStreamService {
    val cacheDir: String

    fun write(packet: EventPacket)

    fun flush()

    fun purgeBuffer()
}
