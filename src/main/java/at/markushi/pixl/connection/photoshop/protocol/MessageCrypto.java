/*
 * Builds an encrypting and a decrypting cipher that share one password-derived key and a fixed IV.
 * Two Cipher objects are kept because each holds its own mode and running state, so one instance
 * cannot serve both directions.
 */
package at.markushi.pixl.connection.photoshop.protocol;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ciphers of Photoshop's remote connection: triple DES in CBC mode with a key derived from
 * the connection's password.
 */
public class MessageCrypto {

    private static final byte[] SALT = "Adobe Photoshop".getBytes();
    private static final byte[] IV = {0, 0, 0, 0, 0x5d, 0x26, 0, 0};

    public final Cipher encryptor;
    public final Cipher decryptor;

    /**
     * A missing algorithm or a rejected key surfaces as an exception from this constructor.
     */
    public MessageCrypto(String password) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // PBKDF2 with 1000 rounds and the fixed salt yields 24 * 8 = 192 bits, the 24-byte key
        // that DESede takes.
        byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), SALT, 1000, 24 * 8)).getEncoded();
        SecretKeySpec keySpec = new SecretKeySpec(key, "DESede");
        IvParameterSpec ivSpec = new IvParameterSpec(IV);
        this.encryptor = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        this.encryptor.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        this.decryptor = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        this.decryptor.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
    }
}
