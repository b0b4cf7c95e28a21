/*
 * Queries a license through a native library and turns its answers into plain Java values. One
 * lazily created instance loads the library in its constructor. Each static getter calls
 * getInstance first, then uses the native methods only when libLoad records a successful load and
 * initialization, and otherwise returns a fixed fallback. getLicenseInfo decodes the native byte
 * block into a LicenseInfo.
 */
package com.zalnovia.toolkits.license;

import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.web.WebGlobal;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class License {

    public static final int Type_CyberLite = 0;

    public static final int Type_CyberControl = 1;

    public static final int Type_CyberLogic = 2;

    private native synchronized int CyberType();

    private native boolean initialize();

    private native int CheckEncDog();

    private native void uninitialize();

    private native byte[] GetLicenseInfo(byte[] systemArray);

    private static License license = null;

    private static boolean libLoad = false;

    private static void getInstance() {
        if (license == null) {
            license = new License();
        }
    }

    /** Creates a new instance of License */
    private License() {
        // The library is tried only outside web mode and on system types 0, 4 and 1; any load or
        // link failure is swallowed and leaves libLoad false, so the getters fall back instead of
        // failing.
        if (WebGlobal.isWeb == false && (SysProperty.getSystemType() == 0
                || SysProperty.getSystemType() == 4
                || SysProperty.getSystemType() == 1) && !libLoad) {
            try {
                System.loadLibrary("licenseGS");
                if (initialize())
                    libLoad = true;
            } catch (Exception | UnsatisfiedLinkError ex) {
            }
        }
    }

    /**
     * Does nothing unless the library was loaded; libLoad is only set once the instance exists, so
     * license is non-null here.
     */
    public static void Uninitialize() {
        if (libLoad) {
            license.uninitialize();
        }
    }

    /**
     * 获得当前许可证类型
     * 
     * @return 许可证类型 0:CyberLite,1:CyberControl
     */
    public static int getType() {
        // Without the library the type falls back to 1.
        getInstance();
        if (libLoad) {
            return license.CyberType();
        } else {
            return 1;
        }

    }

    /**
     * 许可证是否存在
     * 
     * @return 许可证是否存在
     */
    public static boolean isDogExist() {
        getInstance();
        if (libLoad) {
            return license.CheckEncDog() == 0;
        } else {
            return false;
        }
    }

    /**
     * 获得许可证信息
     * 
     * @return 许可证信息
     */
    public static LicenseInfo getLicenseInfo() {
        getInstance();
        if (libLoad) {
            LicenseInfo eLicense = new LicenseInfo();
            // The request buffer is getLength() bytes, 72, zero-filled before the native call.
            byte[] systemArray = new byte[eLicense.getLength()];
            for (int i = 0; i < systemArray.length; ++i) {
                systemArray[i] = 0;
            }
            byte[] pLicense = license.GetLicenseInfo(systemArray);
            if (pLicense != null) {
                // Read in native byte order: 20 name bytes decoded as GBK and trimmed, four flag
                // bytes, two ints, then ten spare ints, 20 + 4 + 8 + 40 = 72 bytes; a shorter
                // result throws BufferUnderflowException.
                ByteBuffer bb = ByteBuffer.wrap(pLicense);
                bb.order(ByteOrder.nativeOrder());
                bb.position(0);
                byte strProductName[] = new byte[20];
                for (int i = 0; i < strProductName.length; i++) {
                    strProductName[i] = bb.get();

                }
                try {
                    eLicense.strProductName = new String(strProductName, "GBK").trim();
                } catch (UnsupportedEncodingException e) {
                }

                eLicense.bNetWork = bb.get();
                eLicense.bIED = bb.get();
                eLicense.bRun = bb.get();
                eLicense.bServer = bb.get();
                eLicense.iLimit = bb.getInt();
                eLicense.webNum = bb.getInt();
                for (int j = 0; j < 10; j++) {
                    eLicense.iBak[j] = bb.getInt();
                }
                return eLicense;
            }
        }

        // Null means the library is unavailable or returned no data.
        return null;
    }

    public static void main(String[] args) {
        Float bb = new Float(1.5246173E09F);
        System.out.println(bb);
        Integer ab = new Integer(bb.intValue());
        System.out.println(ab);
    }
}
