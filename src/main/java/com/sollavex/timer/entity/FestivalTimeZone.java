/*
 * Describes a time zone for a Festival by display name, zone id, short name, country and a
 * daylight flag. FestivalAdd reads only zoneId, creating an instance with the device default when
 * none is set. It is written inside a Festival Parcel, and reader and writer use the same
 * five-field order.
 */
package com.sollavex.timer.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FestivalTimeZone implements Parcelable {

    public String name;
    public String zoneId;
    public String shortName;
    public String country;
    public boolean daylight;

    protected FestivalTimeZone(Parcel in) {
        name = in.readString();
        zoneId = in.readString();
        shortName = in.readString();
        country = in.readString();
        daylight = in.readByte() != 0;
    }

    public FestivalTimeZone() {

    }

    public static final Creator<FestivalTimeZone> CREATOR = new Creator<FestivalTimeZone>() {
        @Override
        public FestivalTimeZone createFromParcel(Parcel in) {
            return new FestivalTimeZone(in);
        }

        @Override
        public FestivalTimeZone[] newArray(int size) {
            return new FestivalTimeZone[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(zoneId);
        dest.writeString(shortName);
        dest.writeString(country);
        dest.writeByte((byte) (daylight ? 1 : 0));
    }
}
