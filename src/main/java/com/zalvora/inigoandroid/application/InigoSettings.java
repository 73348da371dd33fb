/*
 * Keeps the app's persistent settings in one SharedPreferences file, exposed through a single
 * InigoSettings instance that init creates and getInstance returns. Simple flags and values are
 * read and written straight through the typed get/put overloads. The token, installation id and
 * account details are also cached in fields by loadSettings, and their setters update field and
 * preference together. Lists and models are stored as Gson JSON strings. The remove methods wipe
 * the content-provider tables on a background thread and clear the cached login state on the
 * calling thread.
 */
package com.zalvora.inigoandroid.application;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvora.inigoandroid.activitys.SplashActivity;
import com.zalvora.inigoandroid.models.LogerMonthSharedCardModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Phantom;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.AccountDetails;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Feature;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.zalvora.inigoandroid.dao.InigoContentProvider.URI_COMMENTS;
import static com.zalvora.inigoandroid.dao.InigoContentProvider.URI_CONTACTS;
import static com.zalvora.inigoandroid.dao.InigoContentProvider.URI_ELEMENTS;
import static com.zalvora.inigoandroid.dao.InigoContentProvider.URI_FEATURE;
import static com.zalvora.inigoandroid.dao.InigoContentProvider.URI_FOOTER;
import static com.zalvora.inigoandroid.dao.InigoContentProvider.URI_LABELS;
import static com.zalvora.inigoandroid.dao.InigoContentProvider.URI_LOCKS;
import static com.zalvora.inigoandroid.dao.InigoContentProvider.URI_PICTURE;
import static com.zalvora.inigoandroid.dao.InigoContentProvider.URI_PUBLIC_PROFILE;

public class InigoSettings {

  public static final String SHARE_COUNT = "SHARE_COUNT";

  private static final String TAG = InigoSettings.class.getSimpleName();

  private static final String TOKEN = "TOKEN";
  private static final String INSTALLATION = "INSTALLATION";
  private static final String ACCOUNT_DETAILS = "ACCOUNT_DETAILS";
  private static final String KEY_DB_EXIST = "KEY_DB_EXIST";
  private static final String ONBOARD_SCREEN = "ONBOARD_SCREEN";
  private static final String HISTORY_UPDATE = "HISTORY_UPDATE";
  private static final String START_REQUEST_TIME = "START_REQUEST_TIME";
  private static final String HISTORY_MODE = "HISTORY_MODE";
  public static final String SORT_ORDER_HISTORY = "SORT_ORDER_HISTORY";
  public static final String SORT_ORDER_CONTACTS = "SORT_ORDER_CONTACTS";
  private static final String IS_STATS_CHANGED = "IS_STATS_CHANGED";
  private static final String LOGER_SHARED_CARD = "LOGER_SHARED_CARD";
  private static final String RATE_APP = "RATE_APP";
  private static final String NOTIFICATION_ENABLE = "NOTIFICATION_ENABLE";
  private static final String NOTIFICATION_CALL_ENABLE = "NOTIFICATION_CALL_ENABLE";
  private static final String IS_RATE_APP = "IS_RATE_APP";
  private static final String CONTACT_SYNC = "CONTACT_SYNC";
  private static final String CONTACT_SAVE_ENABLE = "CONTACT_SAVE_ENABLE";
  private static final String ACCOUNT_PREM_FEATURE = "ACCOUNT_PREM_FEATURE";
  private static final String SHARE_PRESENT_GPS = "SHARE_PRESENT_GPS";
  private static final String SHARE_PRESENT_INTRO = "SHARE_PRESENT_INTRO";
  private static final String ED_CARD = "ED_CARD";
  private static final String ED_SHARE = "ED_SHARE";
  private static final String PHANTOMS = "PHANTOMS";

  private static InigoSettings sInstance;

  /**
   * Each call re-reads the cached fields from preferences, so a repeated init refreshes them. On
   * the first call they are loaded twice, once by the constructor and once here.
   */
  static void init(@NonNull final Context context) {
    if (sInstance == null) sInstance = new InigoSettings(context);

    sInstance.loadSettings();
  }

  /**
   * Returns null until init has run, despite the annotation.
   */
  @NonNull
  public static InigoSettings getInstance() {
    return sInstance;
  }

