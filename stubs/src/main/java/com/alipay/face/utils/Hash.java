// Stand-in for the mPaaS ZOLOZ face SDK (hash helper).
package com.alipay.face.utils;

import java.security.MessageDigest;

public class Hash {
    /** Lower-case hex MD5, or null when MD5 is not available. */
    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
