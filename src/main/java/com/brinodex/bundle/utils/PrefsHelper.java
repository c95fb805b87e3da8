/*
 * Keeps the app's login and session values, such as user and email ids, Google and Facebook tokens
 * and photo urls, cookie values, the GCM registration id, the app version code and a few flags, in
 * the default SharedPreferences. Each static getter and setter fetches one shared instance built
 * from BTTApplication.getAppContext(), then calls a private typed read or write helper with a
 * fixed key string. Every write commits at once, so the value is stored before the setter returns.
 */
package com.brinodex.bundle.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinodex.bundle.global.BTTApplication;

/**
 * Helper class for app preferences
 * 
 */
public class PrefsHelper {
	
	/**
	 * Built on the first getInstance call and then kept for the rest of the process.
	 */
	private static PrefsHelper mPrefHelper;
	private SharedPreferences mSharedPrefs;
	
	private PrefsHelper(Context c) {
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
	}
	
	/**
	 * Only the Context from the first call is used; later calls ignore their argument and get the
	 * same instance.
	 */
	public static PrefsHelper getInstance(Context c) {
		if (mPrefHelper == null) mPrefHelper = new PrefsHelper(c);
		return mPrefHelper;
	}
	
	
	//Getter & Setter
	public static String getUserId(){
		return getInstance(BTTApplication.getAppContext()).readPreference("userId");
	}
	public static void setUserId(String userId){
		PrefsHelper.getInstance(BTTApplication.getAppContext()).writePreference("userId", userId);
	}
	
	
	public static void setEmailId(final String emailId){
		PrefsHelper.getInstance(BTTApplication.getAppContext()).writePreference("emailId", emailId);
	}
	
	public static String getEmailId(){
		return getInstance(BTTApplication.getAppContext()).readPreference("emailId");
	}
	
	public static void setGoogleAccessToken(final String googleAccessToken){
		PrefsHelper.getInstance(BTTApplication.getAppContext()).writePreference("googleAccessToken", googleAccessToken);
	}
	
	public static String getGoogleAccessToken(){
		return getInstance(BTTApplication.getAppContext()).readPreference("googleAccessToken");
	}
	
	
	
	public static void setFacebookAccessToken(final String facebookAccessToken){
		PrefsHelper.getInstance(BTTApplication.getAppContext()).writePreference("facebookAccessToken", facebookAccessToken);
	}
	
	public static String getFacebookAccessToken(){
		return getInstance(BTTApplication.getAppContext()).readPreference("facebookAccessToken");
	}
	
	
	public static String getSkipLoginId(){
		return getInstance(BTTApplication.getAppContext()).readPreference("skipLogin");
	}
	
	public static void setSkipLoginId(String skipId){
		PrefsHelper.getInstance(BTTApplication.getAppContext()).writePreference("skipLogin", skipId);
	}
	
	/**
	 * Removes every key in the default preferences, not only login values: tokens, cookies, the
	 * GCM id and the version code go too. Afterwards getLaunchingFrom returns -1, getFavApiStatus
	 * returns false and getAppVersionCode returns Integer.MIN_VALUE.
	 */
	public static void clearPreferences(){
		PrefsHelper.getInstance(BTTApplication.getAppContext()).mSharedPrefs.edit().clear().commit();			
	}
	
	/**
	 * The dotted names are plain keys, so "connect.sid.sig" and "connect.sid" are two separate
	 * entries that are set and read on their own.
	 */
	public static String getCookiesConnectSidSig(){
		return getInstance(BTTApplication.getAppContext()).readPreference("connect.sid.sig");
	}
	
	public static void setCookiesConnectSidSig(final String cookiesConnectSidSig){
		PrefsHelper.getInstance(BTTApplication.getAppContext()).writePreference("connect.sid.sig", cookiesConnectSidSig);
	}
	
	public static String getCookiesConnectSid(){
		return getInstance(BTTApplication.getAppContext()).readPreference("connect.sid");
	}
	
	public static void setCookiesConnectSid(final String cookiesConnectSid){
		PrefsHelper.getInstance(BTTApplication.getAppContext()).writePreference("connect.sid", cookiesConnectSid);
	}
	
