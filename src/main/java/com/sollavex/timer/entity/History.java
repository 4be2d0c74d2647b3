/*
 * A usage record of an Original, tagged type 2, with a useTime and a startTime that no constructor
 * here sets. Built from an Original, it copies id, name, duration, sound, vibrate, label, colors
 * and themeColor. useTime defaults to the current wall-clock time when none is given.
 */
package com.sollavex.timer.entity;

public class History extends Original {
    public long startTime;
    public long useTime;

    public History() {
        super();
        this.type = 2;
    }

    public History(String id, String name, long duration, boolean sound, boolean vibrate, String label, String colors, String themeColor, long useTime) {
        super(id, name, duration, sound, vibrate, label, colors, themeColor);
        this.useTime = useTime;
        this.type = 2;
    }

    public History(Original original) {
        this(original.id, original.name, original.duration, original.sound, original.vibrate, original.label, original.colors, original.themeColor, System.currentTimeMillis());
    }

    /**
     * Same copy as above, but with the caller's usage time instead of the current time.
     */
    public History(Original original, long usageTime) {
        this(original.id, original.name, original.duration, original.sound, original.vibrate, original.label, original.colors, original.themeColor, usageTime);
    }

    @Override
    public String toString() {
        return "History{" +
                "useTime=" + useTime +
                ", label='" + label + '\'' +
                ", colors='" + colors + '\'' +
                ", updateTimers=" + getListeners() +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", duration=" + duration +
                '}';
    }
}
