/*
 * Holds four coordinate doubles named as minimum and maximum latitude and longitude, and converts
 * them to and from kotlinx.serialization formats. The nested serializer's deserialize reads
 * elements in whatever order the decoder gives them and records each one it sees as a bit in a
 * mask. It passes that mask to the constructor, which rejects the object unless all four bits are
 * set. serialize writes the values in fixed index order 0 to 3, matching the descriptor built in
 * the static block. Companion.serializer returns the one shared serializer instance.
 */
package org.seldetec.patkek.ascomplete.data.osm;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

@Serializable
public final class OsmBounds {
    public static final Companion Companion = new Companion();
    public final double minlat;
    public final double minlon;
    public final double maxlat;
    public final double maxlon;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OsmBounds)) {
            return false;
        }
        OsmBounds osmBounds = (OsmBounds) obj;
        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, unlike ==, so
        // equals agrees with the Double.hashCode-based hashCode.
        return Double.compare(this.minlat, osmBounds.minlat) == 0 && Double.compare(this.minlon, osmBounds.minlon) == 0 && Double.compare(this.maxlat, osmBounds.maxlat) == 0 && Double.compare(this.maxlon, osmBounds.maxlon) == 0;
    }

    public int hashCode() {
        // Folds the four field hashes with multiplier 31 in declaration order, so swapping the
        // minlat and minlon values normally changes the hash.
        return (((((Double.hashCode(this.minlat) * 31) + Double.hashCode(this.minlon)) * 31) + Double.hashCode(this.maxlat)) * 31) + Double.hashCode(this.maxlon);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("OsmBounds(minlat=");
        sb.append(this.minlat);
        sb.append(", minlon=");
        sb.append(this.minlon);
        sb.append(", maxlat=");
        sb.append(this.maxlat);
        sb.append(", maxlon=");
        sb.append(this.maxlon);
        sb.append(")");
        return sb.toString();
    }

    @Deprecated
    public static final class $serializer implements GeneratedSerializer<OsmBounds> {
        /**
         * Singleton created in the static block; Companion.serializer returns it.
         */
        public static final $serializer INSTANCE;
        public static final int $stable = 0;
        /**
         * Its element order fixes the indices 0 to 3 that both deserialize and serialize rely on.
         */
        private static final SerialDescriptor descriptor;

        @Override // kotlinx.serialization.internal.GeneratedSerializer
        public final KSerializer<?>[] childSerializers() {
            DoubleSerializer doubleSerializer = DoubleSerializer.INSTANCE;
            // One DoubleSerializer per element, in descriptor order.
            return new KSerializer[]{doubleSerializer, doubleSerializer, doubleSerializer, doubleSerializer};
        }

        @Override // kotlinx.serialization.DeserializationStrategy
        public final OsmBounds deserialize(Decoder decoder) {
            // getClass() throws NullPointerException on a null decoder before any reading starts.
            decoder.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder compositeDecoderBeginStructure = decoder.beginStructure(serialDescriptor);
            // Bit layout: minlat 1, minlon 2, maxlat 4, maxlon 8; input holding only minlat and
            // maxlat ends with mask 5.
            int seenFields = 0;
            boolean decoding = true;
            double minlat = 0.0d;
            double minlon = 0.0d;
            double maxlat = 0.0d;
            double maxlon = 0.0d;
            while (decoding) {
                // -1 is CompositeDecoder.DECODE_DONE. Other indices may arrive in any order, and a
                // repeated index overwrites the earlier value while its bit stays set.
                int elementIndex = compositeDecoderBeginStructure.decodeElementIndex(serialDescriptor);
                if (elementIndex == -1) {
                    decoding = false;
                } else if (elementIndex == 0) {
                    minlat = compositeDecoderBeginStructure.decodeDoubleElement(serialDescriptor, 0);
                    seenFields |= 1;
                } else if (elementIndex == 1) {
                    minlon = compositeDecoderBeginStructure.decodeDoubleElement(serialDescriptor, 1);
                    seenFields |= 2;
                } else if (elementIndex == 2) {
                    maxlat = compositeDecoderBeginStructure.decodeDoubleElement(serialDescriptor, 2);
                    seenFields |= 4;
                } else if (elementIndex == 3) {
                    maxlon = compositeDecoderBeginStructure.decodeDoubleElement(serialDescriptor, 3);
                    seenFields |= 8;
                } else {
                    // Any index outside 0 to 3 aborts decoding.
                    throw new UnknownFieldException(elementIndex);
                }
            }
            // The structure is closed before the object is built, so a constructor failure comes
            // after the decoder has consumed the whole structure.
            compositeDecoderBeginStructure.endStructure(serialDescriptor);
            // The 0.0 defaults never reach a finished object, because the constructor throws
            // unless all four bits are set.
            return new OsmBounds(seenFields, minlat, minlon, maxlat, maxlon);
        }

        @Override // kotlinx.serialization.SerializationStrategy
        public final void serialize(Encoder encoder, OsmBounds osmBounds) {
            encoder.getClass();
            // A null value throws here before anything is written to the encoder.
            osmBounds.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            CompositeEncoder compositeEncoderBeginStructure = encoder.beginStructure(serialDescriptor);
            // Writes at fixed indices in descriptor order, so every encoded form lists all four
            // fields.
            compositeEncoderBeginStructure.encodeDoubleElement(serialDescriptor, 0, osmBounds.minlat);
            compositeEncoderBeginStructure.encodeDoubleElement(serialDescriptor, 1, osmBounds.minlon);
            compositeEncoderBeginStructure.encodeDoubleElement(serialDescriptor, 2, osmBounds.maxlat);
            compositeEncoderBeginStructure.encodeDoubleElement(serialDescriptor, 3, osmBounds.maxlon);
            compositeEncoderBeginStructure.endStructure(serialDescriptor);
        }

        @Override // kotlinx.serialization.internal.GeneratedSerializer
        public KSerializer<?>[] typeParametersSerializers() {
            // The class has no type parameters, so this array is empty.
            return new KSerializer[0];
        }

        private $serializer() {
        }

        static {
            $serializer osmBoundsSerializer = new $serializer();
            INSTANCE = osmBoundsSerializer;
            // The serial name is the fully qualified class name, and the descriptor has four
            // elements.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("org.seldetec.patkek.ascomplete.data.osm.OsmBounds", osmBoundsSerializer, 4);
            // false marks the element as not optional, which is why a missing one makes decoding
            // fail.
            pluginGeneratedSerialDescriptor.addElement("minlat", false);
            pluginGeneratedSerialDescriptor.addElement("minlon", false);
            pluginGeneratedSerialDescriptor.addElement("maxlat", false);
            pluginGeneratedSerialDescriptor.addElement("maxlon", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    public static final class Companion {
        public final KSerializer<OsmBounds> serializer() {
            // Callers get the same serializer instance on every call.
            return $serializer.INSTANCE;
        }
    }

    public OsmBounds(int seenFields, double minlat, double minlon, double maxlat, double maxlon) {
        // All four fields are required
        if (15 != (seenFields & 15)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 15, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.minlat = minlat;
        this.minlon = minlon;
        this.maxlat = maxlat;
        this.maxlon = maxlon;
    }
}
