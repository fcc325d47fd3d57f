/*
 * Describes a tracked event that is built in one of two shapes and can be sent through a Parcel.
 * createSimpleBuilder leads to a type-0 event holding one string and an optional number.
 * createExtendedBuilder leads to a type-1 event with a name, a category, an optional number and a
 * string map. Each builder calls a private constructor that passes everything to the full
 * constructor, so the type is fixed by which builder was used.
 */
package net.vallara.autopilot.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class AutopilotEvent implements Parcelable {

    /**
     * 0 marks a simple event and 1 an extended one, and getType lets readers tell them apart.
     */
    private final int type;
    private final String name;
    private final String category;
    /**
     * The value is boxed so it can be absent, and the parcel keeps null distinct from zero.
     */
    private final Double value;
    private final HashMap<String, String> properties;

    // Type 0: the given string is stored as the category, with no name or properties.
    private AutopilotEvent(String name, Double value) {
        this(0, null, name, value, null);
    }

    private AutopilotEvent(String name, String category, Double value, HashMap<String, String> properties) {
        this(1, name, category, value, properties);
    }

    private AutopilotEvent(int type, String name, String category, Double value, HashMap<String, String> properties) {
        this.type = type;
        this.name = name;
        this.category = category;
        this.value = value;
        this.properties = properties;
    }

    protected AutopilotEvent(Parcel in) {
        type = in.readInt();
        name = in.readString();
        category = in.readString();
        // A 0 byte means no value was written, so no double follows. For example, setValue(2.5)
        // writes the byte 1 and then 2.5.
        if (in.readByte() == 0) {
            value = null;
        } else {
            value = in.readDouble();
        }
        // Simple events carry no properties, so this can be null for type 0.
        properties = in.readHashMap(HashMap.class.getClassLoader());

    }

    public static final Creator<AutopilotEvent> CREATOR = new Creator<AutopilotEvent>() {
        @Override
        public AutopilotEvent createFromParcel(Parcel in) {
            return new AutopilotEvent(in);
        }

        @Override
        public AutopilotEvent[] newArray(int size) {
            return new AutopilotEvent[size];
        }
    };

    public static SimpleEventBuilder createSimpleBuilder(String name) {
        return new SimpleEventBuilder(name);
    }

    public static ExtendedEventBuilder createExtendedBuilder(String name, String category) {
        return new ExtendedEventBuilder(name, category);
    }

    public String getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Double getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeString(name);
        out.writeString(category);
        if (value == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeDouble(value);
        }
        out.writeMap(properties);
    }

    public static class SimpleEventBuilder {
        private final String name;
        private Double value;

        /**
         * The constructor is package-private, so callers outside the package get a builder through
         * createSimpleBuilder.
         */
        SimpleEventBuilder(String name) {
            this.name = name;
        }

        public AutopilotEvent build() {
            return new AutopilotEvent(name, value);
        }

        public SimpleEventBuilder setValue(Double value) {
            this.value = value;
            return this;
        }

    }

    public static class ExtendedEventBuilder {
        private final String name;
        private final String category;
        private Double value;
        /**
         * The map starts empty and is handed to each built event as is, not copied. Events built
         * from the same builder therefore share this map.
         */
        private HashMap<String, String> properties = new HashMap<>();

        ExtendedEventBuilder(String name, String category) {
            this.name = name;
            this.category = category;
        }

        public AutopilotEvent build() {
            return new AutopilotEvent(name, category, value, properties);
        }

        public ExtendedEventBuilder setValue(Double value) {
            this.value = value;
            return this;
        }

    }
}
