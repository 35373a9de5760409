/*
 * Identifies a phone number by parsing it with libphonenumber, finding its carrier, caching the
 * result by national number, and then adding contacts, a user tag, a Bloom-filter spam hit and a
 * cloud tag. The constructor starts loading the libphonenumber singletons, on a background thread
 * when called on the main thread. It then loads a Bloom filter file cached on disk and asks the
 * server whether a newer one exists. A newer file is downloaded over Wi-Fi only, checked against
 * the server's sign, and swapped in. Lookups call awaitPhoneLib before touching phoneNumberUtil,
 * Bloom swaps and queries share bloomLock, and cloud queries are throttled per E.164 number
 * through cloudQueryTimes.
 */
package com.cs.bd.caller.phone.identfy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bloom.filter.BloomFilter;
import com.cs.bd.caller.api.CallerNetwork;
import com.cs.bd.caller.api.model.BloomRequest;
import com.cs.bd.caller.api.model.BloomResponse;
import com.cs.bd.caller.api.model.CloudTagRequest;
import com.cs.bd.caller.api.model.CloudTagResponse;
import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.caller.phone.contact.ContactPhotos;
import com.cs.bd.caller.phone.identfy.db.CloudTagDb;
import com.cs.bd.caller.phone.identfy.db.CloudTagV1;
import com.cs.bd.caller.phone.identfy.db.UserTagDb;
import com.cs.bd.caller.phone.identfy.db.UserTagV2;
import com.cs.bd.caller.utils.CallerLog;
import com.cs.bd.caller.utils.CommonUtils;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.dyload.download.DownloadManager;
import com.cs.bd.dyload.download.DownloadTask;
import com.cs.bd.dyload.download.IDownloadListener;
import com.cs.bd.dyload.util.MD5Util;
import com.cs.bd.preferences.PreferencesManager;
import com.cs.bd.utils.StringUtils;
import com.cs.bd.utils.SystemUtils;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton; all state lives on the one instance created by getInstance.
 */
public class PhoneIdentifier {
    private static final String TAG = "PhoneIdentifier";

    private static final String BLOOM_DAT_FILE_KEY = "bloom_dat_file";
    private static final String BLOOM_DAT_TIME_KEY = "bloom_dat_time";
    private static final String BLOOM_TAG_VER_KEY = "bloom_tag_ver";
    private static final String BLOOM_SIGN_KEY = "bloom_sign";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile PhoneIdentifier instance = null;

    /**
     * A server check for a newer Bloom file is made at most once per 15 days, unless no filter is
     * loaded at all.
     */
    private final static long bloomRefreshIntervalMs = TimeUnit.DAYS.toMillis(15);

