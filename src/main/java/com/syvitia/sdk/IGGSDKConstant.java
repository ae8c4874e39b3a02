/*
 * Constants of the SDK: the data centre (IDC) a game is served from, the platform it is published
 * on, how a session was logged in, and the kind of a translation result. The login types carry the
 * type name the account service writes in token_info.type.
 */
package com.syvitia.sdk;

import android.text.TextUtils;

public final class IGGSDKConstant {

    public enum IGGIDC {
        GLOBAL, SEA, EU
    }

    public enum IGGPlatform {
        IGG, GOOGLE_PLAY
    }

    public enum IGGLoginType {
        NONE(""), GUEST("guest"), GOOGLE_PLAY("googleplus"), GOOGLE_PGS("googlepgs"), FACEBOOK("facebook"),
        AMAZON("amazon"), HUAWEI("huawei"), WECHAT("wechat");

        private final String typeName;

        IGGLoginType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    public enum IGGTranslationType {
        NORMAL, UNTRANSLATED
    }

    private IGGSDKConstant() {
    }

    /**
     * Maps a type name sent by the account service to its login type; an unknown or empty name
     * gives NONE.
     */
    public static IGGLoginType getInstanceFromTypeName(String typeName) {
        for (IGGLoginType type : IGGLoginType.values()) {
            if (type != IGGLoginType.NONE && TextUtils.equals(type.getTypeName(), typeName)) {
                return type;
            }
        }
        return IGGLoginType.NONE;
    }
}