  /**
   * The nine table deletions run on a new thread that nobody waits for. The token, database flag
   * and account are cleared right away on the caller's thread, so the preferences can be reset
   * before the tables are empty. No activity is started.
   */
  public void removeDataNewActivation(final Context context) {
    if (context == null) return;
    new Thread(new Runnable() {
      @Override public void run() {
        final ContentResolver resolver = context.getContentResolver();
        resolver.delete(URI_ELEMENTS, null, null);
        resolver.delete(URI_PUBLIC_PROFILE, null, null);
        resolver.delete(URI_CONTACTS, null, null);
        resolver.delete(URI_FEATURE, null, null);
        resolver.delete(URI_PICTURE, null, null);
        resolver.delete(URI_LABELS, null, null);
        resolver.delete(URI_COMMENTS, null, null);
        resolver.delete(URI_FOOTER, null, null);
        resolver.delete(URI_LOCKS, null, null);
      }
    }).start();
    InigoSettings.getInstance().setTokenId("");
    InigoSettings.getInstance().setKeyDbExist(false);
    InigoSettings.getInstance().resetAccount();
  }

  /**
   * Does the same wipe as removeDataNewActivation, then starts SplashActivity from the given
   * context while the deletion thread may still be running.
   */
  public void removeAll(final Context context) {
    if (context == null) return;
    new Thread(new Runnable() {
      @Override public void run() {
        final ContentResolver resolver = context.getContentResolver();
        resolver.delete(URI_ELEMENTS, null, null);
        resolver.delete(URI_PUBLIC_PROFILE, null, null);
        resolver.delete(URI_CONTACTS, null, null);
        resolver.delete(URI_FEATURE, null, null);
        resolver.delete(URI_PICTURE, null, null);
        resolver.delete(URI_LABELS, null, null);
        resolver.delete(URI_COMMENTS, null, null);
        resolver.delete(URI_FOOTER, null, null);
        resolver.delete(URI_LOCKS, null, null);
      }
    }).start();
    InigoSettings.getInstance().setTokenId("");
    InigoSettings.getInstance().setKeyDbExist(false);
    InigoSettings.getInstance().resetAccount();
    context.startActivity(SplashActivity.newInstance(context));
  }

  /**
   * Keeps the stored token, unlike the other two remove methods, and passes idAccount on to
   * SplashActivity. Tables, the database flag and the cached account are cleared as in removeAll.
   */
  public void removeData(final Context context, final String idAccount) {
    if (context == null) return;
    new Thread(new Runnable() {
      @Override public void run() {
        final ContentResolver resolver = context.getContentResolver();
        resolver.delete(URI_ELEMENTS, null, null);
        resolver.delete(URI_PUBLIC_PROFILE, null, null);
        resolver.delete(URI_CONTACTS, null, null);
        resolver.delete(URI_FEATURE, null, null);
        resolver.delete(URI_PICTURE, null, null);
        resolver.delete(URI_LABELS, null, null);
        resolver.delete(URI_COMMENTS, null, null);
        resolver.delete(URI_FOOTER, null, null);
        resolver.delete(URI_LOCKS, null, null);
      }
    }).start();

    InigoSettings.getInstance().setKeyDbExist(false);
    InigoSettings.getInstance().resetAccount();
    context.startActivity(SplashActivity.newInstance(context, idAccount));
  }

  /**
   * Backing store named "Inigo" opened with mode 0 (Context.MODE_PRIVATE); every put and get below
   * goes through it.
   */
  private final SharedPreferences mPreferences;

  /**
   * In-memory copy of the ACCOUNT_DETAILS JSON. It is null when nothing is stored or after
   * resetAccount.
   */
  private AccountDetails mBaseAccountDetail;

  /**
   * Installation UUID, created once and reused on later launches.
   */
  private String mDiviceId;
  /**
   * Cached copy of the TOKEN preference; getToken reads this field rather than the file.
   */
  private String mTokenId;

  private InigoSettings(@NonNull Context context) {
    mPreferences = context.getSharedPreferences("Inigo", 0);
    loadSettings();
  }

  /**
   * initInstallId may write a new id back to preferences, so loading can itself change the store
   * on first launch.
   */
  private void loadSettings() {
    mTokenId = mPreferences.getString(TOKEN, "");
    mDiviceId = initInstallId(mPreferences.getString(INSTALLATION, ""));
    mBaseAccountDetail = initAccountDetail(mPreferences.getString(ACCOUNT_DETAILS, ""));
  }

  public boolean isShareGpsPresentEnable() {
    return get(SHARE_PRESENT_GPS, false);
  }

  public void setShareGpsPresentEnable(boolean enable) {
    put(SHARE_PRESENT_GPS, enable);
  }

  public boolean isShareIntroPresentEnable() {
    return get(SHARE_PRESENT_INTRO, false);
  }

  public void setShareIntroPresentEnable(boolean enable) {
    put(SHARE_PRESENT_INTRO, enable);
  }

  //================================================================================
  // Enable Settings
  //================================================================================

  public boolean isRateEnable() {
    return get(RATE_APP, false);
  }

  public void setRateEnable(boolean enable) {
    put(RATE_APP, enable);
  }