	public static int getLaunchingFrom(){
		// Returns -1 when nothing has been stored under this key.
		return getInstance(BTTApplication.getAppContext()).readPreference("launchingFrom", -1);
	}
	
	public static void setLaunchingFrom(int launchingFrom){
		PrefsHelper.getInstance(BTTApplication.getAppContext()).writePreference("launchingFrom", launchingFrom);
	}
	
	/**
	 * Returns false until a status has been stored.
	 */
	public static boolean getFavApiStatus(){
		return getInstance(BTTApplication.getAppContext()).readPreference("favApiStatus",false);
	}
	
	public static void setFavApiStatus(boolean status){
		PrefsHelper.getInstance(BTTApplication.getAppContext()).writePreference("favApiStatus",status);
	}
	//---------------------
	
	// WRITE ------------------------------
	private void writePreference(String key, String value) {
		// commit() writes synchronously and reports success as a boolean, which is not checked
		// here.
		SharedPreferences.Editor e = mSharedPrefs.edit();
		e.putString(key, value);
		e.commit();
	}
	
	/**
	 * Each key keeps the type it was written with. Reading an int key through a string or boolean
	 * reader makes SharedPreferences throw ClassCastException, so a key must always be read and
	 * written with the same type.
	 */
	private void writePreference(String key, int value) {
		SharedPreferences.Editor e = mSharedPrefs.edit();
		e.putInt(key, value);
		e.commit();
	}
	
	/**
	 * Public, unlike the string and int writers, so code that holds the instance can store any
	 * boolean key directly.
	 */
	public void writePreference(String key, boolean value) {
		SharedPreferences.Editor e = mSharedPrefs.edit();
		e.putBoolean(key, value);
		e.commit();
	}
	
	// READ ------------------------------
	
	private boolean  readBooleanPreference(String key) {
		return mSharedPrefs.getBoolean(key, false);
	}
	
	// Missing string values come back as ""
	private String readPreference(String key) {
		return mSharedPrefs.getString(key, "");
	}
	
	private boolean readLaunchFlagPreference(String key) {
		return mSharedPrefs.getBoolean(key, false);
	}
	
	// Provide a default option if it is not available
	private String readPreference(String key, String defValue) {
		return mSharedPrefs.getString(key, defValue);
	}
	
	
	// Provide a default option if it is not available
	private int readPreference(String key, int defaultValue) {
		return mSharedPrefs.getInt(key, defaultValue);
	}
	
	
	/**
	 * Public boolean reader that pairs with the public boolean writer above.
	 */
	public boolean readPreference(String key, boolean defaultValue) {
		return mSharedPrefs.getBoolean(key, defaultValue);
	}
	
	
	
	public static String getGooglePhoto()
	{
		return getInstance(BTTApplication.getAppContext()).readPreference("googlePhotoUrl");
		
	}
	
	public static void setGooglePhoto(String url)
	{
		PrefsHelper.getInstance(BTTApplication.getAppContext()).writePreference("googlePhotoUrl", url);
	}
	
	
	public static String getFbPhoto()
	{
		return getInstance(BTTApplication.getAppContext()).readPreference("fbPhotoUrl");
		
	}
	
	public static void setFbPhoto(String url)
	{
		PrefsHelper.getInstance(BTTApplication.getAppContext()).writePreference("fbPhotoUrl", url);
	}
	
	
	// Gcm Registration id
	public static String getGCMRegistrationId(){
		return getInstance(BTTApplication.getAppContext()).readPreference("registration_id");
	}
	
	public static void setGCMRegistrationId(final String regId){
		PrefsHelper.getInstance(BTTApplication.getAppContext()).writePreference("registration_id", regId);
	}
	
	
	public static int getAppVersionCode() {
		// Integer.MIN_VALUE comes back when no version code has been stored, so callers can tell
		// that case apart from a real version code that was saved.
		return getInstance(BTTApplication.getAppContext()).readPreference("appVersion", Integer.MIN_VALUE);
	}
	
	public static void setAppVersionCode(int appVersionCode) {
		PrefsHelper.getInstance(BTTApplication.getAppContext()).writePreference("appVersion",appVersionCode);
	}
	
}
