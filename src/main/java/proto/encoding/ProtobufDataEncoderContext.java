/*
 * Writes objects in protobuf wire format to whatever stream out currently holds. encodeField hands
 * each value to encodeValue, which chooses an encoding by runtime type. Strings and byte arrays
 * become length-delimited fields, doubles fixed64, floats fixed32, and integers and booleans
 * varints. Collections repeat the field, and maps become entry messages. Other types go to a
 * registered object encoder as nested messages, then to a value encoder, then to enum numbers, and
 * finally to the fallback encoder. Nested messages are encoded twice: once into a
 * CountingOutputStream swapped into out to measure them, then again for real after the tag and
 * length prefix.
 */
package proto.encoding;

import builders.ReviewManager;
import encoder.EncodingException;
import encoder.FieldDescriptor;
import encoder.ObjectEncoder;
import encoder.ObjectEncoderContext;
import encoder.ValueEncoder;
import model.ProtoEnumEntry;
import standard.StandardEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

public final class ProtobufDataEncoderContext implements ObjectEncoderContext {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Not final: encodeMessage points it at a counting stream during the size pass and then
     * restores it, so every writer must go through this field.
     */
    public OutputStream out;
    /**
     * Looked up with the value's runtime class as key; a hit makes the value a nested message.
     */
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ObjectEncoder fallbackEncoder;
    /**
     * One shared instance, reset by encodeValue before each value-encoder call rather than created
     * per call.
     */
    public final ProtobufValueEncoderContext context = new ProtobufValueEncoderContext(this);

    /**
     * Descriptors named key and value with tags 1 and 2, the field numbers protobuf uses inside a
     * map-entry message.
     */
    public static final FieldDescriptor keyDescriptor;
    public static final FieldDescriptor valueDescriptor;
    public static final StandardEncoder mapEntryEncoder;

    static {
        ReviewManager keyBuilder = FieldDescriptor.builder("key");
        keyBuilder.withProperty(new ProtobufAnnotation(1));
        keyDescriptor = keyBuilder.build();

        ReviewManager valueBuilder = FieldDescriptor.builder("value");
        valueBuilder.withProperty(new ProtobufAnnotation(2));
        valueDescriptor = valueBuilder.build();
        mapEntryEncoder = new StandardEncoder(1);
    }

    public ProtobufDataEncoderContext(
            ByteArrayOutputStream out,
            Map objectEncoders,
            Map valueEncoders,
            ObjectEncoder fallbackEncoder) {
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * Throws EncodingException when the descriptor has no Protobuf property, so every field
     * written by tag must carry one.
     */
    public static int getTag(FieldDescriptor field) {
        Protobuf annotation = (Protobuf) field.properties.get(Protobuf.class);
        if (annotation != null) {
            return ((ProtobufAnnotation) annotation).tag;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    /**
     * Zero is always omitted here, whatever the caller wants. The key is tag << 3 with wire type
     * 0; tag 3 with value 300 writes 0x18 0xAC 0x02.
     */
    @Override
    public ObjectEncoderContext encodeLongField(FieldDescriptor field, long value) throws IOException {
        if (value == 0) {
            return this;
        }
        Protobuf annotation = (Protobuf) field.properties.get(Protobuf.class);
        if (annotation != null) {
            writeVarint32(((ProtobufAnnotation) annotation).tag << 3); // wiretype = VARINT
            writeVarint64(value);
        } else {
            throw new EncodingException("Field has no @Protobuf config");
        }
        return this;
    }

    /**
     * Encodes the proto message field to protobuf.
     */
    public ProtobufDataEncoderContext encodeValue(FieldDescriptor field, Object value, boolean ignoreDefault)
            throws IOException {
        // First handle Strings, Numbers, booleans.
        if (value == null) {
            // A null value writes nothing, even when ignoreDefault is false.
            return this;
        }

        // The length prefix counts UTF-8 bytes, not chars; "é" is one char but gets length 2.
        if (value instanceof CharSequence) {
            CharSequence string = (CharSequence) value;
            if (ignoreDefault && string.length() == 0) {
                return this;
            }
            // Wire type 2 is length-delimited; tag 1 gives key byte 0x0A.
            writeVarint32((getTag(field) << 3) | 2);
            final byte[] bytes = string.toString().getBytes(UTF_8);
            writeVarint32(bytes.length);
            out.write(bytes);
            return this;
        }

        // Each element is written under the same tag with ignoreDefault false, so zeros and empty
        // strings inside a list still appear, one field per element.
        if (value instanceof Collection) {
            for (Object o : (Collection)value) {
                encodeValue(field, o, false);
            }
            return this;
        }

        // Each entry becomes a nested length-delimited message under this field's tag, and even an
        // entry that measures 0 bytes is written.
        if (value instanceof Map) {
            for (Map.Entry entry : ((Map<?, ?>) value).entrySet()) {
                encodeMessage(mapEntryEncoder, field, entry, false);
            }
            return this;
        }

        // This must come before the Number branch or doubles would be truncated to longs. Eight
        // little-endian bytes follow wire type 1. With ignoreDefault, -0.0 is skipped too, because
        // -0.0 == 0.
        if (value instanceof Double) {
            double doubleVal = (Double) value;
            if (ignoreDefault && doubleVal == 0) {
                return this;
            }
            writeVarint32((getTag(field) << 3) | 1);
            out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(doubleVal).array());
            return this;
        } else if (value instanceof Float) {
            float floatVal = (Float) value;
            if (ignoreDefault && floatVal == 0) {
                return this;
            }
            writeVarint32((getTag(field) << 3) | 5);
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatVal).array());
            return  this;
        } else if (value instanceof Number) {
            long longVal = ((Number) value).longValue();
            if (ignoreDefault && longVal == 0) {
                return this;
            }
            Protobuf annotation = (Protobuf) field.properties.get(Protobuf.class);
            if (annotation != null) {
                writeVarint32(((ProtobufAnnotation) annotation).tag << 3); // wiretype = VARINT
                writeVarint64(longVal);
            } else {
                throw new EncodingException("Field has no @Protobuf config");
            }
            return this;
        } else if (value instanceof Boolean) {
            boolean boolVal = (Boolean) value;
            encodeIntField(field, boolVal ? 1 : 0, ignoreDefault);
            return this;
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            if (ignoreDefault && bytes.length == 0) {
                return this;
            }
            writeVarint32((getTag(field) << 3) | 2);
            writeVarint32(bytes.length);
            out.write(bytes);
            return this;
        }

        // Possibly a message?
        @SuppressWarnings("rawtypes")
        ObjectEncoder objectEncoder = (ObjectEncoder) objectEncoders.get(value.getClass());
        // Registered object encoders take precedence over value encoders, enum handling and the
        // fallback.
        if (objectEncoder != null) {
            encodeMessage(objectEncoder, field, value, ignoreDefault);
            return this;
        }

        // Fall back to a value encoder
        ValueEncoder valueEncoder =
                (ValueEncoder) valueEncoders.get(value.getClass());

        // used is cleared so the encoder may add exactly one value. field and ignoreDefault tell
        // the shared context where and how to forward it.
        if (valueEncoder != null) {
            final ProtobufValueEncoderContext context = this.context;
            context.used = false;
            context.field = field;
            context.ignoreDefault = ignoreDefault;
            valueEncoder.encode(value, context);
            return this;
        }

        // Both enum branches pass ignoreDefault true, so number 0 or ordinal 0 is never written,
        // even inside a list.
        if (value instanceof ProtoEnum) {
            encodeIntField(field, ((ProtoEnumEntry) value).number, true);
            return this;
        } else if (value instanceof Enum) {
            encodeIntField(field, ((Enum<?>) value).ordinal(), true);
            return this;
        } else {
            // Values matched by no branch above are encoded as nested messages by fallbackEncoder.
            encodeMessage(fallbackEncoder, field, value, ignoreDefault);
            return this;
        }
    }

