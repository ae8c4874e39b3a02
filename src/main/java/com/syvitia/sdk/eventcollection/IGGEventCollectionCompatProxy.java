/*
 * What event collection asks the game: the IGG id of the signed-in player (null when none) and the
 * game's id. Both go into each packet's context; the per-IGG-id settings are matched against the
 * IGG id.
 */
package com.syvitia.sdk.eventcollection;

public interface IGGEventCollectionCompatProxy {

    String getIGGID();

    String getGameId();
}
