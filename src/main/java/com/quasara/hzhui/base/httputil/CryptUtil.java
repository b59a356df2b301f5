/*
 * Holds static helpers with no shared state: encrypt and decrypt run one AES pass, and Deflate and
 * Inflate move bytes through zlib. A body is packed and unpacked by calling them in matching,
 * opposite order, for example Deflate then encrypt on the way out and decrypt then Inflate on the
 * way back.
 */
package com.quasara.hzhui.base.httputil;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Body encryption (AES/ECB/PKCS5Padding, the key bytes used as they are, so the key must be 16,
 * 24 or 32 bytes long) and compression (zlib) for the application/crypto-json content type.
 * A key of another length makes encrypt and decrypt throw.
 */
public class CryptUtil {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        // A new Cipher is taken on each call, so concurrent calls share nothing.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, ALGORITHM));
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Here the key is a String turned into UTF-8 bytes, while encrypt takes raw bytes. Both
        // sides must end up with the same bytes for a round trip to work.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM));
        return cipher.doFinal(data);
    }

    public static byte[] Deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        // Without finish(), finished() never turns true and the loop below would not end.
        deflater.finish();
        // The input length is only a starting capacity; the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            // Each call writes at most 1024 bytes, so a large input takes several passes.
            int count = deflater.deflate(buffer);
            out.write(buffer, 0, count);
        }
        // end() frees the Deflater's native memory at once instead of waiting for the garbage
        // collector.
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] Inflate(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        // Twice the compressed size is only a first guess; the stream grows past it.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // A zero count while more input or a dictionary is needed means the data stopped
                // before the end of the stream. Without this check finished() would stay false and
                // the loop would spin.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    // Truncated input: stop instead of looping for ever.
                    throw new DataFormatException("incomplete deflate data");
                }
                out.write(buffer, 0, count);
            }
        } finally {
            // The Inflater is ended on success and on the thrown DataFormatException alike.
            inflater.end();
        }
        return out.toByteArray();
    }
}
