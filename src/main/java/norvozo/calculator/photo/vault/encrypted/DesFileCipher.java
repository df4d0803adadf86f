/*
 * Runs a whole stream through DES with a key made from a string, copying input to output and
 * closing both. Encryption reads through a CipherInputStream over the input, and decryption writes
 * through a CipherOutputStream over the output. Checked exceptions escape unchanged through
 * rethrow, without being declared.
 */
package norvozo.calculator.photo.vault.encrypted;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesFileCipher {
    public static void encrypt(String key, InputStream inputStream, OutputStream outputStream) {
        cipher(key, Cipher.ENCRYPT_MODE, inputStream, outputStream);
    }

    public static void decrypt(String key, InputStream inputStream, OutputStream outputStream) {
        cipher(key, Cipher.DECRYPT_MODE, inputStream, outputStream);
    }

    private static void cipher(String key, int type, InputStream inputStream, OutputStream outputStream) {

        try {
            // key.getBytes uses the platform charset. DESKeySpec takes the first 8 bytes and
            // throws if there are fewer.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secret = keyFactory.generateSecret(dks);
            // using DES in ECB mode
            Cipher cipher = Cipher.getInstance("DES");
            if (type == Cipher.ENCRYPT_MODE) {
                cipher.init(type, secret);
                copyStream(new CipherInputStream(inputStream, cipher), outputStream);
            } else if (type == Cipher.DECRYPT_MODE) {
                cipher.init(type, secret);
                // Closing this stream in copyStream is what finishes the cipher and writes the
                // last block, so the output is incomplete until close.
                copyStream(inputStream, new CipherOutputStream(outputStream, cipher));
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static void copyStream(InputStream inputStream, OutputStream outputStream) {
        byte[] bytes = new byte[4096];
        int numBytes;
        try {
            try {
                while ((numBytes = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, numBytes);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
                inputStream.close();
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so the original exception is thrown as it is.
        throw (T) thrown;
    }
}
