/*
 * A silent Timeable of type 5 with sound and vibrate always off. It adds no fields, so it uses
 * Timeable's Parcel methods unchanged.
 */
package com.sollavex.timer.entity;

public class Gap extends Timeable {

    public Gap(final String id, final String name, final long duration) {
        super(id, name, duration, false, false);
        this.type = 5;
    }

    @Override
    public String toString() {
        return "Gap{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", duration=" + duration +
                ", passed=" + passed +
                ", state=" + state +
                ", type=" + type +
                '}';
    }
}
