/*
 * Runs a list of Original timers as a repeated sequence. The position is held in a zero-based
 * currentRound and currentIndex, plus a state code that uses the same numbering as Timeable: 1 and
 * 2 count as running, 3 as in progress but not running, and 0 after reset. The navigation methods
 * read that position, and the duration methods combine it with each item's own duration and passed
 * time. The whole object, position included, is written to a Parcel, but the listener is not.
 */
package com.sollavex.timer.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.sollavex.timer.listener2.CombineListener;

import java.util.List;

public class Combine implements Parcelable {

    /**
     * Held only in memory. writeToParcel skips it, so an instance rebuilt from a Parcel has it
     * null.
     */
    public CombineListener updateTimer;
    public String id;
    public String name;
    public int rounds;
    public boolean sound;
    public boolean vibrate;
    public List<Original> timeables;

    private int state;
    public int currentRound;
    public int currentIndex;

    public static final Creator<Combine> CREATOR = new Creator<Combine>() {
        @Override
        public Combine createFromParcel(Parcel in) {
            return new Combine(in);
        }

        @Override
        public Combine[] newArray(int size) {
            return new Combine[size];
        }
    };

    /**
     * Copies the configuration and the listener but not state, currentRound or currentIndex. The
     * list reference is assigned, so both objects then share one list of items. A null argument
     * leaves this object unchanged.
     */
    public void copyFrom(Combine c) {
        if (c == null) return;
        this.updateTimer = c.updateTimer;
        this.id = c.id;
        this.name = c.name;
        this.rounds = c.rounds;
        this.sound = c.sound;
        this.vibrate = c.vibrate;
        this.timeables = c.timeables;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must be added to
     * both in the same place.
     */
    protected Combine(Parcel in) {
        id = in.readString();
        name = in.readString();
        rounds = in.readInt();
        sound = in.readByte() != 0;
        vibrate = in.readByte() != 0;
        timeables = in.createTypedArrayList(Original.CREATOR);

        state = in.readInt();
        currentRound = in.readInt();
        currentIndex = in.readInt();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Only the upper bound is checked. A null list, or an index at or past the size, gives null.
     */
    public Original getTimeableAt(int index) {
        if (timeables != null) {
            if (index < timeables.size()) {
                return timeables.get(index);
            }
        }
        return null;
    }

    @Nullable
    public Original getCurrentTimeable() {
        if (timeables != null) {
            if (currentIndex < timeables.size()) {
                return timeables.get(currentIndex);
            }
        }
        return null;
    }

    /**
     * At the last index it wraps to the first item, which begins the next round. For example, with
     * three items, currentIndex 2 and currentRound 0 of 2 rounds, it returns item 0. The same
     * index in round 1 is the completed case and returns null.
     */
    @Nullable
    public Original getNextTimeable() {
        if (isCompleted()) {
            return null;
        }
        if (isLastIndex()) {
            return timeables.get(0);
        } else if (currentIndex < timeables.size() - 1) {
            return timeables.get(currentIndex + 1);
        }
        return null;
    }

    /**
     * Sums the item durations and multiplies by rounds. Items of 30000 and 60000 over 3 rounds
     * give 90000 × 3 = 270000. A null list gives 0.
     */
    public long getTotalDuration() {
        long items = 0;
        if (timeables != null) {
            for (Timeable item : timeables) {
                items += item.duration;
            }
        }
        return items * rounds;
    }

    /**
     * Adds each item's remaining time in the current round to full passes for the rounds still
     * ahead. Take items of 30000 and 60000 with 10000 passed on the first, rounds 3 and
     * currentRound 0: the result is 20000 + 60000 + 2 × 90000 = 260000.
     */
    public long getRemainingDuration() {
        long items = 0;
        long duration = 0;
        if (timeables != null) {
            for (Timeable item : timeables) {
                items += item.getRemaining();
                duration += item.duration;
            }
        }
        return items + (rounds - currentRound - 1) * duration;
    }

    public Combine() {
    }

    public void reset() {
        currentIndex = 0;
        currentRound = 0;
        state = 0;
        if (timeables != null) {
            for (Timeable item : timeables) {
                item.reset();
            }
        }
    }

    public boolean isInProgress() {
        return isRunning() || state == 3;
    }

    public boolean isRunning() {
        return state == 1 || state == 2;
    }

    public boolean isLastIndex() {
        return currentIndex == timeables.size() - 1;
    }

    /**
     * True only on the last item of the last round, since currentRound counts from 0 up to rounds
     * - 1.
     */
    public boolean isCompleted() {
        return isLastIndex() && currentRound == rounds - 1;
    }

    @Override
    public String toString() {
        return "Combine{" +
                "updateTimer=" + updateTimer +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", rounds=" + rounds +
                ", sound=" + sound +
                ", vibrate=" + vibrate +
                ", timeables=" + timeables +
                ", state=" + state +
                ", currentRound=" + currentRound +
                ", currentIndex=" + currentIndex +
                '}';
    }

    /**
     * Identity rests on id alone, matching hashCode. Two distinct instances with a null id are
     * never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Combine t = (Combine) obj;
        return id != null && t.id != null && id.equals(t.id);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(rounds);
        dest.writeByte((byte) (sound ? 1 : 0));
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeTypedList(timeables);
        dest.writeInt(state);
        dest.writeInt(currentRound);
        dest.writeInt(currentIndex);
    }
}
