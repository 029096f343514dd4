/*
 * Heuristics for spotting an emulator or a virtual, multi-instance environment, using the
 * Application held by GLConfigure. isInfoX86 reads the CPU ABI from the CPU info collector.
 * isVirtualApp combines a files-directory path check, a scan of installed packages and their
 * requested permissions, and an attempt to bind a named local server socket. Once bound, the
 * socket stays held in a static field for the life of the process.
 */
package com.gl.reonlinegame.cheatdetector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.LocalServerSocket;

import com.gl.reonlinegame.GLConfigure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualCheckUtils {

    /**
     * Holding the bound socket keeps its name taken for as long as this process lives.
     */
    private static LocalServerSocket localServerSocket = null;


    /**
     * 通过建立本地服务Socket来检测应用是否运行在沙箱环境中
     * @param name
     * @return true:沙箱环境中  false: 宿主环境
     */
    private static boolean checkByCreateLocalServerSocket(String name) {
        // After one successful bind, later calls report the host environment without trying again.
        // A bind failure, such as the name already being in use, returns true.
        if (localServerSocket != null) {
            return false;
        }
        try {
            localServerSocket = new LocalServerSocket(name);
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * 判断模拟器类型1(x86)
     *
     * @return
     */
    public static boolean isInfoX86() {
        boolean result = false;
        try {
            JSONObject object = CpuInfoCollector.getCpuInfo();
            // A missing cpuAbi key throws JSONException and gives false. Because the collector
            // writes an empty ABI as "unknown", an unreadable ABI also gives false.
            result = object.getString("cpuAbi").contains("x86");
        } catch (JSONException ignored) {
        }
        return result;
    }


    /**
     * 多开
     * @param packageName
     * @return
     */
    public static boolean isVirtualApp(String packageName) {
        // Matches per-user data paths, ignoring case. For package "a.b", both
        // "/data/user/0/a.b/files" and "/data/user/0" alone match, since the package part is
        // optional. The package name is inserted unescaped, so its dots match any character.
        final String base = "(?i)^/data/user/[^/]+(?:/[0-9]+)?(?:/" + packageName + "/files)?$";
        boolean isExpectedFilesDir = GLConfigure.getApplication().getFilesDir().getAbsolutePath().equals("/data/data/" + packageName + "/files") || Pattern.matches(base, GLConfigure.getApplication().getFilesDir().getAbsolutePath());
        boolean is360Virtual = query360Virtual(GLConfigure.getApplication(), packageName);
        // Any one signal marks the app as virtual: an unexpected files path, a path containing
        // "999", the package scan, or a failed socket bind. Because of short-circuiting, the
        // socket bind is attempted only when all earlier checks pass.
        return !isExpectedFilesDir || GLConfigure.getApplication().getFilesDir().getAbsolutePath().contains("999") || is360Virtual || checkByCreateLocalServerSocket("virtual" + packageName);

    }

    private static boolean query360Virtual(Context context, String packageName) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        // An empty installed-package list is itself treated as a virtual environment.
        if (packages.isEmpty()) {
            return true;
        }
        List<PackageInfo> package360 = new ArrayList<>();
        for (PackageInfo packageInfo : packages) {
            // The permission scan below runs only when some installed package name contains
            // "qihoo.magic".
            if (packageInfo.packageName.contains("qihoo.magic")) {
                package360.add(packageInfo);
            }
        }
        if (package360.isEmpty()) {
            return false;
        }
        boolean result = false;
        // Every installed package is scanned, not only the matches. The result becomes true once
        // any package requests a permission containing the given package name plus ".permission",
        // and break leaves only the inner loop.
        for (PackageInfo packageInfo : packages) {
            PackageInfo infoWithPermissions;
            try {
                infoWithPermissions = context.getPackageManager().getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
                String[] perms= infoWithPermissions.requestedPermissions;
                // packages that request no permissions report null
                if (perms == null) {
                    continue;
                }
                for (String perm : perms) {
                    if(perm.contains(packageName + ".permission")) {
                        result = true;
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A package that cannot be found at lookup ends the whole scan with false,
                // discarding any earlier hit.
                return false;
            }
        }
        return result;
    }
}
