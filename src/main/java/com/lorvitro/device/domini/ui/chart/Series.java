/*
 * Holds one plotted line's data and drawing settings: X/Y points, a separate list of values for
 * math processing, the paint, the axis side and the scale mode. Data arrives in one of three modes
 * recorded in typeData: cleared, replaced whole by SetDataXY, or appended by AddDataXY as a
 * sliding window of at most lengthData points. Writers build or swap whole lists, and getters hand
 * out the live lists, so a reader holding an older list keeps the values it had.
 */
package com.lorvitro.device.domini.ui.chart;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

public class Series {
    public enum TypeData {CLEAN_XY, SET_XY, ADD_XY}

    /**
     * Counts the points in the current AddDataXY window; zero tells AddDataXY to start fresh
     * lists.
     */
    private int countData;
    /**
     * Cap on the points AddDataXY keeps; 1000 unless SetLengthData changes it.
     */
    private int lengthData;
    private TypeData typeData;
    private boolean axisRight;
    private boolean fixedScale;


    private Paint paintPlot;


    private ArrayList<Float> dataX;
    private ArrayList<Float> dataY;


    private ArrayList<Double> dataMath;


    public Series() {
        dataX = new ArrayList<>();
        dataY = new ArrayList<>();
        dataMath = new ArrayList<>();
        countData = 0;
        lengthData = 1000;
        axisRight = false;
        typeData = TypeData.CLEAN_XY;
        fixedScale = false;



        paintPlot = new Paint();
        paintPlot.setColor(Color.BLUE);


    }

    public void SetLengthData(int lengthData) {
        this.lengthData = lengthData;
    }

    public int GetLengthData() {
        return lengthData;
    }


    public void SetColorSeriesLine(int color) {
        paintPlot.setColor(color);
    }

    public void SetWidthSeriesLine(int width) {
        paintPlot.setStrokeWidth(width);
    }


    public void SetAxisRight(boolean axisRight) {
        this.axisRight = axisRight;
    }

    public boolean GetAxisRight() {
        return this.axisRight;
    }


    public TypeData GetTypeData() {
        return typeData;
    }

    public boolean GetTypeScale() {
        return fixedScale;
    }

    public Paint GetPaintPlot() {
        return paintPlot;
    }

    public ArrayList<Float> GetDataX() {
        return dataX;
    }

    public ArrayList<Float> GetDataY() {
        return dataY;
    }

    public ArrayList<Double> GetDataMath() {
        return dataMath;
    }


    // The three writers lock the series itself, since each of them replaces the lists.
    public synchronized void CleanDataXY() {
        countData = 0;
        typeData = TypeData.CLEAN_XY;
        dataX = new ArrayList<>();
        dataY = new ArrayList<>();
    }





    // Только данные Значения по X и Y fixed - фиксированый диапазон
    public synchronized void SetDataXY(float[] xValue, float[] yValue, boolean fixed) {
        // Resetting countData makes the next AddDataXY discard these points and start new lists.
        countData = 0;
        typeData = TypeData.SET_XY;
        fixedScale = fixed;
        ArrayList<Float> xData = new ArrayList<>();
        ArrayList<Float> yData = new ArrayList<>();
        // yValue must be at least as long as xValue, or the loop throws; any extra Y values are
        // dropped.
        for(int i = 0; i < xValue.length; i++) {
            xData.add(i, xValue[i]);
            yData.add(i, yValue[i]);
        }
        dataX = xData;
        dataY = yData;
    }

    public synchronized void AddDataXY(float[] xValue, float[] yValue) {
        typeData = TypeData.ADD_XY;
        if (countData == 0) {
            dataX = new ArrayList<>();
            dataY = new ArrayList<>();
        }

        for (int i = 0; i < xValue.length; i++) {
            dataX.add(xValue[i]);
            dataY.add(yValue[i]);
            // Example: with lengthData 3 and three points held, adding one appends it and then
            // removes index 0, so the last three remain and countData stays at 3.
            if (countData < lengthData) {
                countData++;

            } else {
                dataX.remove(0);
                dataY.remove(0);
            }
        }
    }




    // Данные полученные для матиматической обработки

    public void SetDataMath(double[] data) {
        // Copies the array into a new list and swaps it in, leaving any list already returned by
        // GetDataMath unchanged.
        synchronized (dataMath) {
            ArrayList<Double> bufData = new ArrayList<>();
            for (int i = 0; i < data.length; i++)
                bufData.add(i, data[i]);

            dataMath = bufData;
        }
    }

    public void CleanDataMath() {
        synchronized (dataMath) {
            dataMath = new ArrayList<>();
        }
    }


}
