// Stand-in for the Megvii SDK's response cipher (com.megvii.apo.util): only the member the app
// calls. The cipher is not available here.
package com.megvii.apo.util;

public class Crypto {

    public static byte[] decrypt(byte[] data, byte[] key) {
        throw new UnsupportedOperationException("Megvii response cipher is not available");
    }
}
