/*
 * A step the game may start when resuming with a Play Games player.
 */
package com.syvitia.sdk.addon.global.google.pgs.process;

public interface IGPCPGSProcess {
    void invoke();
}
