/*
 * A codec step that appends the literal "||1" to the text form of the data and converts the result
 * back to bytes.
 */
package unnamed;

public final class SuffixCodec extends Codec {
    SuffixCodec() {
    }

    public SuffixCodec(Codec next) {
        super(next);
    }

    @Override
    protected final byte[] encode(byte[] data) {
        StringBuilder builder = new StringBuilder();
        builder.append(ByteText.toText(data));
        builder.append("||1");
        return ByteText.toBytes(builder.toString());
    }
}
