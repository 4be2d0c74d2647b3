/*
 * Base timer item for the entity types. It holds an id, a name, a duration, an elapsed passed
 * amount, a state code, sound and vibrate flags, and a type tag that subclasses set. Listeners
 * register through addListener and hear about progress, state changes and edits through the notify
 * methods, which callers must invoke after changing fields, since nothing in this class calls
 * them. Listeners live only in memory and are not written to a Parcel.
 */
package com.sollavex.timer.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.sollavex.timer.listener2.TimeableListener;

import java.util.ArrayList;
import java.util.List;

public class Timeable implements Parcelable {
    public String id;
    public String name;
    public long duration;
    public long passed;
    /**
     * State codes: 1 and 2 count as running, 3 as in progress but not running, and reset returns
     * to 0.
     */
    public int state;
    public boolean sound;
    public boolean vibrate;
    /**
     * Set by subclasses: 1 for Original, 2 for History, 3 for Cook and 5 for Gap. The constructors
     * here leave it at 0.
     */
    public int type;

    public static final Creator<Timeable> CREATOR = new Creator<Timeable>() {
        @Override
        public Timeable createFromParcel(Parcel in) {
            return new Timeable(in);
        }

        @Override
        public Timeable[] newArray(int size) {
            return new Timeable[size];
        }
    };


    /**
     * Reads in the same order writeToParcel writes. Subclasses call this first and then read their
     * own fields. Listeners remain null after unparceling.
     */
    protected Timeable(Parcel in) {
        id = in.readString();
        name = in.readString();
        duration = in.readLong();
        passed = in.readLong();
        state = in.readInt();
        sound = in.readByte() != 0;
        vibrate = in.readByte() != 0;
        type = in.readInt();
    }

    @Nullable
    private List<TimeableListener> listeners;

    @Nullable
    public List<TimeableListener> getListeners() {
        return listeners;
    }


    /**
     * Creates the list on first use. A listener already present, compared by equals, is not added
     * twice.
     */
    public void addListener(TimeableListener timeableListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(timeableListener)) {
            listeners.add(timeableListener);
        }
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Listeners are called in the order they were added, and null entries are skipped.
     */
    public void notifyProgress() {
        if (listeners != null) {
            for (TimeableListener timeableListener : listeners) {
                if (timeableListener != null) {
                    timeableListener.onTimeableProgress(this);
                }
            }
        }
    }

    public void notifyStateChanged() {
        if (listeners != null) {
            for (TimeableListener timeableListener : listeners) {
                if (timeableListener != null) {
                    timeableListener.onTimeableStateChanged(this);
                }
            }
        }
    }

    public void notifyEdited() {
        if (listeners != null) {
            for (TimeableListener timeableListener : listeners) {
                if (timeableListener != null) {
                    timeableListener.onTimeableEdited(this);
                }
            }
        }
    }

    /**
     * Uses the raw fields, not getPassed or getDuration, so overrides of those do not affect it.
     * For example, duration 60000 with passed 15000 leaves 45000.
     */
    public long getRemaining() {
        return duration - passed;
    }

    public boolean isInProgress() {
        return isRunning() || state == 3;
    }

    public boolean isRunning() {
        return state == 1 || state == 2;
    }

    public void reset() {
        passed = 0;
        state = 0;
    }

    public long getPassed() {
        return passed;
    }

    public long getDuration() {
        return duration;
    }


    public Timeable() {
    }

    public Timeable(String id, String name, long duration, boolean sound, boolean vibrate) {
        this.id = id;
        this.name = name;
        this.duration = duration;
        this.sound = sound;
        this.vibrate = vibrate;
    }


    /**
     * Equal only for the same runtime class with equal non-null ids. A Cook and an Original
     * sharing an id differ, and two objects with null ids never match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Timeable t = (Timeable) obj;
        return id != null && t.id != null && id.equals(t.id);
    }

    /**
     * Hashes only id, consistent with equals. A null id hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Timeable{" +
                "updateTimers=" + getListeners() +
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


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeLong(duration);
        dest.writeLong(passed);
        dest.writeInt(state);
        dest.writeByte((byte) (sound ? 1 : 0));
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeInt(type);
    }
}
