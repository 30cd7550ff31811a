/*
 * Plain data holder for one list row: a name and a data string, an image value, a color and a
 * label visibility flag, all public and mutable.
 */
package com.lorvitro.device.domini.ui.lists;

import android.view.View;

public class ListItemChild {
    public String name,data;
    /**
     * labelVisible holds an android.view.View visibility constant, and the two shorter
     * constructors set it to View.GONE.
     */
    public int image,color,labelVisible;

    /**
     * Leaves color at 0 and hides the label.
     */
    public ListItemChild(String name, String data, int image) {
        super();
        this.name=name;
        this.data=data;
        this.image=image;
        this.color=0;
        this.labelVisible=View.GONE;
    }

    public ListItemChild(String name, String data, int image, int color) {
        super();
        this.name=name;
        this.data=data;
        this.image=image;
        this.color=color;
        this.labelVisible=View.GONE;
    }

    public ListItemChild(String name, String data, int image, int color, int labelVisible) {
        super();
        this.name=name;
        this.data=data;
        this.image=image;
        this.color=color;
        this.labelVisible=labelVisible;
    }

}
