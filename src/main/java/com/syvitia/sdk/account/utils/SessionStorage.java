/*
 * Saves and restores the signed-in session across launches. Login type, IGG id, bind flag,
 * third-platform id, verify timestamp and extras live in the LocalStorage named igg_login_session.
 * The access key and the token's persisted JSON go to encrypted storage indexed by the IGG id.
 * restoreCacheAsCurrent rebuilds an IGGSession from both, migrating older encrypted and time
 * formats as it goes, and storeToCache writes the reverse. The IGG id must be set as the index
 * seed before the encrypted record is read or written.
 */
package com.syvitia.sdk.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.ssotoken.IGGSSOToken;
import com.syvitia.support.util.EncryptedStorageUtil;
import com.syvitia.support.util.EncryptedStorageUtilV2;
import com.syvitia.util.LocalStorage;
import com.syvitia.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SessionStorage {

    private static final String TAG = "SessionCache";

    public static final String storageName = "igg_login_session";

    /**
     * Extras are stored as ordinary keys with this prefix, so they share the store with the fixed
     * fields. The prefix is removed on read.
     */
    private static final String EXTRA_DATA_KEY_PREFIX = "com.syvitia.sdk.account.session.extra.";

    private LocalStorage storage;

    /**
     * Older encrypted format. It is only read, and only when the newer store yields no access key.
     * Both encrypted helpers are static and are created by the first instance, so later contexts
     * reuse them.
     */
    @Deprecated
    private static EncryptedStorageUtil encryptedStorageUtil;

    private static EncryptedStorageUtilV2 encryptedStorageUtilV2;

    private Context context;

    public SessionStorage(Context context) {
        this.context = context;
        storage = new LocalStorage(context, storageName);

        if(encryptedStorageUtil == null){
            encryptedStorageUtil = new EncryptedStorageUtil(context);
        }
        if(encryptedStorageUtilV2 == null){
            encryptedStorageUtilV2 = new EncryptedStorageUtilV2(context);
        }
    }

    /**
     * Returns a new IGGSession rather than changing an existing one. An unrecognised login type
     * name falls back to NONE.
     */
    public IGGSession restoreCacheAsCurrent() {
        IGGSDKConstant.IGGLoginType loginType;
        try {
            loginType = IGGSDKConstant.IGGLoginType.valueOf(storage.readString("loginType"));
        } catch (IllegalArgumentException e) {
            loginType = IGGSDKConstant.IGGLoginType.NONE;
        }

        IGGSession session = new IGGSession();
        session.setLoginType(loginType);
        session.setIGGId(storage.readString("IGGId"));
        session.setHasBind(storage.readBoolean("hasBind"));
        // 清空本地残留的 thirdPlatformAccessKey
        if (!TextUtils.isEmpty(storage.readString("thirdPlatformAccessKey"))) {
            storage.writeString("thirdPlatformAccessKey", "");
        }
        // The restored session always gets an empty third-platform access key, and any leftover
        // stored value was wiped just above.
        session.setThirdPlatformAccessKey("");
        session.setThirdPlatformId(storage.readString("thirdPlatformId"));

        //the new encryption
        encryptedStorageUtilV2.setIndexSeed(session.getIGGId());
        // The seed is the IGG id restored above, which matches the seed storeToCache sets before
        // writing.
        EncryptedStorageUtilV2.DataStruct struct = encryptedStorageUtilV2.read();

        if(struct!=null){
            session.setAccesskey(struct.accessKey);
            if (!TextUtils.isEmpty(struct.SSOTokenData)) {
                session.setSsoToken(IGGSSOToken.createFormPersistenceJson(struct.SSOTokenData));
            }
        }

        //compatibility old encryption
        if (TextUtils.isEmpty(session.getAccesskey())) {
            // 兼容旧版本读取数据
            encryptedStorageUtil.setIndexSeed(session.getIGGId());
            // Reached only when the new record is missing or has no access key. A non-empty token
            // from the old record replaces any token read from the new one.
            EncryptedStorageUtil.DataStruct dataStruct = encryptedStorageUtil.read();
            if ( dataStruct != null) {
                session.setAccesskey(dataStruct.accessKey);
                if (!TextUtils.isEmpty(dataStruct.SSOTokenData)) {
                    session.setSsoToken(IGGSSOToken.createFormPersistenceJson(dataStruct.SSOTokenData));
                }
            }
        }

        // Migrates the verify time from its older text form. A UTC "yyyy-MM-dd HH:mm:ss" string is
        // parsed to epoch milliseconds and written back as timestamptoverify, so later restores
        // skip this step. A parse failure is logged and leaves the value at 0.
        if(storage.readLong("timestamptoverify")==0) {
            if(!TextUtils.isEmpty(storage.readString("timetoverify"))){
                LogUtils.i("SessionCache","L:storage.readLong(\"timestamptoverify\") == 0");
                try {
                    String timeToVerifyStr = storage.readString("timetoverify");
                    LogUtils.i("SessionCache","L:timeToVerifyStr:"+timeToVerifyStr);
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    sf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date timetoverifyData = sf.parse(timeToVerifyStr);
                    LogUtils.i("SessionCache","L:timestamptoverify:"+timetoverifyData.getTime());
                    storage.writeLong("timestamptoverify", timetoverifyData.getTime());
                }catch (ParseException e) {
                    LogUtils.e("SessionCache", "", e);
                }
            }
        }

        LogUtils.d("SessionCache", "read local storage UTC Time:" + storage.readLong("timestamptoverify"));
        // Zero or negative stored values are restored as 0.
        if (storage.readLong("timestamptoverify") > 0) {
            LogUtils.i("SessionCache","restoreCacheAsCurrent:"+storage.readLong("timestamptoverify"));
            session.setTimeToVerify(storage.readLong("timestamptoverify"));
        } else {
            LogUtils.i("SessionCache","restoreCacheAsCurrent:");
            session.setTimeToVerify(0);
        }

        session.setExtra(getExtra());

        LogUtils.d(TAG, "restoreAsCurrent=>loginType: " + loginType.name() + "|IGGId: " + session.getIGGId()
                + "|accesskey: " + (TextUtils.isEmpty(session.getAccesskey()) ? "" : "***")
                + "|hasBind: " + session.isHasBind() + "|timeToVerify(local):" + session.getTimeToVerify()
                + "|thirdPlatformAccessKey:" + session.getThirdPlatformAccessKey()
                + "|thirdPlatformId:" + session.getThirdPlatformId());
        return session;
    }

    /**
     * Collects every prefixed key with the prefix removed, converting each value with toString;
     * for example, com.syvitia.sdk.account.session.extra.foo becomes foo.
     */
    private synchronized Map<String, String> getExtra() {
        Map<String, String> extra = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : storage.getAll().entrySet()) {
            if (entry.getKey().startsWith(EXTRA_DATA_KEY_PREFIX)) {
                String extraKey = entry.getKey().substring(EXTRA_DATA_KEY_PREFIX.length());
                String extraValue = entry.getValue().toString();
                extra.put(extraKey, extraValue);
            }
        }
        return extra;
    }

    /**
     * The plain fields are written in one transaction between start and end. Extras are only
     * added: keys missing from the session's map keep their earlier values, and getExtra still
     * returns them. The encrypted record is written afterwards under the session's IGG id.
     */
    public void storeToCache(IGGSession session) {
        LocalStorage.Transaction transaction = storage.getTransaction();
        transaction.start();
        LogUtils.i(TAG, "writeLong timestamptoverify:"+session.getTimeToVerify());
        transaction.writeLong("timestamptoverify", session.getTimeToVerify());
        transaction.writeBoolean("hasBind", session.isHasBind());
        transaction.writeString("loginType", session.getLoginType().name());
        transaction.writeString("IGGId", session.getIGGId());
        transaction.writeString("thirdPlatformId", session.getThirdPlatformId());

        Map<String, String> extra = session.getExtra();
        if (extra != null && extra.size() > 0) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                transaction.writeString(EXTRA_DATA_KEY_PREFIX + entry.getKey(), entry.getValue());
            }
        }
        transaction.end();
        encryptedStorageUtilV2.setIndexSeed(session.getIGGId());
        writeEncryptedData(session);
    }

    private void writeEncryptedData(IGGSession session) {
        String accesskey = session.getAccesskey();
        // A missing token is stored as an empty string, which restoreCacheAsCurrent treats as no
        // token.
        String ssoTokenStr = "";
        if (session.getSsoToken() != null) {
            ssoTokenStr = session.getSsoToken().toPersistenceJson();
        }
        encryptedStorageUtilV2.writeEncryptedData(accesskey, ssoTokenStr);
    }

    /**
     * 最后一次刷新session的时间戳
     */
    private static final String IGG_LAST_REFRESH_SESSION_TIMESTAMP = "igg_last_refresh_session_timestamp";
    /**
     * Kept in the plain storage, not in the encrypted record.
     */
    public void saveLastRefreshSessionTimestamp(long timestamp) {
        storage.writeLong(IGG_LAST_REFRESH_SESSION_TIMESTAMP, timestamp);
    }
    public long readLastRefreshSessionTimestamp() {
        return storage.readLong(IGG_LAST_REFRESH_SESSION_TIMESTAMP);
    }


    /**
     * Logs each extra with its prefix removed. A null value is logged as an error instead of being
     * converted.
     */
    public synchronized void dumpExtra() {
        LogUtils.i(TAG, "dumpExtra start");

        for (Map.Entry<String, ?> entry : storage.getAll().entrySet()) {
            if (entry.getKey().startsWith(EXTRA_DATA_KEY_PREFIX)) {
                String extraKey = entry.getKey().substring(EXTRA_DATA_KEY_PREFIX.length());
                if (entry.getValue() != null) {
                    String extraValue = entry.getValue().toString();
                    LogUtils.i(TAG, String.format("%s:%s", extraKey, extraValue));
                } else {
                    LogUtils.e(TAG, String.format("%s:null", extraKey));
                }
            }
        }

        LogUtils.i(TAG, "dumpExtra end");
    }

    /**
     * Logs every key of the plain storage. The encrypted access key and token are not in this
     * store.
     */
    public void dumpCache() {
        for (Map.Entry<String, ?> entry : storage.getAll().entrySet()) {
            LogUtils.i(TAG, String.format("%s:%s", entry.getKey(), entry.getValue().toString()));
        }
    }
}
