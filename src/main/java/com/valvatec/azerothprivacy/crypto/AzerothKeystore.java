/*
 * Manages per-user AES and HMAC-SHA256 keys built from a key-agreement shared secret. It imports
 * them into the Android keystore or, in "plan B" (keystore unavailable or import failing), stores
 * them as Base64 strings in shared preferences. The login, cold-start and cron entry points either
 * reuse stored keys and rebuild only the derived sub key, or run InitKeys. InitKeys funnels
 * concurrent callers into one FutureTask in taskCache, runs initKeys (fetch secret, import, derive
 * sub key, record version) and reports the outcome to the monitor. Lookups build aliases by
 * concatenating prefix, uid and version, and all instances share the static keystore, plan B flag
 * and key caches.
 */
package com.valvatec.azerothprivacy.crypto;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.common.utility.NetworkUtils;
import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.alarm.AzerothAlarmUtil;
import com.valvatec.azerothprivacy.alarm.receiver.KeyAgreementUpdater;
import com.valvatec.azerothprivacy.crypto.internal.AES;
import com.valvatec.azerothprivacy.crypto.internal.AzerothKey;
import com.valvatec.azerothprivacy.crypto.internal.RawKey;
import com.valvatec.azerothprivacy.ensure.EnsureInstance;
import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.monitor.AzerothMonitor;
import com.valvatec.azerothprivacy.settings.AzerothSettingsGetter;
import com.valvatec.azerothprivacy.storage.AzerothSharePreference;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class AzerothKeystore {
    /**
     * Loaded AndroidKeyStore; set to null when loading fails, and in that case isPlanB is also
     * set, so the retrieval and import paths that read it are skipped.
     */
    private static KeyStore MyKeyStore;
    private static final String AES_CIPHER = "AES";
    private static final String RSA_CIPHER = "RSA";
    private static final String RSA_PKCS1 = "RSA/ECB/PKCS1Padding";
    private static final String HmacSHA256_CIPHER = "HmacSHA256";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String KEY_AES_ALIAS = "aes_key";
    private static final String SUB_KEY_AES_ALIAS = "sub_aes_key";

    /**
     * Shared secrets must be exactly 32 bytes (AES-256); initKeys rejects any other length, and
     * RetrieveKey blanks plan B entries that decode to another length.
     */
    private static final int AES_KEY_BYTES_LEN = 32;
    private static final String KEY_RSA_ALIAS = "rsa_private_key";
    private static final String KEY_HmacSHA256_ALIAS = "hmacsha256_key";
    /**
     * Becomes true when the keystore fails to load or InitialM throws; nothing in this class
     * resets it, so once set every later import and lookup goes through preferences.
     */
    private static boolean isPlanB;
    private static final Map<String, Key> EncKeyForAndroidL;
    /**
     * Plan B cache keyed by the full AES alias; filled lazily by RetrieveKey from preferences.
     */
    private static final Map<String, Key> PlainKeyForPlanB;
    /**
     * Moves from 0 to 1 at most once and is never reset here, so GetAESKeyLocalOrAsync starts at
     * most one background InitKeys thread per process.
     */
    private static final AtomicInteger AsyncKeyAgreementCount;
    /**
     * Derived sub keys keyed by "sub_aes_key" + uid + version; written only by setSubKeyByRootKey.
     */
    private static final Map<String, Key> SubKeyForDecryptResp;

    private static final String TAG = "AzerothKeystore";

    /**
     * Holds the in-flight key-agreement task under a single key so that concurrent InitKeys calls
     * wait on one task instead of each running agreement.
     */
    private final ConcurrentHashMap<Object, Future<Boolean>> taskCache;

    public static final AzerothKeystore INSTANCE;

    private static class SingleHolder {
        static final AzerothKeystore sInstance = new AzerothKeystore();
    }

    static {
        // The maps and counter are created before INSTANCE is assigned, so the constructor
        // triggered by SingleHolder never sees them unset.
        EncKeyForAndroidL = new ConcurrentHashMap<String, Key>();
        PlainKeyForPlanB = new ConcurrentHashMap<String, Key>();
        SubKeyForDecryptResp = new ConcurrentHashMap<String, Key>();
        AsyncKeyAgreementCount = new AtomicInteger(0);
        INSTANCE = SingleHolder.sInstance;
    }

    /**
     * The constructor is public, so any extra instance reloads the keystore into the shared static
     * field and can also set the shared plan B flag.
     */
    public AzerothKeystore() {
        this.taskCache = new ConcurrentHashMap<Object, Future<Boolean>>();
        try {
            AzerothKeystore.MyKeyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // load(null) is the required initialisation step for the AndroidKeyStore provider; any
            // failure here switches the whole class to plan B.
            AzerothKeystore.MyKeyStore.load(null);
        } catch (Exception ex) {
            AzerothKeystore.MyKeyStore = null;
            AzerothKeystore.isPlanB = true;
            AzerothLog.printErrorLog(TAG, "failed to get AndroidKeyStore instance", ex);
            EnsureInstance.get().ensureNotReachHere(ex, "failed to load android key store", null);
        }
    }

    /**
     * 初始化LocalAESKey
     */
    public synchronized void CronGetKeys(final Context c) {
        // Always runs full key initialisation for the current user, whether or not keys already
        // exist; synchronized with the other entry points on this instance.
        final String uid = AzerothPrivacy.getAppInfo().userID;
        this.InitKeys(c, uid);
    }

    /**
     * 登录后初始化LocalAESKey
     */
    public synchronized void TryToGetKeyAfterLogin(final Context c, final String uid) {
        // get key version:
        final Key keyObject = this.RetrieveKey(c, uid, null);
        // Both the AES and HMAC keys must exist for the current stored version; in plan B the HMAC
        // lookup returns the AES key, so only the AES key is checked. If the version lookup fails,
        // RetrieveKey returns null and InitKeys runs.
        if (keyObject != null &&
            this.RetrieveHmacSHA256Key(c, uid, null) != null) {
            // key exist, just get them and return
            this.initSubKey(c, uid, keyObject);
            return;
        }
        this.InitKeys(c, uid);
    }

    /**
     * 冷启动初始化LocalAESKey
     */
    public synchronized void TryToGetKeyAfterColdStart(final Context c, final String uid){
        // get key version:
        final Key keyObject = this.RetrieveKey(c, uid, null);
        // Same check as after login, but when the keys exist it also schedules the
        // KeyAgreementUpdater alarm; the branch that runs InitKeys sets no alarm here.
        if (keyObject == null ||
                this.RetrieveHmacSHA256Key(c, uid, null) == null) {
            this.InitKeys(c, uid);
        }
        else{
            this.initSubKey(c, uid, keyObject);
            AzerothAlarmUtil.setCustomAlarm(c, new KeyAgreementUpdater());
        }
    }

    public AzerothKey GetAESKeyLocalOrAsync(final Context c) throws InvalidKeyException {

        final String uid = AzerothPrivacy.getAppInfo().userID;
        long keyVersion = 0L;

        // get key version:
        try {
            // A failed version lookup makes the caller fail at once; key agreement is then started
            // on a background thread, and the caller has to retry later.
            keyVersion = AzerothKeyAgreement.getAzerothKeyVersionInternal(AzerothPrivacy.getAppContext(), uid);
        } catch (final KeyAgeementException ex) {
            if (AzerothKeystore.AsyncKeyAgreementCount.compareAndSet(0, 1)) {
                new Thread(() -> INSTANCE.InitKeys(c, uid)).start();
            }
            throw new InvalidKeyException("zero key version returned");
        }

        // The version is passed explicitly so that the alias read matches the version returned
        // inside AzerothKey.
        final Key keyObject = this.RetrieveKey(c, uid, keyVersion);
        if (keyObject != null) {
            return new AzerothKey(keyVersion, keyObject);
        }
        throw new InvalidKeyException("null key returned");
    }

    /**
     * Used for data tagged with a specific, possibly older, version; a missing alias yields null
     * from RetrieveKey and is turned into KeyStoreException.
     */
    public Key GetAESKeyByVersion(final Context c, final long keyVersion) throws KeyStoreException {
        final String uid = AzerothPrivacy.getAppInfo().userID;
        final Key keyObject = this.RetrieveKey(c, uid, keyVersion);
        if (keyObject != null) {
            return keyObject;
        }
        throw new KeyStoreException("null key returned");
    }

    public Key GetSubAESKeyByVersion(final Context c, final long keyVersion) throws Exception {
        final String uid = AzerothPrivacy.getAppInfo().userID;
        // The version is a boxed primitive and never null, so the alias never falls back to the
        // stored current version.
        Key subKeyObject = AzerothKeystore.SubKeyForDecryptResp.get(getKeyAliasByVersion(SUB_KEY_AES_ALIAS, uid, keyVersion));
        if (subKeyObject == null) {
            final Key keyObject = this.RetrieveKey(c, uid, keyVersion);
            if (keyObject != null) {
                final AzerothKey rootKey = new AzerothKey(keyVersion, keyObject);
                // On a cache miss the sub key is derived again from the root key of that version
                // and cached by setSubKeyByRootKey.
                subKeyObject = setSubKeyByRootKey(c, uid, rootKey);
            } else {
                throw new KeyStoreException("null root key returned");
            }
        }

        // setSubKeyByRootKey returns null on failure, hence this second check.
        if (subKeyObject != null) {
            return subKeyObject;
        }
        throw new KeyStoreException("null sub key returned");
    }

    /**
     * Pairs the root key with the currently stored version; if that lookup fails nothing is
     * cached, and GetSubAESKeyByVersion later derives the sub key on demand.
     */
    private void initSubKey(final Context c, final String uid, final Key rootKey){
        long keyVer = 0L;
        try{
            keyVer = AzerothKeyAgreement.getAzerothKeyVersionInternal(c, uid);
        }
        catch (final KeyAgeementException e){
            EnsureInstance.get().ensureNotReachHere(e, "init subkey failed");
            return;
        }

        setSubKeyByRootKey(c, uid, new AzerothKey(keyVer, rootKey));
    }

    private Key setSubKeyByRootKey(final Context c, final String uidStr, final AzerothKey rootKey){
        try{
            // The uid must parse as a long; a non-numeric uid throws here, is reported below and
            // yields null.
            long uid = Long.parseLong(uidStr);
            ByteBuffer bb = ByteBuffer.allocate(Long.BYTES);
            // The uid is written as 8 little-endian bytes, e.g. uid "5" becomes 05 00 00 00 00 00
            // 00 00, and that buffer is encrypted with the root key; the ciphertext becomes the
            // sub key bytes.
            bb.order(ByteOrder.LITTLE_ENDIAN).putLong(uid);
            byte[] encDData = AES.nativeEncryptArray(c, bb.array(), rootKey.getAesKey());
            Key subKeyObject = new SecretKeySpec(encDData, AES_CIPHER);
            AzerothKeystore.SubKeyForDecryptResp.put(getKeyAliasByVersion(SUB_KEY_AES_ALIAS, uidStr, rootKey.getKeyVersion()), subKeyObject);
            return subKeyObject;
        }
        catch (final Exception ex){
            HashMap<String, String> extra = new HashMap<>();
            // Failure reports carry only the preference key names, not their values.
            extra.put("shared_preference", AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getAll().keySet().toString());
            EnsureInstance.get().ensureNotReachHere(ex, "sub key initial exception", extra);
        }
        return null;
    }

    /**
     * Unlike the AES getter, a version lookup failure here starts no background agreement; it is
     * just rethrown as InvalidKeyException.
     */
    public AzerothKey GetHmacSHA256Key(final Context c) throws InvalidKeyException {
        final String uid = AzerothPrivacy.getAppInfo().userID;
        long keyVersion = 0;

        try {
            keyVersion = AzerothKeyAgreement.getAzerothKeyVersionInternal(AzerothPrivacy.getAppContext(), uid);
        } catch (final KeyAgeementException ex) {
            throw new InvalidKeyException(ex.getMessage());
        }

        final Key keyObject = this.RetrieveHmacSHA256Key(c, uid, keyVersion);
        if (keyObject != null) {
            return new AzerothKey(keyVersion, keyObject);
        }
        throw new InvalidKeyException("null key returned");
    }

    /**
     * SneakyThrows lets checked exceptions escape undeclared. The early returns for no network or
     * crypto disabled skip the monitor report entirely.
     */
    @SneakyThrows
    private void InitKeys(final Context c, final String uid) {

        // if not network available, return
        if (!NetworkUtils.isNetworkAvailable(AzerothPrivacy.getAppContext())) return;

        // crypto disabled by settings
        if (AzerothSettingsGetter.get().getCryptoSetting().disable_crypto) return;

        // Starts as OK and is changed only on failure; the finally block reports it in every case
        // past this point.
        int result = AzerothMonitor.STATUS_OK;
        long startTime = System.currentTimeMillis();
        JSONObject category = new JSONObject();
        Future<Boolean> shareSecretFuture = null;
        // A fixed map key means a concurrent call joins the task already in flight, whatever uid
        // it was started for.
        final String mapKey = "initKeys";
        try {
            // make sure shared secret exists
            category.put("AzerothKeystore", "GetSharedSecret");
            // get followed by putIfAbsent: only the thread whose putIfAbsent returns null runs the
            // task, synchronously on its own thread; the others block on the shared future.
            shareSecretFuture = INSTANCE.taskCache.get(mapKey);
            if (shareSecretFuture == null) {
                Callable<Boolean> callable = new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return initKeys(c, uid);
                    }
                };
                FutureTask<Boolean> fTask = new FutureTask<Boolean>(callable);
                shareSecretFuture = INSTANCE.taskCache.putIfAbsent(mapKey, fTask);
                if (shareSecretFuture == null) {
                    shareSecretFuture = fTask;
                    fTask.run();
                }
            }
            // Waits at most 3 seconds. A timeout or a failure inside initKeys arrives here as an
            // exception and is handled by the catch block, which also marks failure and removes
            // the local version.
            final boolean isAESInitSuc = shareSecretFuture.get(3L, TimeUnit.SECONDS);
            if (isAESInitSuc == false) {
                result = AzerothMonitor.STATUS_KEY_AGREEMENT_FAILED;
                // A false result, such as a wrong secret length or a failed version write, removes
                // the local key version as well.
                AzerothKeyAgreement.removeLocalKeyVersion(uid);
            }
            AzerothLog.printDebugLog("CRYPTO", "InitialKey result is " + isAESInitSuc);
            // 任务结束，删除缓存
            INSTANCE.taskCache.remove(mapKey, shareSecretFuture);
        } catch (final Exception ex) {
            // exception here
            result = AzerothMonitor.STATUS_KEY_AGREEMENT_FAILED;
            AzerothKeyAgreement.removeLocalKeyVersion(uid);
            HashMap<String, String> extra = new HashMap<>();
            extra.put("shared_preference", AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getAll().keySet().toString());
            EnsureInstance.get().ensureNotReachHere(ex, "key initial remote exception", extra);

            // 任务结束，删除缓存
            INSTANCE.taskCache.remove(mapKey, shareSecretFuture);
        } finally {
            // Current and previous versions are read only for the report and become 0 when their
            // lookups throw.
            long vch = 0;
            long vph = 0;
            try {
                vch = AzerothKeyAgreement.getAzerothKeyVersionInternal(c, uid);
            } catch (final Exception ex) {
                vch = 0;
            }
            try {
                vph = AzerothKeyAgreement.getAzerothKeyPreVersion(c, uid);
            } catch (final Exception ex) {
                vph = 0;
            }
            AzerothMonitor.reportCryptoEventDurationWithSPExtra(startTime, result, vch, vph, category);
        }
    }

    /**
     * Runs inside the FutureTask; exceptions from SharedSecret are not caught here and reach
     * InitKeys through the future.
     */
    private synchronized boolean initKeys(final Context c, final String uid) {
        AzerothLog.printDebugLog("CRYPTO", "initial key");

        final RawKey sharedKey = AzerothKeyAgreement.SharedSecret(c, uid);
        final byte[] SharedKeyBytes = sharedKey.getKeyBytes();

        if (SharedKeyBytes.length != AES_KEY_BYTES_LEN) {
            AzerothLog.printErrorLog("CRYPTO", "keyBytes is invalid");
            return false;
        }
        // A keystore import failure switches the process to plan B and stores this key in
        // preferences instead; older versions held only in the keystore stop being read, because
        // RetrieveKey then takes the plan B branch.
        if (!isPlanB) {
            try {
                InitialM(sharedKey);
            } catch (final Exception ex) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("shared_preference", AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getAll().keySet().toString());
                EnsureInstance.get().ensureNotReachHere(ex, "key initial internal exception", extra);
                // 遇到异常切到plane B
                isPlanB = true;
                InitialBackup(sharedKey, c);
            }
        } else {
            InitialBackup(sharedKey, c);
        }

        // The sub key is derived from the raw shared bytes wrapped in a SecretKeySpec, tagged with
        // the new version.
        Key rootKey = new SecretKeySpec(SharedKeyBytes, AES_CIPHER);
        setSubKeyByRootKey(c, uid, new AzerothKey(sharedKey.getKeyVersion(), rootKey));

        try {
            // The version is recorded only after the keys are stored; if this write throws, false
            // is returned and InitKeys removes the local version.
            AzerothKeyAgreement.setAzerothKeyVersion(c, sharedKey.getKeyVersion(), uid, true);
            return true;
        } catch (final Exception ex) {
            EnsureInstance.get().ensureNotReachHere(ex, "key initial internal exception");
        }
        return false;
    }

    /**
     * Alias of the expired version, e.g. "aes_key" + "42" + "7" gives "aes_key427"; a null expired
     * version becomes the text "null".
     */
    private String getKeyToBeRemoved(String algo, String uid) {
        final Long expiredID = AzerothKeyAgreement.getAzerothKeyVersionToBeRemoved(uid);
        String expiredIDStr = String.valueOf(expiredID);
        return algo + uid + expiredIDStr;
    }

    /**
     * No separator is used, e.g. "hmacsha256_key" + "42" + "3". KeyAgeementException can only
     * arise when the version is null and the stored version lookup fails.
     */
    private String getKeyAliasByVersion(String algo, String uid, Long keyVersion) throws KeyAgeementException {
        return algo + uid + (keyVersion != null ?
                keyVersion : AzerothKeyAgreement.getAzerothKeyVersionInternal(AzerothPrivacy.getAppContext(), uid));
    }

    /**
     * Up to three attempts, retried only on KeyStoreException; each failure is reported with its
     * attempt number and the third is rethrown. Other exceptions escape at once, which makes
     * initKeys switch to plan B.
     */
    private void InitialM(final RawKey rawKey) throws KeyStoreException {
        // We need to init aes-gcm key firstly
        // Then init hmac-sha256 key
        // 失败时重试
        for (int index = 1, max_try_times = 3; index <= max_try_times; ++index) {
            try {
                final SecretKey aesKeyObject = new SecretKeySpec(rawKey.getKeyBytes(), AES_CIPHER);
                // Randomized encryption is turned off so callers may pass their own GCM IV. The
                // new entry is stored before the expired alias is deleted, so a failure between
                // the two leaves the old key in place.
                AzerothKeystore.MyKeyStore.setEntry(rawKey.getKeyAlias(KEY_AES_ALIAS), new KeyStore.SecretKeyEntry(aesKeyObject), new KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(new String[]{KeyProperties.BLOCK_MODE_GCM}).setEncryptionPaddings(new String[]{KeyProperties.ENCRYPTION_PADDING_NONE}).setRandomizedEncryptionRequired(false).build());
                // Removes the AES entry of the expired version after the new one is stored.
                AzerothKeystore.MyKeyStore.deleteEntry(getKeyToBeRemoved(KEY_AES_ALIAS, rawKey.getUID()));


                final SecretKey hmacsha256KeyObject = new SecretKeySpec(rawKey.getKeyBytes(), HmacSHA256_CIPHER);
                // The same 32 raw bytes are imported again as an HMAC key, for signing with
                // SHA-256 only. AES is written first, so a retry rewrites both aliases.
                AzerothKeystore.MyKeyStore.setEntry(rawKey.getKeyAlias(KEY_HmacSHA256_ALIAS), new KeyStore.SecretKeyEntry(hmacsha256KeyObject), new KeyProtection.Builder(KeyProperties.PURPOSE_SIGN).setDigests(KeyProperties.DIGEST_SHA256).build());
                // The loop ends only after both entries are written and both expired aliases are
                // deleted.
                AzerothKeystore.MyKeyStore.deleteEntry(getKeyToBeRemoved(KEY_HmacSHA256_ALIAS, rawKey.getUID()));
                break;
            } catch (final KeyStoreException ex) {
                AzerothMonitor.reportKeyStoreErrorEvent(ex.toString(), index);
                if (index == max_try_times) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Generates an RSA key pair in the keystore under the RSA alias, stores the wrapped AES key in
     * preferences under the AES alias, then drops the expired AES preference and the expired RSA
     * entry.
     */
    private void InitialL(final RawKey rawKey, final Context c) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, KeyStoreException {

        final AzerothSharePreference SP = AzerothSharePreference.getInstance(c);
        final Calendar start = new GregorianCalendar();
        final Calendar end = new GregorianCalendar();
        // The certificate is valid for one year from now.
        end.add(Calendar.YEAR, 1);

        // A 63-bit random value, so the certificate serial number is never negative.
        final BigInteger serialNumber = new BigInteger(63, new SecureRandom());
        // The subject common name repeats the RSA alias.
        final AlgorithmParameterSpec spec = new KeyPairGeneratorSpec.Builder(c).setAlias(rawKey.getKeyAlias(KEY_RSA_ALIAS)).setSubject(new X500Principal("CN=" + rawKey.getKeyAlias(KEY_RSA_ALIAS))).setSerialNumber(serialNumber).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
        final KeyPairGenerator generator = KeyPairGenerator.getInstance(RSA_CIPHER, ANDROID_KEY_STORE);
        generator.initialize(spec);
        final KeyPair kp = generator.generateKeyPair();
        final PublicKey publicKey = kp.getPublic();

        Cipher ciphertest = Cipher.getInstance(RSA_PKCS1);
        // The raw key is wrapped with the keystore RSA public key, and only the ciphertext is
        // written to preferences.
        ciphertest.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] outBytes = ciphertest.doFinal(rawKey.getKeyBytes());
        final String keyStr = Base64.encodeToString(outBytes, Base64.NO_WRAP);
        SP.putString(rawKey.getKeyAlias(KEY_AES_ALIAS), keyStr);
        SP.SharePreferenceRemove(getKeyToBeRemoved(KEY_AES_ALIAS, rawKey.getUID()));

        AzerothKeystore.MyKeyStore.deleteEntry(getKeyToBeRemoved(KEY_RSA_ALIAS, rawKey.getUID()));
    }

    private void InitialBackup(final RawKey rawKey, final Context c) {
        final AzerothSharePreference SP = AzerothSharePreference.getInstance(c);
        // Plan B keeps the key bytes as Base64 under the AES alias and removes the expired alias.
        final String keyStr = Base64.encodeToString(rawKey.getKeyBytes(), Base64.NO_WRAP);
        // RetrieveKey decodes this with Base64.DEFAULT, which also accepts NO_WRAP output; a
        // 32-byte key becomes 44 characters.
        SP.putString(rawKey.getKeyAlias(KEY_AES_ALIAS), keyStr);
        SP.SharePreferenceRemove(getKeyToBeRemoved(KEY_AES_ALIAS, rawKey.getUID()));
    }

    /**
     * A null version means the currently stored version; if that lookup fails the result is null,
     * which callers treat as "no key".
     */
    private Key RetrieveKey(final Context c, final String uid, final Long keyVersion) {
        final AzerothSharePreference SP = AzerothSharePreference.getInstance(c);

        String keyAesAlias = null;
        try {
            keyAesAlias = getKeyAliasByVersion(KEY_AES_ALIAS, uid, keyVersion);
        } catch (KeyAgeementException ex) {
            return null;
        }

        AzerothLog.printDebugLog("CRYPTO", "start get key:" + keyAesAlias);
        // Plan B reads the cache first and falls back to preferences only on a miss; an empty or
        // blanked preference yields null.
        if (isPlanB) {
            Key keyObject = PlainKeyForPlanB.get(keyAesAlias);
            if (keyObject == null) {
                final String keyStr = SP.getString(keyAesAlias);
                if (!TextUtils.isEmpty(keyStr)) {
                    try {
                        byte[] keyBytes = Base64.decode(keyStr, Base64.DEFAULT);
                        // A value that decodes to a length other than 32, or that fails to decode,
                        // is overwritten with "" so later lookups skip it and return null.
                        if (keyBytes.length == AES_KEY_BYTES_LEN) {
                            PlainKeyForPlanB.put(keyAesAlias, new SecretKeySpec(keyBytes, AES_CIPHER));
                            keyObject = PlainKeyForPlanB.get(keyAesAlias);
                        } else {
                            SP.putString(keyAesAlias, "");
                        }
                    } catch (final Exception ex) {
                        AzerothLog.printErrorLog("CRYPTO", "GetKey exceptions:" + ex);
                        HashMap<String, String> extra = new HashMap<>();
                        extra.put("shared_preference", AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getAll().keySet().toString());
                        EnsureInstance.get().ensureNotReachHere(ex, "plane B retrieve key exception", extra);
                        SP.putString(keyAesAlias, "");
                    }
                }
            }
            return keyObject;
        }

        try {
            // A null password is passed for the key entry; a missing alias yields null rather than
            // an exception.
            return AzerothKeystore.MyKeyStore.getKey(keyAesAlias, null);
        } catch (final Exception ex) {
            AzerothLog.printErrorLog("CRYPTO", "GetKey exceptions:" + ex);
            HashMap<String, String> extra = new HashMap<>();
            extra.put("shared_preference", AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getAll().keySet().toString());
            EnsureInstance.get().ensureNotReachHere(ex, "retrieve key exception", extra);
            return null;
        }
    }


    /**
     * Keystore path reads the HMAC alias and reports any failure, returning null. In plan B no
     * separate HMAC key exists, so the AES key object is returned instead.
     */
    private Key RetrieveHmacSHA256Key(final Context c, final String uid, final Long keyVersion) {
        Key keyContainer = null;
        if (!isPlanB) {
            try {
                String keyAesAlias = getKeyAliasByVersion(KEY_HmacSHA256_ALIAS, uid, keyVersion);
                keyContainer = AzerothKeystore.MyKeyStore.getKey(keyAesAlias, null);
            } catch (final Exception ex) {
                AzerothLog.printErrorLog("CRYPTO", "GetHmacSHA256Key exceptions:" + ex);
                HashMap<String, String> extra = new HashMap<>();
                extra.put("shared_preference", AzerothSharePreference.getInstance(AzerothPrivacy.getAppContext()).getAll().keySet().toString());
                EnsureInstance.get().ensureNotReachHere(ex, "retrieve hmac key exception", extra);
            }
        } else {
            keyContainer = this.RetrieveKey(c, uid, keyVersion);
        }
        return keyContainer;
    }

    /**
     * Lets other components check whether keys are currently stored in preferences rather than the
     * keystore.
     */
    public static boolean IsKeyStoreUsingPlanB() {
        return AzerothKeystore.isPlanB;
    }

}
