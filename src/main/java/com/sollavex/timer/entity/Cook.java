/*
 * A Timeable tagged with type 3 that carries text for catalog, description, processes and
 * highlights. Its Parcel form is the Timeable fields followed by these four strings, in the same
 * order for reading and writing.
 */
package com.sollavex.timer.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Cook extends Timeable implements Parcelable {
    public String catalog;
    public String desc;
    public String processes;
    public String highLights;

    /**
     * Sound and vibrate are always switched on here, and type is fixed at 3.
     */
    public Cook(final String id, final String name, final long duration, final String catalog, final String desc, final String processes, final String highLights) {
        super(id, name, duration, true, true);
        this.catalog = catalog;
        this.desc = desc;
        this.processes = processes;
        this.highLights = highLights;
        this.type = 3;
    }

    protected Cook(Parcel in) {
        super(in);
        catalog = in.readString();
        desc = in.readString();
        processes = in.readString();
        highLights = in.readString();
    }

    public static final Creator<Cook> CREATOR = new Creator<Cook>() {
        @Override
        public Cook createFromParcel(Parcel in) {
            return new Cook(in);
        }

        @Override
        public Cook[] newArray(int size) {
            return new Cook[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing the superclass part first matches the Parcel constructor, which calls super(in)
     * before reading the four strings. The two orders must stay aligned, or every later field is
     * read into the wrong place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(catalog);
        dest.writeString(desc);
        dest.writeString(processes);
        dest.writeString(highLights);
    }

    @Override
    public String toString() {
        return "Cook{" +
                "catalog='" + catalog + '\'' +
                ", desc='" + desc + '\'' +
                ", processes='" + processes + '\'' +
                ", highLights='" + highLights + '\'' +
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