  /**
   * Like ED_SHARE, NOTIFICATION_ENABLE and ONBOARD_SCREEN, this flag defaults to true when never
   * set; the other flags default to false.
   */
  public boolean isEdCardEnable() {
    return get(ED_CARD, true);
  }

  public void setEdCardEnable(boolean enable) {
    put(ED_CARD, enable);
  }

  public boolean isEdShareEnable() {
    return get(ED_SHARE, true);
  }

  public void setEdShareEnable(boolean enable) {
    put(ED_SHARE, enable);
  }

  public boolean isNotificationEnable() {
    return get(NOTIFICATION_ENABLE, true);
  }

  public void setNotificationEnable(boolean enable) {
    put(NOTIFICATION_ENABLE, enable);
  }

  public boolean isNotificationCallEnable() {
    return get(NOTIFICATION_CALL_ENABLE, false);
  }

  public void setNotificationCallEnable(boolean enable) {
    put(NOTIFICATION_CALL_ENABLE, enable);
  }

  public boolean isNeedContactSync() {
    return get(CONTACT_SYNC, false);
  }

  public void setNeedContactSync(boolean isNeed) {
    put(CONTACT_SYNC, isNeed);
  }

  public boolean isContactSaveEnable() { return get(CONTACT_SAVE_ENABLE, false); }

  public void setContactSaveEnable(boolean isNeed) {
    put(CONTACT_SAVE_ENABLE, isNeed);
  }

  public boolean getIsUserRateApp() { return get(IS_RATE_APP, false); }
  public void setIsUserRateApp(boolean isRateApp) { put(IS_RATE_APP, isRateApp); }

  public String getToken() {
    return mTokenId;
  }

  /**
   * Updates cache and preference together so getToken and a later loadSettings agree; the remove
   * methods pass "" to log out.
   */
  public void setTokenId(String tokenId) {
    mTokenId = tokenId;
    put(TOKEN, tokenId);
  }

  /**
   * Set to true by saveBaseAccount with a non-null account, and to false by a null save or by any
   * remove method.
   */
  public boolean isUserDbExist() {
    return get(KEY_DB_EXIST, false);
  }

  private void setKeyDbExist(boolean isExist) {
    put(KEY_DB_EXIST, isExist);
  }

  /**
   * Stores an empty string rather than removing the key, which initAccountDetail turns back into
   * null on the next load.
   */
  private void resetAccount() {
    mBaseAccountDetail = null;
    put(ACCOUNT_DETAILS, "");
  }

  public void setHistoryNeedUpdate(boolean isUpdate) {
    put(HISTORY_UPDATE, isUpdate);
  }

  public boolean isHistoryNeedUpdate() {
    return get(HISTORY_UPDATE, false);
  }

  public void setHistoryMode(String mode) {
    put(HISTORY_MODE, mode);
  }

  public String getHistoryMode() {
    // Falls back to "All" when no mode has been saved.
    return get(HISTORY_MODE, "All");
  }

  public void setNextRequestTime(long value) {
    put(START_REQUEST_TIME, value);
  }

  /**
   * The 0L literal selects the long overload. Reading this key through the int overload would
   * fail, because SharedPreferences throws ClassCastException on a stored type mismatch.
   */
  public long getNextRequestTime() {
    return get(START_REQUEST_TIME, 0L);
  }

  public void setStatsChanged(boolean isChanged) {
    put(IS_STATS_CHANGED, isChanged);
  }

  public boolean isStatsChanged() {
    return get(IS_STATS_CHANGED, false);
  }

  public String getInstallationId() {
    return mDiviceId;
  }

  public AccountDetails getBaseAccountDetail() {
    return mBaseAccountDetail;
  }

  /**
   * Each put uses apply(), which updates the in-memory preferences at once and writes to disk
   * asynchronously; write errors are not reported back.
   */
  public void put(String key, boolean value) {
    mPreferences.edit().putBoolean(key, value).apply();
  }

  public void put(String key, String value) {
    mPreferences.edit().putString(key, value).apply();
  }

  public void put(String key, int value) {
    mPreferences.edit().putInt(key, value).apply();
  }

  public void put(String key, long value) {
    mPreferences.edit().putLong(key, value).apply();
  }

  public boolean get(String key, boolean defVal) {
    return mPreferences.getBoolean(key, defVal);
  }

  public long get(String key, long defVal) {
    return mPreferences.getLong(key, defVal);
  }

  public int get(String key, int defVal) {
    return mPreferences.getInt(key, defVal);
  }

  public String get(String key, String defVal) {
    return mPreferences.getString(key, defVal);
  }

  public void setIsShowOnBoard(boolean isShow) {
    put(ONBOARD_SCREEN, isShow);
  }

  public boolean isShowOnBoard() {
    return get(ONBOARD_SCREEN, true);
  }

