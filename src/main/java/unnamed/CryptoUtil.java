/*
 * Static encrypt and decrypt over byte arrays, using a key and IV read once from CryptoKeys.
 * Failures return an empty array instead of throwing, so callers must check for length zero.
 * encrypt catches any Throwable, while decrypt catches only Exception, so an Error from decrypt
 * still propagates.
 */
package unnamed;

public final class CryptoUtil {

    private static byte[] key;

    private static byte[] iv;

    private static int mode;

    static {
        key = CryptoKeys.key;
        iv = CryptoKeys.iv;
        mode = 6;
    }

    public static byte[] encrypt(byte[] data) {
        byte[] result;
        try {
            result = Ciphers.encrypt(key, data, iv);
        } catch (Throwable e) {
            result = new byte[0];
        }

        return result;
    }

    public static byte[] decrypt(byte[] data) {
        byte[] result;
        try {
            result = Ciphers.decrypt(key, data, iv);
        } catch (Exception e) {
            result = new byte[0];
        }

        return result;
    }

}
