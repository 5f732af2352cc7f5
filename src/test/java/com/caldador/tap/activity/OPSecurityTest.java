/*
 * Checks OPSecurity's two helpers. opGetMD5 must render a digest as 32 lowercase hex characters
 * and keep the leading zero of each byte below 0x10. opDecryption must reverse opEncryption, and
 * both must pass null back as null.
 */
package com.caldador.tap.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class OPSecurityTest {
    private final OPSecurity security = new OPSecurity();

    @Test
    public void md5IsLowercaseHexWithSmallBytesPadded() {
        // The digest of "" holds the bytes 0x00, 0x04 and 0x09.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", new String(security.opGetMD5(new byte[0])));
    }

    @Test
    public void decryptionUndoesEncryption() throws Exception {
        byte[] plain = "<goods><good><id>x</id></good></goods>".getBytes("UTF-8");
        byte[] encoded = security.opEncryption(plain);
        // Comparing with the plain bytes shows that encryption changes the data and does not
        // return it unchanged.
        assertFalse(Arrays.equals(plain, encoded));
        assertArrayEquals(plain, security.opDecryption(encoded));
        assertNull(security.opEncryption(null));
        assertNull(security.opDecryption(null));
    }
}
