/*
 * Encrypts a string with a fixed RSA public key and returns the ciphertext as Base64 text, or null
 * if encryption fails. The cipher is built once on first use and kept in a static field that every
 * later call reuses.
 */
package com.telvator.businesstrack.crypto;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.telvator.businesstrack.util.Base64Encoder;

public final class RsaEncryptor {

    /**
     * Lazily initialised by getCipher and shared by all calls; it stays null if setup throws.
     */
    private static Cipher cipher;

    public static String encrypt(final String content) {
        final Cipher cipher = getCipher();
        // Uses the platform default charset, so the encrypted bytes depend on the device setting.
        final byte[] strByte = content.getBytes();

        String str = null;
        try {
            // With PKCS#1 padding the input must be shorter than the key size minus 11 bytes;
            // longer content throws IllegalBlockSizeException, which is logged, and null is
            // returned.
            final byte[] encryptstrByte = cipher.doFinal(strByte);
            str = new String(Base64Encoder.encode(encryptstrByte));
        } catch (final IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (final BadPaddingException e) {
            e.printStackTrace();
        }
        return str;
    }

    private static Cipher getCipher() {
        if (cipher == null) {

            try {
                // The public key is assembled from its modulus and the common public exponent
                // 65537.
                final BigInteger n = new BigInteger("10251651358057287830479558050946136148419456474674106043458699103930441499670473158603129891861261364876171509499761550124115702619902299692207293032902291");
                final BigInteger e = new BigInteger("65537");
                final RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(n, e);

                final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                final RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(rsaPublicKeySpec);

                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

                // After doFinal the cipher returns to this initialised encrypt state, which lets
                // the same instance serve repeated calls.
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            } catch (final NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (final InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (final NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (final InvalidKeyException e) {
                e.printStackTrace();
            }
        }
        // Returns null when any setup step threw, and the next call tries the setup again.
        return cipher;
    }

}
