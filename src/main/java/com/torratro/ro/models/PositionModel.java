/*
 * Serializable holder for a name, an int pro and two longs, duration and time, each with a plain
 * getter and setter; unset fields keep the Java defaults of null and zero.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class PositionModel implements Serializable {
	long duration;

	String name;

	int pro;

	long time;

	public long getDuration() {
		return duration;
	}

	public String getName() {
		return name;
	}

	public int getPro() {
		return pro;
	}

	public long getTime() {
		return time;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPro(int pro) {
		this.pro = pro;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
