package app.prefs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the documents sent to the server: AES-128 in CBC mode with PKCS#5 padding, the key
 * being the first 16 bytes of SHA-256 of the user key. The file holds the random 16-byte IV, then
 * the cipher text.
 */
public class CryptoUtils {

    public static SecretKey deriveKey(String userKey) throws IOException {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((userKey == null ? "" : userKey).getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static void encryptFile(String outputPath, String inputPath, SecretKey key) throws IOException {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(Files.readAllBytes(new File(inputPath).toPath()));
            byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            Files.write(new File(outputPath).toPath(), out);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