    /**
     * 將範圍在 int 的屬性進行下存。
     * @param field 屬性本身
     * @param intVal 實質值
     * @param ignoreDefault 是否忽略預設值
     */
    public void encodeIntField(FieldDescriptor field, int intVal, boolean ignoreDefault) throws IOException {
        // Negative ints go through writeVarint32 and take 5 bytes; -1 writes 0xFF 0xFF 0xFF 0xFF
        // 0x0F.
        if (ignoreDefault && intVal == 0) {
            return;
        }

        Protobuf annotation = (Protobuf) field.properties.get(Protobuf.class);
        if (annotation != null) {
            // encode key
            writeVarint32(((ProtobufAnnotation) annotation).tag << 3);
            writeVarint32(intVal);
        } else {
            throw new EncodingException("Field has no @Protobuf config");
        }
    }

    /**
     * Top-level fields always drop defaults; only collection elements and map entries keep them.
     */
    @Override
    public ObjectEncoderContext encodeField(FieldDescriptor field, Object value) throws IOException {
        encodeValue(field, value, true);
        return this;
    }

    /**
     * 偵測該屬性是否要被乾脆忽略，就是進行試運算看結果幾個 bytes，如果是 0 bytes，則不下存
     * @param encoder 該屬性值的編碼器
     * @param field 該屬性反射欄位
     * @param ignoreDefault 是否忽略預設值不下存
     */
    public void encodeMessage(ObjectEncoder encoder, FieldDescriptor field, Object value, boolean ignoreDefault) throws IOException {
        // The encoder must give identical output on both passes, or the length prefix will not
        // match the bytes that follow. Because each level measures before writing, a message
        // nested d levels deep has its innermost encoder run 2^d times.
        long size;
        try (CountingOutputStream countingStream = new CountingOutputStream()) {
            OutputStream outputStream = out;
            out = countingStream;
            try {
                encoder.encode(value, this);
            } finally {
                // Restoring out in finally keeps later writes from landing in the discarded
                // counting stream when the encoder throws.
                out = outputStream;
            }
            size = countingStream.count;
        }
        // An empty nested message is dropped completely, tag included, when defaults are ignored.
        if (ignoreDefault && size == 0) {
            return;
        }
        writeVarint32((getTag(field) << 3) | 2);
        writeVarint64(size);
        encoder.encode(value, this);
    }

    // Writes an unsigned base-128 varint, lowest 7-bit group first.
    public void writeVarint32(int val) throws IOException {
        // The unsigned shift pulls in zeros, so the loop ends after at most 5 bytes. For example,
        // 300 gives 0xAC then 0x02.
        while (true) {
            if ((val & ~0x7F) == 0) {
                out.write(val);
                return;
            } else {
                out.write((val & 0x7F) | 0x80);
                val >>>= 7;
            }
        }
    }

    // Writes an unsigned base-128 varint, lowest 7-bit group first.
    public void writeVarint64(long val) throws IOException {
        // Stops after at most 10 bytes. Casting to int before the mask keeps only the low 7 bits
        // of the current group.
        while (true) {
            if ((val & ~0x7FL) == 0) {
                out.write((int) val);
                return;
            } else {
                out.write(((int) val & 0x7F) | 0x80);
                val >>>= 7;
            }
        }
    }
}
