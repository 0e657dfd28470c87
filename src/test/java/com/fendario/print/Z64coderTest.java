/*
 * Checks that Z64coder.encode turns a slice of a byte array into colon-separated text: Z64 in the
 * second field, Base64 of a deflate stream in the third, and a CRC in the fourth.
 */
package com.fendario.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Inflater;

@RunWith(RobolectricTestRunner.class)
public class Z64coderTest {

    @Test
    public void encodedRangeInflatesBackAndCarriesTheCrcOfItsText() throws Exception {
        byte[] data = "xxGRAPHIC DATA GRAPHIC DATA GRAPHIC DATAxx".getBytes(StandardCharsets.US_ASCII);
        // Offset 2 and length data.length - 4 skip the two x bytes at each end; the result starts
        // with a colon, so parts[0] is empty.
        String[] parts = new String(Z64coder.encode(data, 2, data.length - 4), StandardCharsets.US_ASCII).split(":");
        assertEquals("Z64", parts[1]);
        Inflater inflater = new Inflater();
        inflater.setInput(Base64.decode(parts[2], Base64.DEFAULT));
        byte[] out = new byte[100];
        int n = inflater.inflate(out);
        // Only the slice comes back, with none of the padding.
        assertArrayEquals(Arrays.copyOfRange(data, 2, data.length - 2), Arrays.copyOf(out, n));
        // the CRC is CRC-16/XMODEM of the Base64 text: 9C91 for "eJwDAAAAAAE=", an empty deflate stream
        assertEquals(":Z64:eJwDAAAAAAE=:9C91", new String(Z64coder.encode(new byte[0], 0, 0), StandardCharsets.US_ASCII));
    }
}
