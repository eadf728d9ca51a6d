/*
 * Wraps one private SharedPreferences file behind a singleton bound to the application context,
 * with a typed getter and setter for each setting. Keys marked ByUser get the current userid
 * appended, so game data is kept separately per account, and changing userid changes which values
 * are read. Reads return fixed defaults when a key is missing. Writes go through apply.
 */
package com.lz.localgamejylxly.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储。带 ByUser 的值按当前用户id分开存放
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil instance;
    private Context mContext;
    private SharedPreferences mSharedPreferences;

    private SharedPreferencesUtil(Context context) {
        // Always the application context passed in by getInstance, so holding it does not keep an
        // activity alive.
        mContext = context;
        mSharedPreferences = context.getSharedPreferences("localgame_data", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // 应用上下文变了（进程重建）就重新取存储
        if (instance == null || instance.mContext != appContext) {
            instance = new SharedPreferencesUtil(appContext);
        }
        return instance;
    }

    // 当前用户的键
    private String userKey(String key) {
        // Example: key "bestLevel_x" with userid "42" gives "bestLevel_x_42"; with no saved userid
        // the suffix is empty, so logged-out data sits under its own key.
        return key + "_" + getUserid();
    }

    private String getString(String key) {
        // A missing key reads as "".
        return mSharedPreferences.getString(key, "");
    }

    private void putString(String key, String value) {
        // apply() writes in the background, so a value set here is visible to later reads at once
        // but may not yet be on disk.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    private int getInt(String key, int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

    private void putInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    private long getLong(String key) {
        return mSharedPreferences.getLong(key, 0);
    }

    private void putLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * 应用名称
     */
    public String getAppName() {
        // Read from the manifest label at call time rather than stored, so it has no setter.
        return mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
    }

    public String getNewVerison() {
        // BaseActivity.versionCheck compares this with the server version, so a version already
        // saved is not prompted again.
        return getString("newVersion");
    }

    public void setNewVerison(String version) {
        putString("newVersion", version);
    }

    public String getFirstInTime() {
        return getString("firstInTime");
    }

    public void setFirstInTime(String time) {
        putString("firstInTime", time);
    }

    public int getLaunchTimes() {
        return getInt("launchTimes", 0);
    }

    public void setLaunchTimes(int times) {
        putInt("launchTimes", times);
    }

    //是否已同意隐私协议
    public boolean getHasShowysxy() {
        return getBoolean("hasShowysxy");
    }

    public void setHasShowysxy(boolean hasShow) {
        putBoolean("hasShowysxy", hasShow);
    }

    public String getAnZhuoid() {
        return getString("anzhuoid");
    }

    public void setAnZhuoid(String anzhuoid) {
        putString("anzhuoid", anzhuoid);
    }

    public String getUserid() {
        // Also the suffix for every ByUser key, so changing it moves all per-user reads to a
        // different set of keys.
        return getString("userid");
    }

    public void setUserid(String userid) {
        putString("userid", userid);
    }

    public String getToken() {
        return getString("token");
    }

    public void setToken(String token) {
        putString("token", token);
    }

    public boolean getHasUploadBaiduOcpc() {
        return getBoolean("hasUploadBaiduOcpc");
    }

    public void setHasUploadBaiduOcpc(boolean hasUpload) {
        putBoolean("hasUploadBaiduOcpc", hasUpload);
    }

    /**
     * 登录成功后重置：清除缓存的会员状态，由会员信息接口重新写入
     */
    public void resetData() {
        // Only the vip flag is reset; per-user game data stays under its userid-suffixed keys.
        setIsVip(false);
    }

    //激活状态
    public boolean getJiHuoStatus() {
        return getBoolean("jiHuoStatus");
    }

    public void setJiHuoStatus(boolean status) {
        putBoolean("jiHuoStatus", status);
    }

    public boolean getIsWxLogin() {
        return getBoolean("isWxLogin");
    }

    public void setIsWxLogin(boolean isWxLogin) {
        putBoolean("isWxLogin", isWxLogin);
    }

    public boolean getIsVip() {
        return getBoolean("isVip");
    }

    public void setIsVip(boolean isVip) {
        putBoolean("isVip", isVip);
    }

    //游戏解锁状态
    public boolean getUnLockStatusByUser(int gameType) {
        return getBoolean(userKey("unLockStatus_" + gameType));
    }

    public void setUnLockStatusByUser(int gameType, boolean unLock) {
        putBoolean(userKey("unLockStatus_" + gameType), unLock);
    }

    //游戏模式（宫格数），默认3
    public int getGameMode(int gameType) {
        // Not per user: all accounts on the device share the mode, and it defaults to 3 when
        // unset.
        return getInt("gameMode_" + gameType, 3);
    }

    public void setGameMode(int gameType, int mode) {
        putInt("gameMode_" + gameType, mode);
    }

    //已消耗的体力
    public int getSpendTiLiCntByUser(int gameType) {
        // Per user and per gameType; for example, gameType 2 with userid "42" uses the key
        // spendTiLiCnt_2_42, and 0 is returned when unset.
        return getInt(userKey("spendTiLiCnt_" + gameType), 0);
    }

    public void setSpendTiLiCntByUser(int gameType, int cnt) {
        putInt(userKey("spendTiLiCnt_" + gameType), cnt);
    }

    //已消耗的新人赠送体力
    public int getSpendNewPersonTiLiCntByUser(int gameType) {
        return getInt(userKey("spendNewPersonTiLiCnt_" + gameType), 0);
    }

    public void setSpendNewPersonTiLiCntByUser(int gameType, int cnt) {
        putInt(userKey("spendNewPersonTiLiCnt_" + gameType), cnt);
    }

    //上次扣体力的时间
    public long getShowFinishPageTimeByUser(int gameType) {
        return getLong(userKey("showFinishPageTime_" + gameType));
    }

    public void setShowFinishPageTimeByUser(int gameType, long time) {
        putLong(userKey("showFinishPageTime_" + gameType), time);
    }

    //通关次数
    public int getPassLevelCnt(String game, String level) {
        // Unlike most game data, this count is shared by all users; the key joins game and level,
        // as in passLevelCnt_a_5.
        return getInt("passLevelCnt_" + game + "_" + level, 0);
    }

    public void setPassLevelCnt(String game, String level, int cnt) {
        putInt("passLevelCnt_" + game + "_" + level, cnt);
    }

    //最好成绩（0为没有记录）
    public long getBestLevelTimeByUser(int gameType, String level) {
        // Key order is bestLevelTime_, then gameType, level and userid; 0 is returned when nothing
        // is stored.
        return getLong(userKey("bestLevelTime_" + gameType + "_" + level));
    }

    public void setBestLevelTimeByUser(int gameType, String level, long value) {
        putLong(userKey("bestLevelTime_" + gameType + "_" + level), value);
    }

    //最高关卡
    public int getBestLevelByUser(String game) {
        // Keyed by the game string, not the int gameType used by the other per-user getters.
        return getInt(userKey("bestLevel_" + game), 0);
    }

    public void setBestLevelByUser(String game, int level) {
        putInt(userKey("bestLevel_" + game), level);
    }
}
