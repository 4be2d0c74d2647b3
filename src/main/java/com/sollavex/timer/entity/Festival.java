/*
 * Extends Timeable with a time zone, local and Chinese names, a color and two flags, notify and
 * expire, which have accessors but no logic here. The Parcel layout is the Timeable fields, then
 * the FestivalTimeZone, the three strings, expire and finally notify, with reader and writer
 * keeping that order. getPassed reports the current wall-clock time instead of the stored passed
 * field.
 */
package com.sollavex.timer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 节日点子实体类
 *
 */
public class Festival extends Timeable implements Parcelable {

    private boolean notify;
    private boolean expire;

    public Festival() {
    }

    public FestivalTimeZone timeZone;
    public String localName;
    public String chineseName;
    public String color;


    /**
     * timeZone can come back as null, since writeParcelable accepts a null value and
     * readParcelable restores it as null.
     */
    protected Festival(Parcel in) {
        super(in);
        timeZone = in.readParcelable(FestivalTimeZone.class.getClassLoader());
        localName = in.readString();
        chineseName = in.readString();
        color = in.readString();
        expire = in.readByte() != 0;
        notify = in.readByte() != 0;
    }

    public static final Creator<Festival> CREATOR = new Creator<Festival>() {
        @Override
        public Festival createFromParcel(Parcel in) {
            return new Festival(in);
        }

        @Override
        public Festival[] newArray(int size) {
            return new Festival[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(timeZone, flags);
        dest.writeString(localName);
        dest.writeString(chineseName);
        dest.writeString(color);
        dest.writeByte((byte) (expire ? 1 : 0));
        dest.writeByte((byte) (notify ? 1 : 0));
    }

    public boolean getNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public boolean getExpire() {
        return expire;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }

    /**
     * Festivals with the same name count as equal even when their ids differ. Every other case
     * falls back to Timeable.equals, which needs the same runtime class and a matching non-null
     * id.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Festival) {
            if (this == obj) {
                return true;
            }
            Festival f = (Festival) obj;
            if(f.name.equals(this.name)) {
                return true;
            }
        }
        return super.equals(obj);
    }

    /**
     * Returns the current time in milliseconds. The passed field itself stays as parceled or set.
     */
    @Override
    public long getPassed() {
        return System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "Festival{" +
                "timeZone=" + timeZone +
                ", localName='" + localName + '\'' +
                ", chineseName='" + chineseName + '\'' +
                ", color='" + color + '\'' +
                ", expire=" + expire +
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
