/*
 * The basic user timer, type 1 by default, which adds label, colors and theme color text to
 * Timeable. Its Parcel layout is Timeable's followed by those three strings. Combine keeps lists
 * of these, and History copies from them.
 */
package com.sollavex.timer.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Original extends Timeable implements Parcelable {
    public String label;
    public String colors;
    public String themeColor;

    public Original() {
        this.type = 1;
    }

    /**
     * Builds a placeholder with a blank name, zero duration and sound and vibrate off; the caller
     * chooses the type.
     */
    public Original(String id, int type) {
        super(id, "", 0, false, false);
        this.type = type;
    }

    public Original(String id, String name, long duration, boolean sound, boolean vibrate, String label, String colors, String themeColor) {
        super(id, name, duration, sound, vibrate);
        this.label = label;
        this.colors = colors;
        this.themeColor = themeColor;
        this.type = 1;
    }

    protected Original(Parcel in) {
        super(in);
        label = in.readString();
        colors = in.readString();
        themeColor = in.readString();
    }

    public static final Creator<Original> CREATOR = new Creator<Original>() {
        @Override
        public Original createFromParcel(Parcel in) {
            return new Original(in);
        }

        @Override
        public Original[] newArray(int size) {
            return new Original[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Superclass fields go first, matching the order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(label);
        dest.writeString(colors);
        dest.writeString(themeColor);
    }

    /**
     * Copies label, name, duration, sound and vibrate from the History. id, colors, themeColor,
     * type and the timing state keep their values.
     */
    public void copyFrom(History history) {
        this.label = history.label;
        this.name = history.name;
        this.duration = history.duration;
        this.sound = history.sound;
        this.vibrate = history.vibrate;
    }

    /**
     * Type 4 gets a shorter form without label, colors, listeners, sound or vibrate. Every other
     * type prints all fields.
     */
    @Override
    public String toString() {
        if(type == 4){
            return "Original{" +
                    ", themeColor='" + themeColor + '\'' +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", duration=" + duration +
                    ", passed=" + passed +
                    ", state=" + state +
                    ", type=" + type +
                    '}';
        }
        return "Original{" +
                "label='" + label + '\'' +
                ", colors='" + colors + '\'' +
                ", themeColor='" + themeColor + '\'' +
                ", updateTimers=" + getListeners() +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", duration=" + duration +
                ", passed=" + passed +
                ", state=" + state +
                ", sound=" + sound +
                ", vibrate=" + vibrate +
                ", type=" + type +
                '}';
    }
}