    /**
     * The context is used only by the first call, which constructs the instance; later calls
     * ignore it.
     */
    public static PhoneIdentifier getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneIdentifier.class) {
                if (instance == null) {
                    instance = new PhoneIdentifier(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reports whether the singleton exists without creating it or starting any loading.
     */
    public static boolean isCreated() {
        return instance != null;
    }

    private final Context appContext;
    private PreferencesManager prefs;
    private String prefsName = "phone_identifier_pref";

    private final Handler mainHandler;


    /**
     * Set only while the first library load runs on its own thread; awaitPhoneLib joins it, and
     * doLoadPhoneLib clears it when done.
     */
    private volatile Thread loadThread;
    private volatile PhoneNumberUtil phoneNumberUtil;
    private volatile PhoneNumberToCarrierMapper carrierMapper;

    /**
     * Replaced only inside bloomLock; the null check in identifyWithCallback reads it first
     * without the lock.
     */
    private volatile BloomFilter bloomFilter;
    /**
     * A zero-length array serves purely as the monitor for swapping and querying bloomFilter.
     */
    private final byte[] bloomLock = new byte[0];
    private final static Charset utf8Charset = Charset.forName("UTF-8");
    private File spamDir;

    /**
     * Keyed by toNationalNumber output, so "+14155550123" and "4155550123" resolve to the same
     * entry.
     */
    private Map<String, NumberInfo> phoneCache = new ConcurrentHashMap<>();


    /**
     * Library loading starts before the Bloom work, which runs on the caller's thread (file read
     * plus an enqueued request).
     */
    private PhoneIdentifier(Context context) {
        appContext = context.getApplicationContext();
        prefs = new PreferencesManager(context, prefsName, Context.MODE_PRIVATE);
        mainHandler = new Handler(Looper.getMainLooper());
        startPhoneLibLoad();
        loadBloomFilter();
    }

    /**
     * Off the main thread the load runs inline, so the constructor blocks until libphonenumber is
     * ready and loadThread stays null.
     */
    private void startPhoneLibLoad() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    doLoadPhoneLib(true);
                }
            });
            loadThread.start();
        } else {
            doLoadPhoneLib(true);
        }
    }

    /**
     * Only a first attempt schedules a retry, so a failed load is tried at most twice.
     */
    private void doLoadPhoneLib(boolean first) {
        LogUtils.d(TAG, "run-> 开始加载 i18N 库");
        // 加载 phoneNumberUtil
        if (phoneNumberUtil == null) {
            phoneNumberUtil = PhoneNumberUtil.getInstance();
        }
        // 加载 carrierMapper
        if (carrierMapper == null) {
            // Carrier data failure is caught and logged so lookups can still parse numbers without
            // carrier names.
            try {
                carrierMapper = PhoneNumberToCarrierMapper.getInstance();
            } catch (Throwable e) {
                LogUtils.d(TAG, "doLoadPhoneLib-> 加载 CarrierMapper 失败", e);
            }
        }

        // Clearing the field lets later awaitPhoneLib calls skip the join.
        loadThread = null;
        LogUtils.d(TAG, "doLoadPhoneLib-> 加载结束，" + phoneNumberUtil + " | " + carrierMapper);

        if (phoneNumberUtil == null || carrierMapper == null) {
            if (first) {
                LogUtils.d(TAG, "doLoadPhoneLib-> 首次加载但存在未成功加载的lib，延迟后重试加载");
                scheduleRetryLoad();
            } else {
                LogUtils.d(TAG, "doLoadPhoneLib-> 二次记载，但依然存在未成功加载的lib，不再进行重试");
            }
        }
    }

    /**
     * Waits 1000 ms on the main looper, then reloads on a fresh thread; that thread is not stored
     * in loadThread, so callers do not wait for the retry.
     */
    private void scheduleRetryLoad() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        doLoadPhoneLib(false);
                    }
                }).start();
            }
        }, 1000);
    }

    /**
     * Blocks until the first library load thread ends, so callers see phoneNumberUtil set; that
     * thread clears the field when it ends, so later callers do not join again.
     */
    private void awaitPhoneLib() {
        // Copied to a local because the load thread may null the field between the check and the
        // join.
        Thread loadTask = loadThread;
        if (loadTask != null) {
            try {
                loadTask.join();
            } catch (Throwable e) {
                LogUtils.d(TAG, "awaitPhoneLibLoaded-> ", e);
            }
        }
    }

    /**
     * The persisted path is set only after a downloaded file was verified and loaded.
     */
    private void loadBloomFilter() {
        spamDir = appContext.getDir("spams", Context.MODE_PRIVATE);

        // 尝试加载本地缓存库
        File localFile = null;
        String dataFile = prefs.getString(BLOOM_DAT_FILE_KEY, "");
        if (!TextUtils.isEmpty(dataFile)) {
            localFile = new File(dataFile);
        }
        if (localFile != null && localFile.isFile()) {
            loadBloomFile(localFile);
        }

        // 查看是否需要拉取线上数据
        long lastBloomTime = prefs.getLong(BLOOM_DAT_TIME_KEY, 0);
        long durationMs = System.currentTimeMillis() - lastBloomTime;
        if (bloomFilter == null || (durationMs > bloomRefreshIntervalMs && bloomDownloadTask == null)) {
            if (LogUtils.isShowLog()) {
                LogUtils.d(TAG, "loadBloomFilter-> 上次获取时间：" + (lastBloomTime != 0 ? CallerLog.formatTimestamp(lastBloomTime) : 0));
                LogUtils.d(TAG, "loadBloomFilter-> 至今间隔毫秒：" + durationMs + "/" + bloomRefreshIntervalMs);
            }
            // 拉取线上配置文件
            long bloomVer = prefs.getLong(BLOOM_TAG_VER_KEY, 0);
            CallerNetwork network = CallerNetwork.getInstance(appContext);
            BloomRequest body = new BloomRequest();
            body.setHeader(network.getClientInfo());
            body.setTagVersion(bloomVer);
            if (LogUtils.isShowLog()) {
                LogUtils.d(TAG, "loadBloomFilter->请求布隆库，body: " + body);
            }
            network.getTagApiService().requestTag(body).enqueue(new Callback<BloomResponse>() {
                @Override
                public void onResponse(Call<BloomResponse> call, Response<BloomResponse> response) {
                    if (LogUtils.isShowLog()) {
                        LogUtils.d(TAG, "getPhoneTagUrl.onResponse-> 请求成功：" + response.body());
                    }
                    BloomResponse bloomInfo = response.body();
                    if (bloomInfo != null && bloomInfo.isSuccess()) {
                        // No download when the server gives no sign or no URL, or when the sign
                        // matches and a filter is already loaded; a matching sign with no loaded
                        // filter still downloads again.
                        String lastBloomSign = prefs.getString(BLOOM_SIGN_KEY, null);
                        // 存在线上布隆库，检查签名
                        if (TextUtils.isEmpty(bloomInfo.getSign()) || (bloomFilter != null && TextUtils.equals(lastBloomSign, bloomInfo.getSign())) || TextUtils.isEmpty(bloomInfo.getTagUrl())) {
                            // 服务器没有，或线上有且线上、本地签名相同，则直接使用
                            LogUtils.d(TAG, "getPhoneTagUrl.onResponse-> 服务器没有更新，只记录时间");
                            // Only the check time is refreshed when the server reports no newer
                            // file (or the same one, already loaded), so the next check waits
                            // another 15 days.
                            prefs.putLong(BLOOM_DAT_TIME_KEY, System.currentTimeMillis()); // 刷新本地时间
                            prefs.commit();
                        } else {
                            // Reached when the sign differs or the local filter could not be
                            // loaded; fetchBloom drops the call if a download is running.
                            fetchBloom(bloomInfo);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BloomResponse> call, Throwable err) {
                    // The check time is not saved on failure, so the next construction asks the
                    // server again.
                    LogUtils.d(TAG, "getPhoneTagUrl.onFailure: 获取布隆库信息失败" + err);
                }
            });
        }
    }

    /**
     * The new filter is fully built before taking the lock, so a query never waits on file
     * reading; on IOException the old filter stays in place and false is returned.
     */
    private boolean loadBloomFile(File localBloom) {
        boolean success = false;
        try {
            BloomFilter bloom = new BloomFilter.BloomFilterBuilder(
                    localBloom).build();
            synchronized (bloomLock) {
                // The old filter is closed under the same lock as queries, so no mightContain runs
                // on a closed filter.
                CommonUtils.close(bloomFilter);
                bloomFilter = bloom;
            }
            success = true;
            Log.d("PhoneIdentifier", "loadLocalBloom: 加载布隆库成功");
        } catch (IOException e) {
            LogUtils.e(TAG, "loadBloomFilter-> 构建布隆过滤库发生异常", e);
        }
        return success;
    }


    /**
     * Non-null while a download runs; guarded by this object's monitor in fetchBloom and the
     * listeners.
     */
    private DownloadTask bloomDownloadTask;

    /**
     * Synchronized with the null check so only one download runs at a time; the file is named
     * after the tag version inside the spams directory.
     */
    private synchronized void fetchBloom(final BloomResponse bloomInfo) {
        if (bloomDownloadTask != null) {
            return;
        }
        LogUtils.d(TAG, "fetchBloom-> 下载布隆库：" + bloomInfo.getTagUrl());
        String saveFile = spamDir.getAbsolutePath() + File.separator + bloomInfo.getTagVersion();
        bloomDownloadTask = DownloadManager.getsInstance(appContext)
                .create(bloomInfo.getTagUrl())
                .setOnlyWifi(true)
                .addListener(new IDownloadListener.SimpleDownloadListener() {
                    @Override
                    public void onDownloadComplete(DownloadTask task) {
                        super.onDownloadComplete(task);
                        // The file counts as valid only if it exists and its MD5Util.md5 digest
                        // equals the server sign; any exception leaves it invalid.
                        boolean isValid = false;
                        File fetchFile = new File(task.getFilePath());
                        // 下载成功，验证一下文件
                        String fileKey = null;
                        try {
                            fileKey = MD5Util.md5(fetchFile);
                            isValid = fetchFile.isFile() && bloomInfo.getSign().equals(fileKey);
                        } catch (Throwable e) {
                            LogUtils.e(TAG, "onDownloadComplete-> ", e);
                        }
                        if (!isValid) {
                            LogUtils.d(TAG, "onDownloadComplete-> 下载的布隆库特征码不必配");
                        } else if (!loadBloomFile(fetchFile)) {
                            LogUtils.d(TAG, "onDownloadComplete-> 下载的布隆库加载失败");
                        } else {
                            // 移除旧的布隆库
                            String oldBloomPath = prefs.getString(BLOOM_DAT_FILE_KEY, null);
                            if (!TextUtils.isEmpty(oldBloomPath) && !oldBloomPath.equals(fetchFile.getAbsolutePath())) {
                                File oldBloomFile = new File(oldBloomPath);
                                try {
                                    if (oldBloomFile.isFile() && oldBloomFile.delete()) {
                                        LogUtils.d(TAG, "onDownloadComplete-> 删除旧布隆库成功");
                                    }
                                } catch (Throwable e) {
                                    LogUtils.d(TAG, "onDownloadComplete-> 删除旧布隆库发生异常", e);
                                }
                            }

                            LogUtils.d(TAG, "onDownloadComplete-> 记录库版本：" + bloomInfo.getTagVersion());
                            // Path, version, sign and check time are written together and
                            // committed once, so the next start loads this file and waits 15 days.
                            prefs.putString(BLOOM_DAT_FILE_KEY, fetchFile.getAbsolutePath());
                            prefs.putLong(BLOOM_TAG_VER_KEY, bloomInfo.getTagVersion());
                            prefs.putString(BLOOM_SIGN_KEY, fileKey);
                            prefs.putLong(BLOOM_DAT_TIME_KEY, System.currentTimeMillis());
                            prefs.commit();
                        }

                        // Cleared in every completion branch, valid or not, so a later check can
                        // start a new download.
                        synchronized (PhoneIdentifier.this) {
                            bloomDownloadTask = null;
                        }
                    }

                    @Override
                    public void onDownloadFail(DownloadTask task, int code, String message) {
                        super.onDownloadFail(task, code, message);
                        LogUtils.d(TAG, "onDownloadFail->下载布隆库失败 ", message);
                        // A failed download also clears the task; the check time is unchanged, so
                        // the next construction retries.
                        synchronized (PhoneIdentifier.this) {
                            bloomDownloadTask = null;
                        }
                    }
                })
                .setFilePath(saveFile)
                .setTag(bloomInfo);
        bloomDownloadTask.start(appContext);
    }

    /**
     * Only numbers starting with "+" are parsed; "+14155550123" becomes "4155550123", and a parse
     * failure or any other input returns the string unchanged.
     */
    public String toNationalNumber(String number) {
        if (number.startsWith("+")) {
            awaitPhoneLib();
            try {
                Phonenumber.PhoneNumber phone  = phoneNumberUtil.parse(number, null);
                number = String.valueOf(phone.getNationalNumber());
                return number;
            } catch (Throwable e) {
                LogUtils.e(TAG, "getNationalNum-> ", e);
            }
        }
        return number;
    }

    /**
     * Same as identify with queryCloud true, using fetchType 2 and no callback.
     */
    public NumberInfo identifyWithCloud(String phoneNum) {
        return identify(phoneNum, true);
    }

    public NumberInfo identify(String phoneNum, boolean queryCloud) {
        // 2: 查询线上，1: 仅本地
        int fetchType = queryCloud ? 2 : 1;
        return identifyWithCallback(phoneNum, fetchType, null);
    }

    /**
     * fetchType 1 means local only, 2 also queries the cloud, and 3 always rebuilds the tags
     * without a network query.
     */
    public NumberInfo identifyWithCallback(final String phoneNum, int fetchType, final LookupCallback callback) {
        String nationalNumber = this.toNationalNumber(phoneNum);
        NumberInfo result = this.phoneCache.get(nationalNumber);
        if(result == null ) {
            this.awaitPhoneLib();
            Locale locale = Locale.getDefault();
            Phonenumber.PhoneNumber phone = null;
            try {
                // Parsed with the default locale's country as region; on failure phone stays null
                // and the carrier lookups are skipped.
                phone = phoneNumberUtil.parse(phoneNum, locale.getCountry());
            } catch (Throwable e) {
                LogUtils.e(TAG, "parse NumberParseException-> " + phoneNum, e  );
            }

            PhoneNumberToCarrierMapper mapper = this.carrierMapper;
            String carrier = null;
            if (phone != null) {
                if(mapper != null ){
                    try {
                        carrier = mapper.getNameForValidNumber(phone, locale);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, "parse-> ", e);
                    }
                }
            }
            // When no carrier is found, the SIM country's calling code is prepended (SIM "US"
            // gives "+1" + phoneNum) and the parse is tried again, keeping the new result only if
            // it yields a carrier.
            if (StringUtils.isEmpty(carrier)) {
                String simPhoneNum = phoneNum;
                try {
                    simPhoneNum = "+" + phoneNumberUtil.getCountryCodeForRegion(
                            SystemUtils.getSimCountry(appContext)) + phoneNum;
                    Phonenumber.PhoneNumber simPhone = phoneNumberUtil.parse(simPhoneNum, locale.getCountry());
                    String simCarrier = null;
                    if (simPhone != null) {
                        if(mapper != null ){
                            simCarrier = mapper.getNameForValidNumber(simPhone, locale);
                        }
                    }
                    if (!StringUtils.isEmpty(simCarrier)) {
                        phone = simPhone;
                        carrier = simCarrier;
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, "parse-> 使用Sim卡尝试获取新的地理位置和运营商时发生异常,号码：" + simPhoneNum, e);
                }
            }

            NumberInfo phoneInfo = new NumberInfo(phoneNum);
            phoneInfo.setPhoneNumber(phone);
            // Location is never filled in; only the parsed number and carrier are cached.
            phoneInfo.setLocation(null);
            phoneInfo.setCarrier(carrier);
            this.phoneCache.put(nationalNumber, phoneInfo);
            result = phoneInfo;
        }

        // A cached result is returned as-is only for fetchType 1 with a tag already resolved;
        // every other case resets and rebuilds the tag data.
        boolean shouldQueryCloud = fetchType == 2;
        boolean isValidForTag = fetchType == 3;
        boolean shouldReturn = !shouldQueryCloud && !isValidForTag && result.getResolvedTag() != CallerCategory.Unknown;
        if (!shouldReturn) {
            result.reset();
            result.setContacts(ContactPhotos.queryContacts(this.appContext, phoneNum));
            // With a cloud query, numbers found in contacts skip all tag lookups; local-only and
            // fetchType 3 always continue.
            if (!result.hasContacts() || !shouldQueryCloud) {
                UserTagV2 userTag = UserTagDb.getInstance(this.appContext).findUserTag(result);
                if (userTag != null && userTag.getPhoneTag() != null) {
                    result.setUserTag(userTag.getPhoneTag());
                    result.setCustomTag(userTag.isCustomTag() ? userTag.getCustomTag() : "");
                    // For a cloud query, a user tag ends the lookup, so no Bloom check or network
                    // request is made.
                    if(shouldQueryCloud) {
                        return result;
                    }
                }
                // Skipped when the result is already flagged; the filter is checked for null again
                // under the lock.
                if (!result.hasBloomSpam() && this.bloomFilter != null) {
                    String cacheNumber = result.getE164Number();
                    if (!TextUtils.isEmpty(cacheNumber)) {
                        synchronized (this.bloomLock) {
                            if (this.bloomFilter != null)
                                try {
                                    // The Bloom key is the UTF-8 bytes of the E.164 string,
                                    // matching how the downloaded filter is queried here.
                                    result.setBloomSpam(this.bloomFilter.mightContain(cacheNumber.getBytes(utf8Charset)));
                                } catch (Throwable e) {
                                    LogUtils.e(TAG, "parse-> 查询布隆库时发生异常", e);
                                }
                        }
                    }
                }

                // The last stored cloud tag fills the result before any network call, so the
                // immediate return carries it.
                CloudTagV1 cloudTagDto = CloudTagDb.getInstance().findCloudTag(result);
                if(cloudTagDto != null) {
                    result.setCloudTag(CallerCategory.fromCode(cloudTagDto.getTag()));
                    result.setCloudTagCount(cloudTagDto.getCount());
                }
                // Asynchronous; the returned result may be updated later, and the callback runs
                // only when a response arrives.
                if (shouldQueryCloud) {
                    this.queryCloudTag(result, callback);
                }
            }
        }
        return result;
    }

    /**
     * Minimum gap between finished cloud queries for the same number.
     */
    private final static long cloudQueryIntervalMs = TimeUnit.MINUTES.toMillis(1);
    // 正数：请求开始时间（请求中）；负数：上次请求结束时间
    private final Map<String,Long> cloudQueryTimes = new HashMap<>();

    /**
     * Throttles per E.164 number, then posts the encrypted number and writes the reply into
     * phoneInfo and CloudTagDb.
     */
    private void queryCloudTag(final NumberInfo phoneInfo, final LookupCallback listener) {
        final String phoneNumber = phoneInfo.getE164Number();
        if (!TextUtils.isEmpty(phoneNumber)) {
            long now = System.currentTimeMillis();
            synchronized (cloudQueryTimes) {
                Long lastQueryTime = cloudQueryTimes.get(phoneNumber);
                if (lastQueryTime != null && lastQueryTime > 0) {
                    LogUtils.d(TAG, "queryCloudTag-> " + phoneNumber + " 正在请求线上接口中，忽略");
                    return;
                }
                // A request that ended at t=100000 is stored as -100000; at t=130000 the gap 30000
                // is under 60000 so it is skipped, at t=170000 it proceeds.
                if (lastQueryTime != null && lastQueryTime < 0 && now - Math.abs(lastQueryTime) < cloudQueryIntervalMs) {
                    LogUtils.d(TAG, "queryCloudTag-> " + phoneNumber + " 距离上次查询未间隔 60 秒");
                    return;
                }
                // Marked in flight while still holding the lock, so a concurrent call for the same
                // number returns early.
                cloudQueryTimes.put(phoneNumber, now);
            }
            CallerNetwork network = CallerNetwork.getInstance(appContext);
            CloudTagRequest query = new CloudTagRequest();
            query.setHeader(network.getClientInfo());
            // The number is sent through network.encrypt in the user-id field.
            query.setUserId(network.encrypt(phoneNumber));
            LogUtils.d(TAG, "queryCloudTag-> " + query);
            network.getTagApiService().requestTagCount(query)
                    .enqueue(new Callback<CloudTagResponse>() {
                        @Override
                        public void onResponse(Call<CloudTagResponse> call, Response<CloudTagResponse> response) {
                            LogUtils.d(TAG, "getPhoneTagInfo.onResponse-> 查询线上服务器成功" + response.body());
                            Integer tag = null;
                            CloudTagResponse info = response.body();
                            if (info != null && info.isSuccess()) {
                                tag = info.getTag();
                                Integer count = info.getCount();
                                phoneInfo.setCloudTag(CallerCategory.fromCode(tag));
                                phoneInfo.setCloudTagCount(count);
                                // If the cloud tag comes back null, Unknown with count 0 is used
                                // instead.
                                if(phoneInfo.getCloudTag() == null){
                                    phoneInfo.setCloudTag(CallerCategory.Unknown);
                                    phoneInfo.setCloudTagCount(0);
                                }
                                // The raw tag code and count are stored, so later lookups find
                                // them via findCloudTag.
                                CloudTagDb.getInstance().putCloudTag(phoneInfo, tag, count);
                            }
                            if (tag == null) {
                                LogUtils.d(TAG, "getPhoneTagInfo.onResponse-> 实时查询解析返回参数失败");
                            }
                            // A negative end time starts the 60-second cool-down for this number.
                            synchronized (cloudQueryTimes) {
                                cloudQueryTimes.put(phoneNumber, -System.currentTimeMillis());
                            }

                            // The callback fires even when the body is missing or unsuccessful,
                            // with phoneInfo holding whatever it had before.
                            if (listener != null) {
                                listener.onResult(phoneInfo);
                            }
                        }

                        @Override
                        public void onFailure(Call<CloudTagResponse> call, Throwable err) {
                            LogUtils.d(TAG, "getPhoneTagInfo.onFailure-> 查询线上服务器失败", err);
                            // Failure also starts the cool-down, but the listener is not called.
                            synchronized (cloudQueryTimes) {
                                cloudQueryTimes.put(phoneNumber, -System.currentTimeMillis());
                            }
                        }
                    });
        } else {
            // Reached when the result has no E.164 form, so no request or throttle entry is made.
            LogUtils.d(TAG, "queryCloudTag-> Phone num: " + phoneInfo.getPhoneNumber() + " is not valid.");
        }
    }

    /**
     * Receives the same NumberInfo object returned by identifyWithCallback after the cloud reply
     * updates it.
     */
    public interface LookupCallback {
        void onResult(NumberInfo info);
    }
}
