/*
 * How the game wants the real-name verification panel to look: drawable ids of the header's back
 * and close buttons and the header's color as "#RRGGBB". Values left unset (0 or null) keep the
 * panel's own look.
 */
package com.syvitia.support.sdk.realname.bean;

public class IGGRealNameVerificationAppearance {
    private int backBtnIcon;
    private int closeBtnIcon;
    private String headerBackgroundColor;

    public int getBackBtnIcon() {
        return backBtnIcon;
    }

    public void setBackBtnIcon(int backBtnIcon) {
        this.backBtnIcon = backBtnIcon;
    }

    public int getCloseBtnIcon() {
        return closeBtnIcon;
    }

    public void setCloseBtnIcon(int closeBtnIcon) {
        this.closeBtnIcon = closeBtnIcon;
    }

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }
}
