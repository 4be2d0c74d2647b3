/*
 * Snapshot of a running timer or combine, copied from a Timeable or a Combine together with the
 * time it was taken. Elapsed time is kept in passed, and updatePassed adds the wall-clock time
 * since updateTime. A null source leaves every field at its default.
 */
package com.sollavex.timer.entity;

/**
 * 正在执行的task，包括timer和combine
 */
public class Task2 {
	public String id;
	public int type;
	public int state;
	public long passed;
	public int currentRound;
	public int currentIndex;
	public long updateTime;

	/**
	 * Adds the milliseconds since updateTime, so passed 5000 with updateTime 2000 ms ago becomes
	 * 7000; updateTime itself is left unchanged.
	 */
	public void updatePassed() {
		passed += System.currentTimeMillis() - updateTime;
	}

	public boolean isActive() {
		return state == 1 || state == 2;
	}

	public Task2(Timeable timeable) {
		if (timeable == null) {
			return;
		}

		id = timeable.id;
		type = timeable.type;
		state = timeable.state;
		passed = timeable.passed;
		updateTime = System.currentTimeMillis();
	}

	public Task2(Combine combine) {
		if (combine == null) {
			return;
		}

		Timeable timeable = combine.getCurrentTimeable();
		id = combine.id;
		type = 4;

		// A combine with no current timeable keeps only id and type; state, passed and updateTime
		// stay zero.
		if (timeable == null) {
			return;
		}
		state = timeable.state;
		// Elapsed time is derived as total minus remaining, so a 600000 ms combine with 150000 ms
		// left gives passed 450000.
		passed = combine.getTotalDuration() - combine.getRemainingDuration();
		currentRound = combine.currentRound;
		currentIndex = combine.currentIndex;
		updateTime = System.currentTimeMillis();
	}

	public Task2() {
	}

	@Override
	public String toString() {
		return "Task{" +
				"id='" + id + '\'' +
				", type=" + type +
				", state=" + state +
				", passed=" + passed +
				", currentRound=" + currentRound +
				", currentIndex=" + currentIndex +
				", updatetime=" + updateTime +
				'}';
	}
}