  /**
   * Called with the stored value: "" produces a new random UUID that is saved and returned, while
   * an existing id such as one stored on an earlier launch is returned unchanged.
   */
  private String initInstallId(String id) {
    if (InigoTextUtils.isEmpty(id)) {
      id = UUID.randomUUID().toString();
      put(INSTALLATION, id);
    }
    return id;
  }

  /**
   * An empty string means no account, so null is returned; otherwise Gson rebuilds the object from
   * the stored JSON.
   */
  private AccountDetails initAccountDetail(String json) {
    if (!TextUtils.isEmpty(json)) {
      return new Gson().fromJson(json, AccountDetails.class);
    }
    return null;
  }

  /**
   * If no default profile is set but a profile list exists, one is chosen from the list and set on
   * the passed object itself. The same object becomes the cached account, so later changes to it
   * show through getBaseAccountDetail until the next load. A null argument only clears the
   * database flag and leaves any stored account JSON in place.
   */
  @Deprecated
  public void saveBaseAccount(AccountDetails baseAccountDetail) {
    if (baseAccountDetail != null) {
      if (baseAccountDetail.getDefaultPublicProfile() == null && baseAccountDetail.getPublicProfiles() != null) {
        baseAccountDetail.setDefaultPublicProfile(PublicProfile.getDefaultPublicProfile(baseAccountDetail.getPublicProfiles()));
      }
      final SharedPreferences.Editor edit = mPreferences.edit();
      final Gson builder = new Gson();
      mBaseAccountDetail = baseAccountDetail;
      edit.putString(ACCOUNT_DETAILS, builder.toJson(baseAccountDetail));
      edit.apply();
      setKeyDbExist(true);
    } else {
      setKeyDbExist(false);
    }
  }

  /**
   * A null array is ignored and keeps the previously saved features.
   */
  public void savePremFeature(Feature[] feature) {
    if (feature != null) {
      final SharedPreferences.Editor edit = mPreferences.edit();
      final Gson builder = new Gson();
      edit.putString(ACCOUNT_PREM_FEATURE, builder.toJson(feature));
      edit.apply();
    }
  }

  /**
   * Returns null when nothing was ever saved, so callers must handle that case.
   */
  public Feature[] getPremFeature() {
    final String json = get(ACCOUNT_PREM_FEATURE, "");
    if (!TextUtils.isEmpty(json)) {
      return new Gson().fromJson(json, Feature[].class);
    }
    return null;
  }

  /**
   * A null or empty list returns early, so it cannot clear an earlier saved list. The TypeToken
   * keeps the List<Phantom> element type for Gson.
   */
  public void putPhantoms(List<Phantom> phantoms) {
    if (phantoms == null || phantoms.size() <= 0) return;
    Type phantomsType = new TypeToken<List<Phantom>>() {
    }.getType();
    String jsonPhantoms = new Gson().toJson(phantoms, phantomsType);
    if (!InigoTextUtils.isEmpty(jsonPhantoms)) {
      final SharedPreferences.Editor edit = mPreferences.edit();
      edit.putString(PHANTOMS, jsonPhantoms);
      edit.apply();
    }
  }

  /**
   * Returns an empty ArrayList when nothing is stored; otherwise it returns the list Gson builds
   * from the saved JSON.
   */
  public List<Phantom> getPhantoms() {
    String json = get(PHANTOMS, "");
    List<Phantom> phantoms = new ArrayList<>();
    if (!TextUtils.isEmpty(json)) {
      Type phantomsType = new TypeToken<List<Phantom>>() {
      }.getType();
      phantoms = new Gson().fromJson(json, phantomsType);
    }
    return phantoms;
  }

  /**
   * A null model is ignored, keeping the last saved stats.
   */
  public void putSharedCardStats(LogerMonthSharedCardModel model) {
    if (model != null) {
      Type logerType = new TypeToken<LogerMonthSharedCardModel>() {
      }.getType();
      String jsonLoger = new Gson().toJson(model, logerType);
      if (!InigoTextUtils.isEmpty(jsonLoger)) {
        final SharedPreferences.Editor edit = mPreferences.edit();
        edit.putString(LOGER_SHARED_CARD, jsonLoger);
        edit.apply();
      }
    }
  }

  /**
   * When no stats are stored, a fresh default LogerMonthSharedCardModel is returned instead of
   * null.
   */
  public LogerMonthSharedCardModel getSharedCardStats() {
    String json = get(LOGER_SHARED_CARD, "");
    LogerMonthSharedCardModel loger = new LogerMonthSharedCardModel();
    if (!TextUtils.isEmpty(json)) {
      Type logerType = new TypeToken<LogerMonthSharedCardModel>() {
      }.getType();
      loger = new Gson().fromJson(json, logerType);
    }
    return loger;
  }
}
