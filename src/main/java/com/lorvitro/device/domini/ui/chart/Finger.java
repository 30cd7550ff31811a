/*
 * Keeps one touch pointer's id with its latest and previous positions, so a caller can compare the
 * two to get the movement between updates.
 */
package com.lorvitro.device.domini.ui.chart;

import android.graphics.Point;

public class Finger {
    private int fingerID;
    private Point before;
    private Point now;
    private boolean enabled;

    public Finger(int fingerID, int x, int y) {
        enabled = false;
        this.fingerID = fingerID;
        now = before = new Point(x,y);
    }

    /**
     * The first call after construction puts both points on the new spot, which gives zero
     * movement; each later call shifts now into before.
     */
    public void SetNow(int x, int y) {
        if (!enabled) {
            enabled = true;
            now = before = new Point(x,y);
        }
        else {
            before = now;
            now = new Point(x,y);
        }
    }

    public int GetFingerID() {
        return fingerID;
    }

    public Point GetNow() {
        return now;
    }

    public Point GetBefore() {
        return before;
    }
}
