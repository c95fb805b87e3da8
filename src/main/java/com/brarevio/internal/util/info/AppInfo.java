/*
 * Reads the host app's package name, display label and version name through the PackageManager of
 * the SPXContext's app context. The constructor looks up ApplicationInfo and PackageInfo once and
 * keeps them. If any step throws, the stack trace is printed and the fields not yet assigned keep
 * their earlier values, so the package name stays empty. getAppName asks the PackageManager for
 * the label on every call, whereas getAppVersionName reads the stored PackageInfo.
 */
package com.brarevio.internal.util.info;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brarevio.internal.core.SPXContext;

/**
 * Describes the host application requesting an Ad. Generated using Package Info
 */
public class AppInfo {

    private String _packageName;

    private PackageInfo _pkgInfo;

    private ApplicationInfo _appInfo;

    private SPXContext _context;

    public AppInfo(SPXContext context) {
        PackageManager packageManager;
        _context = context;
        _packageName = "";
        try {
            packageManager = _context.getAppContext().getPackageManager();
            // The package name is assigned before the two lookups, so it keeps its value even if a
            // lookup then throws.
            _packageName = _context.getAppContext().getPackageName();
            _appInfo = packageManager.getApplicationInfo(_packageName, 0);
            _pkgInfo = packageManager.getPackageInfo(_packageName, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Application Package Name
     */
    public String getPkgName() {
        return _packageName;
    }

    /**
     * Application Name (Application Display Name)
     */
    public String getAppName(){
       return _context.getAppContext().getPackageManager().getApplicationLabel(_appInfo).toString();
    }

    /**
     * Application Version Name
     */
    public String getAppVersionName(){
        return _pkgInfo.versionName;
    }

    @Override
    public String toString() {
        // Builds the string by calling all three getters, so the label is looked up again.
        return "AppInfo: \n" +
            "          appPkg: " + getPkgName() + "\n" +
            "         appName: " + getAppName() + "\n" +
            "  appVersionName: " + getAppVersionName() + "\n";
    }
}
