/*
 * A codec step that replaces the data with ByteText.toBytes of Ciphers.hash(data). The next codec
 * is passed in through the public constructor.
 */
package unnamed;

public final class HashCodec extends Codec {
    HashCodec() {
    }

    public HashCodec(Codec next) {
        super(next);
    }

    @Override
    protected final byte[] encode(byte[] data) {
        return ByteText.toBytes(Ciphers.hash(data));
    }
}
