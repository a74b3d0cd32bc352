/*
 * Adapter handed to value encoders: it forwards one string or boolean back into the parent
 * context, using the field and ignoreDefault the parent set just before the call. The used flag
 * allows at most one value per encode call.
 */
package proto.encoding;

import encoder.EncodingException;
import encoder.FieldDescriptor;
import encoder.ValueEncoderContext;

import java.io.IOException;

public final class ProtobufValueEncoderContext implements ValueEncoderContext {

    public final ProtobufDataEncoderContext parent;

    public FieldDescriptor field;
    /**
     * Cleared by the parent before each value-encoder call; a second add during the same call
     * throws.
     */
    public boolean used = false;
    public boolean ignoreDefault = false;

    public ProtobufValueEncoderContext(ProtobufDataEncoderContext parent) {
        this.parent = parent;
    }

    @Override
    public final ValueEncoderContext addString(String str) throws IOException {
        if (used) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        used = true;
        // This goes through encodeValue, so the string gets length-delimited framing and is
        // skipped when empty and defaults are ignored.
        parent.encodeValue(field, str, ignoreDefault);
        return this;
    }

    @Override
    public final ValueEncoderContext addBoolean(boolean value) throws IOException {
        if (used) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        used = true;
        parent.encodeIntField(field, value ? 1 : 0, ignoreDefault);
        return this;
    }
}
