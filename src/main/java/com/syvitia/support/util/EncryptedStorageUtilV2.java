/*
 * The current format of the encrypted account record (see EncryptedStorageUtil): AES/GCM, which
 * also detects a record that was tampered with. Records are written in this format only.
 */
package com.syvitia.support.util;

import android.content.Context;

import com.syvitia.util.LogUtils;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.GCMParameterSpec;

public class EncryptedStorageUtilV2 extends EncryptedStorageUtil {

    public EncryptedStorageUtilV2(Context context) {
        super(context, "igg_encrypted_storage_v2", "AES/GCM/NoPadding", 12);
    }

    public void writeEncryptedData(String accessKey, String ssoTokenData) {
        try {
            write(accessKey, ssoTokenData);
        } catch (Exception e) {
            LogUtils.e("EncryptedStorageV2", "", e);
        }
    }

    @Override
    AlgorithmParameterSpec parameters(byte[] ivFirst) {
        return new GCMParameterSpec(128, ivFirst, 0, 12);
    }
}
