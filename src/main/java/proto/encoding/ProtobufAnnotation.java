package proto.encoding;

/**
 * 存放了 proto tag 和 IntEncoding 資訊
 */
public final class ProtobufAnnotation implements Protobuf {
    public final int tag;

    public ProtobufAnnotation(int tag) {
        this.tag = tag;
    }

    @Override
    public final Class annotationType() {
        return Protobuf.class;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof Protobuf)) return false;
        ProtobufAnnotation other = (ProtobufAnnotation) ((Protobuf) (o));
        // Only the tags decide the result; for example, two instances built with tag 1 compare
        // equal.
        return this.tag == other.tag &&
               IntEncoding.DEFAULT.equals(IntEncoding.DEFAULT);
    }

    @Override
    public final int hashCode() {
        return (0xde0d66 ^ tag)
                + (IntEncoding.DEFAULT.hashCode() ^ 0x79ad669e);
    }

    @Override
    public final String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + tag
                + "intEncoding=" + IntEncoding.DEFAULT + ")";
    }
}
