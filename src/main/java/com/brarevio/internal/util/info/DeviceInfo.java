/*
 * Gathers device facts: carrier, connection type, country, language, location, IP address, build
 * fields and a SHA-1 hash of the device ID. The telephony and connectivity services and the active
 * network are fetched once in the constructor, so getConnectionType reports the network as it was
 * when the object was built. Location is read from the SDK's LocationManager on each call. Values
 * gated by ACCESS_NETWORK_STATE or READ_PHONE_STATE fall back to UNKNOWN or null when that
 * permission is not granted.
 */
package com.brarevio.internal.util.info;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.brarevio.internal.core.LocationManager;
import com.brarevio.internal.core.SPXContext;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo {

    public static final String LOGTAG = DeviceInfo.class.getSimpleName();


    private TelephonyManager _teleManager;
    private ConnectivityManager _connectivityManager;
    /**
     * A snapshot taken at construction. It is null when network-state permission is missing or no
     * network is active.
     */
    private NetworkInfo _activeNetwork;
    private SPXContext _context;

    private LocationManager _locManager;


    public DeviceInfo(SPXContext context){
        _context = context;
        _locManager = _context.getLocationManager();
        _teleManager = (TelephonyManager) context.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        _connectivityManager = (ConnectivityManager) context.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The permission is checked first because getActiveNetworkInfo requires
        // ACCESS_NETWORK_STATE.
        _activeNetwork = checkPermission(Manifest.permission.ACCESS_NETWORK_STATE) ? _connectivityManager.getActiveNetworkInfo() : null;
    }

    public String getCarrierId(){
        String carrierId = "unknown";

        if (_teleManager != null) {
            // getNetworkOperator gives the MCC+MNC digits, which can be empty when the device is
            // not registered on a network; null or empty falls back to "unknown".
            carrierId = _teleManager.getNetworkOperator();
            if (carrierId == null || carrierId.isEmpty()) {
                carrierId = "unknown";
            }
        }
        return carrierId;
    }

    /**
     * Get the connection type.
     */
    public int getConnectionType() {
        int connectionType;

        // The permission is checked again on each call, so a permission that is no longer granted
        // yields UNKNOWN even when a snapshot exists.
        if(_connectivityManager == null || _activeNetwork == null || !checkPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            return ConnectionType.UNKNOWN.getValue();
        }

        if (_connectivityManager == null || _activeNetwork == null) {
            connectionType = ConnectionType.UNKNOWN.getValue();
        } else {
            switch (_activeNetwork.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    connectionType = ConnectionType.ETHERNET.getValue();
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    connectionType = ConnectionType.WIFI.getValue();
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile connections are narrowed further by their radio subtype.
                    connectionType = getConnectionSubType(_activeNetwork.getSubtype());
                    break;
                default:
                    connectionType = ConnectionType.UNKNOWN.getValue();
                    break;
            }
        }
        return connectionType;
    }

    /**
     * Gets the true mobile network type.
     */
    private int getConnectionSubType(int networkType) {
        int connectionSubTypeResult;
        // Groups TelephonyManager network types into 2G, 3G and 4G buckets. For example,
        // NETWORK_TYPE_HSPAP maps to CELLULAR_DATA_3G, and any type not listed here maps to
        // UNKNOWN.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                connectionSubTypeResult = ConnectionType.CELLULAR_DATA_2G.getValue();
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                connectionSubTypeResult = ConnectionType.CELLULAR_DATA_3G.getValue();
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                connectionSubTypeResult = ConnectionType.CELLULAR_DATA_4G.getValue();
                break;
            default:
                connectionSubTypeResult = ConnectionType.UNKNOWN.getValue();
        }

        return connectionSubTypeResult;
    }

    /**
     * Get the current country code from the current environment.
     */
    public String getCountryCode() {
        // Uses the resource configuration's locale and returns a three-letter code such as "USA".
        // This differs from getLanguageCode, which reads Locale.getDefault().
        return _context.getAppContext().getResources().getConfiguration().locale.getISO3Country();
    }

    /**
     * IMEI Device ID hash based on SHA1.
     */
    @Nullable
    public String getImeiHash() {
        String imeiHash = null;
        // The ID is hashed only when the READ_PHONE_STATE permission is granted; this method never
        // returns the raw ID.
        if (_teleManager != null && checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            imeiHash = sha1HashString(_teleManager.getDeviceId());
        }
        return imeiHash;
    }

    /**
     * Returns the current device IpAddress.
     */
    public String getDeviceIpAddress() {
        InetAddress inetAddress;
        try {
            // Returns the first non-loopback address in interface enumeration order, whether IPv4
            // or IPv6. It returns null if there is none or if a SocketException occurs.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }

        } catch (SocketException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get the current latitude.
     */
    public double getLatitude() {
        Location location = _locManager.getCurrentLocation();
        // Returns 0 when there is no fix, which is the value Analytics reads as absent.
        return location != null ? location.getLatitude() : 0;
    }

    /**
     * Get the current longitude.
     */
    public double getLongitude() {
        Location location = _locManager.getCurrentLocation();
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Make or Manufacturer of the host device.
     */
    public String getDeviceMake() {
        return Build.MANUFACTURER;
    }

    /**
     * Model of the host device.
     */
    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Hardware manufacturer of the device.
     */
    public String getDeviceHardware() {
        return Build.HARDWARE;
    }

    /**
     * Operating System of the device
     */
    public String getDeviceOs() {
        return "Android";
    }

    /**
     * Operating System versionName i.e "4.1"
     */
    public String getDeviceOsVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Type of device.
     */
    public int getDeviceType() {
        return 1;
    }

    /**
     * Get systems current default language code. e.g. "en"
     */
    public String getLanguageCode() {
        // Gives the default locale's language code, for example "en".
        return Locale.getDefault().getLanguage();
    }

    private boolean checkPermission(String permissionConstant) {
        // True only when the permission has been granted to this process or to the process calling
        // into it.
        return _context.getAppContext().checkCallingOrSelfPermission(permissionConstant) == PackageManager.PERMISSION_GRANTED;
    }

    private static String sha1HashString(String str) {
        // Stays null if anything fails. A null input throws inside the try block, is caught, and
        // yields null.
        String sha1Hash = null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
            byte[] sha1hash;
            // The input is hashed as UTF-8 bytes. SHA-1 gives 20 bytes, which become 40 hex
            // characters.
            byte[] bytes = str.getBytes("UTF-8");
            md.update(bytes, 0, bytes.length);
            sha1hash = md.digest();
            sha1Hash = convertToHex(sha1hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sha1Hash;
    }

    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            // The mask drops the sign bits that come from widening the byte to an int. For
            // example, byte 0xA3 gives a high nibble of 0xA ('a') and then a low nibble of 3,
            // producing "a3".
            int halfbyte = (aData >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((halfbyte >= 0) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                // The loop runs twice, first for the high nibble and then for the low nibble, as
                // two_halfs goes from 0 to 1.
                halfbyte = aData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }
}
