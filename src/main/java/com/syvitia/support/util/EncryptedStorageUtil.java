/*
 * Encrypted record of one account (its access key and the SSO token's persisted JSON) kept in the
 * app's preferences under a name derived from the index seed (the IGG id). Records are encrypted
 * with AES under a key made on first use and kept beside them. This is the older format (AES/CBC);
 * it is only read, for records written before EncryptedStorageUtilV2.
 */
package com.syvitia.support.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.syvitia.util.LogUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One instance works on one preferences file. The V2 subclass changes only the file name, the
 * transformation, the IV length and the parameter spec, and reuses read, write and the key logic.
 */
public class EncryptedStorageUtil {

    private static final String TAG = "EncryptedStorage";

    /**
     * Because read uses optString, a field missing from the decrypted JSON comes back as "" rather
     * than null.
     */
    public static class DataStruct {
        public String accessKey;
        public String SSOTokenData;
    }

    private final SharedPreferences preferences;
    private final String transformation;
    private final int ivLength;
    /**
     * If read or write runs before this is set, recordName hashes the text "null", so one shared
     * record name is used.
     */
    private String indexSeed;

    public EncryptedStorageUtil(Context context) {
        this(context, "igg_encrypted_storage", "AES/CBC/PKCS5Padding", 16);
    }

    /**
     * ivLength must match what parameters() takes from the front of the sealed bytes: 16 for CBC
     * and 12 for GCM.
     */
    EncryptedStorageUtil(Context context, String name, String transformation, int ivLength) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.transformation = transformation;
        this.ivLength = ivLength;
    }

    public void setIndexSeed(String indexSeed) {
        this.indexSeed = indexSeed;
    }

    /**
     * The record of the current seed, or null when there is none or it can't be opened.
     */
    public DataStruct read() {
        String stored = preferences.getString(recordName(), null);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            // Layout: the first ivLength bytes are the IV and the rest is ciphertext. With CBC
            // that is 16 bytes of IV followed by 16-byte blocks.
            byte[] sealed = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key(), parameters(sealed));
            JSONObject json = new JSONObject(new String(
                    cipher.doFinal(sealed, ivLength, sealed.length - ivLength), StandardCharsets.UTF_8));
            DataStruct struct = new DataStruct();
            struct.accessKey = json.optString("access_key");
            struct.SSOTokenData = json.optString("sso_token");
            return struct;
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }

    /**
     * Each write uses a fresh random IV and replaces the record of the current seed. The method is
     * package-private, and the subclass exposes it through writeEncryptedData.
     */
    void write(String accessKey, String ssoTokenData) throws Exception {
        byte[] iv = new byte[ivLength];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key(), parameters(iv));
        byte[] data = cipher.doFinal(new JSONObject().put("access_key", accessKey).put("sso_token", ssoTokenData)
                .toString().getBytes(StandardCharsets.UTF_8));
        // Prepends the IV to the ciphertext, the layout read splits apart again.
        byte[] sealed = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, sealed, 0, iv.length);
        System.arraycopy(data, 0, sealed, iv.length, data.length);
        // apply() writes to disk asynchronously, but the in-memory preferences hold the new record
        // at once for the next read.
        preferences.edit().putString(recordName(), Base64.encodeToString(sealed, Base64.NO_WRAP)).apply();
    }

    /**
     * CBC takes the first ivLength bytes of the array as its IV; the subclass overrides this for
     * GCM.
     */
    AlgorithmParameterSpec parameters(byte[] ivFirst) {
        return new IvParameterSpec(ivFirst, 0, ivLength);
    }

    private String recordName() {
        try {
            // SHA-256 gives 32 bytes, which encode to 44 characters including one '=', for a name
            // of "record_" plus 44 characters. The URL-safe alphabet keeps '+' and '/' out of the
            // key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(indexSeed).getBytes(StandardCharsets.UTF_8));
            return "record_" + Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized so that two first uses on one instance cannot each generate a key, which would
     * leave a record encrypted under a key that is then overwritten.
     */
    private synchronized SecretKey key() throws Exception {
        String stored = preferences.getString("key", null);
        if (stored == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // A 256-bit key, 32 bytes before Base64.
            generator.init(256);
            stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            // commit() writes synchronously, so the key reaches disk before any record encrypted
            // under it is stored.
            preferences.edit().putString("key", stored).commit();
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }
}
