package com.lorvitro.device.domini.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Draws line series inside a plot area bounded by four pixel margins. xMin..xMax and yMin..yMax
 * map onto that area, and series flagged for the right axis use a second Y range. Supports pinch
 * zoom, drag panning and up to two vertical cursors placed by holding a finger still.
 */
public class ChartLineSeriesView extends View {
    //---------------------------------------------------------------------------------------------------------------
    private ArrayList<Series> seriesData;

    private Paint paintDraw;

    private int typeScaleAxisL;
    private int colorLogic[];
    //---------------------------------------------------------------------------------------------------------------
    private float xMax;
    private float xMin;
    private float yMax;
    private float yMin;

    /**
     * Ranges restored when one of three fingers is lifted.
     */
    private float xMaxC;
    private float xMinC;
    private float yMaxC;
    private float yMinC;

    private float yMinAxisRight;
    private float yMaxAxisRight;

    private float fZoom;
    private float fZoomX;
    private float fZoomY;

    private Paint paintPlot;
    private Paint paintAxisL;
    private Paint paintAxisL1;
    private Paint paintAxisR;
    private Paint paintAxisB;
    private Paint paintTrigger;
    private Paint paintTriggerL;
    private Paint paintScaleInfo;
    private Paint paintOscInfo;
    private int colorAxisL;
    private int colorAxisR;
    private int colorAxisB;
    private int colorGrid;
    private int colorGridBackGround;

    private float bottomFieldPx;
    private float rightFieldPx;
    private float leftFieldPx;
    private float topFieldPx;

    private int widthPx;
    private int heightPy;
    private float stepGridX;
    private float stepGridY;
    private float stepGridYD;

    private int nStepGridX;
    private int nStepGridY;
    private int sizeFontChart;

    private ArrayList<Float> dataX;
    private ArrayList<Float> dataY;
    private ArrayList<Double> dataM;


    /**
     * Last seen right end of the X data, used to shift the window. 0 means not yet seen.
     */
    private float dataMaxNewX = 0.0f, dataMaxOldX;

    private Series.TypeData typeDataOld;
    private Series.TypeData typeData;

    private boolean axisRight;
    private boolean rightAxisEn;

    private String strDimAxisL = "V";
    private String strDimAxisB = "ms";

    private boolean autoScaleX = false;
    private boolean autoScaleY = false;
    private boolean autoScaleRightY = false;
    private boolean triggerEn = false;
    private float triggerLevel = 0f;
    private int triggerCh = 0;

    private boolean movingOnToughtCursorX;
    private boolean[] lineCursor;
    private float[] posCursorX;
    private float[] posCursorY;
    private float[] posLineCursorX;
    private float[] posLineCursorY;
    private int[] attachCursorToSeries;
    private int[] colorCursor;

    /**
     * Must equal the length of the per-cursor arrays.
     */
    private static int numlineCursor = 2;
    private long timeShowCursor;
    /**
     * Milliseconds a finger must stay still to place or remove a cursor.
     */
    private static int timeOutShowCursor = 2000;

    /**
     * -1 means no cursor selected.
     */
    private int selectCursor = -1;
    /**
     * Pixel X of each cursor. Float.MIN_VALUE means not yet positioned.
     */
    private float[] touchCursor;
    private float touchX = 0, touchY = 0;
    private float downX = 0, downY = 0, downX2 = 0, downY2 = 0;
    /**
     * 0 both, 1 X only, 2 Y only, other values zoom X and Y separately.
     */
    private int zoomXY = 1;
    /**
     * 0 no panning, 1 X, 2 Y, 3 both.
     */
    private int offsetXY = 1;
    private int oscMode = 0;
    private int fftScale = 0;

    private ArrayList<Finger> fingers = new ArrayList<>();

    int shiftMathData = 0;
    int shiftInfoData = 0;

    private float[] scaleArray = {0.001f, 0.002f, 0.005f, 0.01f, 0.02f, 0.05f, 0.10f, 0.2f, 0.5f, 1f, 2f, 5f, 10f, 20f, 50f, 100f, 200f, 500f, 1000f, 2000f, 5000f, 10000f, 20000f, 50000f};

    private int configCh = 1;
    private String[] oscConfChA = {"", "", ""};
    private String[] oscConfChB = {"", "", ""};

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightPy = MeasureSpec.getSize(heightMeasureSpec);
        widthPx = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthPx, heightPy);
    }


    public ChartLineSeriesView(Context context) {
        super(context);
        ResetParameter();
    }

    public ChartLineSeriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ResetParameter();
    }

    private void ResetParameter() {
        seriesData = new ArrayList<Series>();
        paintDraw = new Paint();

        typeScaleAxisL = 0;

        // Indexes 0..3 match the D1..D4 labels and the pPos colours in DrawMathData.
        colorLogic = new int[4];
        colorLogic[0] = Color.rgb(187, 0,0);
        colorLogic[1] = Color.BLUE;
        colorLogic[2] = Color.rgb(0, 144, 0);
        colorLogic[3] = Color.rgb(96, 0, 176);
        typeData = Series.TypeData.SET_XY;

        fZoom = 1f;
        fZoomX = 1f;
        fZoomY = 1f;
        xMin = xMinC = 0.0f;
        xMax = xMaxC = 1000f;
        yMin = yMinC = -2.0f;
        yMax = yMaxC = 2.0f;
        yMaxAxisRight = 2.0f;
        yMinAxisRight = -2.0f;

        paintPlot = new Paint();
        paintAxisL = new Paint();
        paintAxisL1 = new Paint();
        paintAxisR = new Paint();
        paintAxisB = new Paint();
        paintTrigger = new Paint();
        paintTriggerL= new Paint();
        paintScaleInfo = new Paint();
        paintOscInfo = new Paint();
        colorAxisL = Color.rgb(187, 0,0);
        colorAxisR = Color.BLUE;
        colorAxisB = Color.BLACK;
        paintAxisL.setColor(colorAxisL);
        paintAxisL1.setColor(colorAxisL);
        paintAxisR.setColor(colorAxisR);
        paintAxisB.setColor(colorAxisB);
        paintTrigger.setColor(Color.rgb(96, 0, 176));
        paintTrigger.setStrokeWidth(2);
        paintTriggerL.setStrokeWidth(3);

        paintScaleInfo.setStyle(Paint.Style.FILL_AND_STROKE);
        paintScaleInfo.setStrokeWidth(1);
        paintOscInfo.setStyle(Paint.Style.FILL_AND_STROKE);
        paintOscInfo.setStrokeWidth(2);

        colorGrid = Color.BLACK;
        colorGridBackGround = Color.LTGRAY;
        nStepGridX = 10;
        nStepGridY = 10;
        sizeFontChart = 16;
        // With font 16 the margins are right 20, left 48, top 20 and bottom 26.
        rightFieldPx = sizeFontChart * 1.25f;
        leftFieldPx = sizeFontChart * 3;
        topFieldPx = sizeFontChart * 1.25f;
        bottomFieldPx = sizeFontChart + 10;

        dataX = new ArrayList<Float>();
        dataY = new ArrayList<Float>();

        axisRight = false;

        movingOnToughtCursorX = false;
        this.lineCursor = new boolean[]{false, false};
        this.timeShowCursor = 0;
        this.attachCursorToSeries = new int[] {0, 0};
        this.colorCursor = new int[] {Color.BLACK, Color.BLACK};
        this.posCursorX = new float[] {0, 0};
        this.posCursorY = new float[] {0, 0};
        this.posLineCursorX = new float[] {0, 0};
        this.posLineCursorY = new float[] {0, 0};
        this.touchCursor = new float[] {Float.MIN_VALUE, Float.MIN_VALUE};
    }

    /**
     * Order matters here. DrawGrid computes stepGridX, stepGridY and stepGridYD, which the label,
     * scale-text and math-text code reads, so it must run first. Cursors are drawn after the
     * series loop so they sit on top and use the ranges left by auto-scaling.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas != null) {
            paintDraw.setStyle(Paint.Style.STROKE);
            paintDraw.setColor(colorGridBackGround);
            // drawPaint fills the whole clip whatever the style, so this clears the frame to the
            // background colour.
            canvas.drawPaint(paintDraw);
            DrawGrid(canvas, paintDraw);
            DrawOscInfoData(canvas, paintOscInfo);
            DrawStringScaleXY(canvas, paintScaleInfo);

            paintDraw.setStyle(Paint.Style.FILL);
            for (int i = 0; i < seriesData.size(); i++) {
                // GetDataXY overwrites the shared dataX, dataY, paintPlot and axisRight fields
                // with this series' values. Everything below in the same iteration therefore works
                // on series i only.
                GetDataXY(seriesData.get(i));
                GetDataMath(seriesData.get(i));
                if (!axisRight) {
                    if (autoScaleX)
                        AutoScaleX(dataX);
                    if (autoScaleY)
                        AutoScaleY(dataY);
                } else {
                    if (autoScaleRightY)
                        AutoScaleRightY(dataY);
                }

                DrawPlot(dataX, dataY, canvas);

                if (triggerEn) {
                    DrawTrigger(canvas);
                    DrawTriggerLevel(canvas);
                }

                // Series 0 stores shiftMathData and series 1 reads it in the same frame. The
                // series order therefore decides where the second column of text lands.
                DrawMathData(canvas, paintDraw, dataM, i);
            }

            posLineCursorX = DrawCursorX(touchCursor, canvas, paintDraw);
            posLineCursorY = DrawCursorY(seriesData, canvas, paintDraw);
            DrawCursorPosition(canvas, paintDraw);
        }
        // Requesting a new frame at the end of every draw keeps the view redrawing continuously.
        // Appended series data and gesture changes to the ranges show up without any caller
        // invalidating the view.
        this.invalidate();
    }

    /**
     * Maps physical X to pixels across the plot width between the margins. With width 548, margins
     * 48/20 and range 0..1000, k = 0.48 and x 500 lands at 288 px. xMax must differ from xMin.
     */
    private int ConvertToPixelX(Float xval) {
        float k;
        int xp;

        k = (widthPx - rightFieldPx - leftFieldPx) / (xMax - xMin);
        xp = Math.round((k * (xval - xMin) + leftFieldPx));
        return xp;
    }

    /**
     * Unlike the Float overload, the int cast truncates toward zero before rounding, so results
     * can differ by one pixel.
     */
    private int ConvertToPixelX(Double xval) {
        float k;
        int xp;

        k = (widthPx - rightFieldPx - leftFieldPx) / (xMax - xMin);
        xp = Math.round((int) (k * (xval - xMin) + leftFieldPx));
        return xp;
    }

    /**
     * Inverse of ConvertToPixelX: with the same numbers, 288 px maps back to 500.
     */
    private float ConvertToPhysicalX(Float xpix) {
        float k;
        float xp;

        k = (xMax - xMin) * (xpix - leftFieldPx) / (widthPx - rightFieldPx - leftFieldPx);
        xp = k + xMin;
        return xp;
    }

    /**
     * Screen Y grows downward, so the offset is subtracted from heightPy. With height 346, margins
     * 20/26 and range -2..2, k = 75 and y 0 lands at 346-(150+26) = 170 px.
     */
    private int ConvertToPixelY(Float yval)
    {
        float k;
        int yp;

        k = (heightPy - topFieldPx - bottomFieldPx) / (yMax - yMin);
        yp = Math.round(heightPy - (k * (yval - yMin) + bottomFieldPx));
        return yp;
    }

    private int ConvertToPixelY(Double yval)
    {
        float k;
        int yp;

        k = (heightPy - topFieldPx - bottomFieldPx) / (yMax - yMin);
        yp = Math.round((int) (heightPy - (k * (yval - yMin) + bottomFieldPx)));
        return yp;
    }

    /**
     * Inverse of ConvertToPixelY: 170 px gives 150*4/300-2 = 0.
     */
    private float ConvertToPhysicalY(Float ypix)
    {
        float k;
        float yp;

        k = (heightPy - ypix - bottomFieldPx) * (yMax - yMin);
        yp = k / (heightPy - topFieldPx - bottomFieldPx) + yMin;
        return yp;
    }

    /**
     * Same mapping as ConvertToPixelY, but against the right axis range. It is used for series
     * flagged for the right axis.
     */
    private int ConvertToPixelRightY(Float yval)
    {
        float k;
        int yp;

        k = (heightPy - topFieldPx - bottomFieldPx) / (yMaxAxisRight - yMinAxisRight);
        yp = Math.round(heightPy - (k * (yval - yMinAxisRight) + bottomFieldPx));
        return yp;
    }

    private int ConvertToPixelRightY(Double yval)
    {
        float k;
        int yp;

        k = (heightPy - topFieldPx - bottomFieldPx) / (yMaxAxisRight - yMinAxisRight);
        yp = Math.round((int)(heightPy - (k * (yval - yMinAxisRight) + bottomFieldPx)));
        return yp;
    }

    private float ConvertToPhysicalRightY(Float ypix)
    {
        float k;
        float yp;

        k = (heightPy - ypix - bottomFieldPx) * (yMaxAxisRight - yMinAxisRight);
        yp = k / (heightPy - topFieldPx - bottomFieldPx) + yMinAxisRight;
        return yp;
    }

    /**
     * Besides drawing, this stores the grid step sizes that later drawing code reads. Logic mode
     * (typeScaleAxisL not 0) uses four horizontal bands for D1..D4 instead of nStepGridY lines.
     */
    private void DrawGrid(Canvas canvas, Paint paint) {
        float xPos = leftFieldPx;
        float yPos = topFieldPx;

        stepGridX = (widthPx - leftFieldPx - rightFieldPx) / nStepGridX;
        stepGridY = (heightPy - bottomFieldPx - topFieldPx) / nStepGridY;
        stepGridYD = (heightPy - bottomFieldPx - topFieldPx) / 4;

        paint.setColor(colorGrid);
        paint.setStrokeWidth(2);
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));

        if (typeScaleAxisL == 0) {
            for (int i = 1; i < nStepGridX; i++) {
                xPos = xPos + stepGridX;
                canvas.drawLine(xPos, heightPy - bottomFieldPx, xPos, topFieldPx, paint);
            }
            for (int i = 1; i < nStepGridY; i++) {
                yPos = yPos + stepGridY;
                canvas.drawLine(leftFieldPx, yPos, widthPx - rightFieldPx, yPos, paint);
            }
            DrawAxisLabelLeft(canvas, paintAxisL);
        } else {
            for (int i = 1; i < nStepGridX; i++) {
                xPos = xPos + stepGridX;
                canvas.drawLine(xPos, heightPy - bottomFieldPx, xPos, topFieldPx, paint);
            }
            for (int i = 1; i < 4; i++) {
                yPos = yPos + stepGridYD;
                canvas.drawLine(leftFieldPx, yPos, widthPx - rightFieldPx, yPos, paint);
            }
            DrawAxisLabelLeftLogic(canvas, paintAxisL1);
        }

        DrawAxisLabelBottom(canvas, paintAxisB);

        if (rightAxisEn)
            DrawAxisLabelRight(canvas, paintAxisR);

        // The dash effect is removed because paintDraw is reused for the border and the cursor
        // lines.
        paint.setPathEffect(null);
        paint.setStrokeWidth(3);
        canvas.drawRect(leftFieldPx, heightPy - bottomFieldPx, widthPx - rightFieldPx, topFieldPx, paint);
    }

    private void DrawAxisLabelRight(Canvas canvas, Paint paint) {
        float yVal = yMinAxisRight;
        float yStp = 0;

        paint.setPathEffect(null);
        paint.setStrokeWidth(0);
        paint.setTextSize(sizeFontChart);

        yStp = (yMaxAxisRight - yMinAxisRight) / nStepGridY;

        for (int i = 0; i < nStepGridY; i++) {
            // Math.floor(v*100)/100 cuts to two decimals toward negative infinity, so -0.125 shows
            // as -0.13.
            canvas.drawText(Float.valueOf((float) (Math.floor(yVal * 100) / 100)).toString(), widthPx - rightFieldPx + 10, heightPy - bottomFieldPx - stepGridY * i, paint);
            yVal = yVal + yStp;
        }
    }

    private void DrawAxisLabel(Canvas canvas, Paint paint) {
        float xVal = xMin;
        float yVal = yMin;
        float xStp = 0;
        float yStp = 0;

        paint.setPathEffect(null);
        paint.setStrokeWidth(0);
        paint.setTextSize(sizeFontChart);

        xStp = (xMax - xMin) / nStepGridX;
        yStp = (yMax - yMin) / nStepGridY;

        for (int i = 0; i < nStepGridX; i++) {
            if (xMin > 1000000000000f) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy\nHH:mm:ss", new Locale("ru", "RU"));
                String[] str = sdf.format(new Date(((long) xVal))).split("\n", 2);
                canvas.drawText(str[0], leftFieldPx + stepGridX * i - 10, heightPy - 10, paint);
                canvas.drawText(str[1], leftFieldPx + stepGridX * i - 10, heightPy - 10 - sizeFontChart, paint);
            } else {
                canvas.drawText(Float.valueOf((float) (Math.floor(xVal * 100) / 100)).toString(), leftFieldPx + stepGridX * i - 10, heightPy - 10, paint);
            }
            xVal = xVal + xStp;
        }
        for (int i = 0; i < nStepGridY; i++) {
            canvas.drawText(Float.valueOf((float)(Math.floor(yVal * 100) / 100)).toString(), 10, heightPy - bottomFieldPx - stepGridY * i, paint);
            yVal = yVal + yStp;
        }
    }

    private void DrawAxisLabelLeft(Canvas canvas, Paint paint) {
        float  yVal = yMin;
        float  yStp = 0;

        paint.setPathEffect(null);
        paint.setStrokeWidth(0);
        paint.setTextSize(sizeFontChart);

        yStp = (yMax - yMin) / nStepGridY;

        for (int i = 0; i < nStepGridY; i++) {
            canvas.drawText(Float.valueOf((float)(Math.floor(yVal * 100) / 100)).toString(), 10, heightPy - bottomFieldPx - stepGridY * i, paint);
            yVal = yVal + yStp;
        }

        canvas.drawText(strDimAxisL, sizeFontChart + 10, heightPy - bottomFieldPx - stepGridY * nStepGridY + sizeFontChart, paint);
    }

    private void DrawAxisLabelLeftLogic(Canvas canvas, Paint paint) {

        paint.setPathEffect(null);
        paint.setStrokeWidth(0);
        paint.setTextSize(2 * sizeFontChart);

        for (int i = 0; i < 4; i++) {
            paint.setColor(colorLogic[i]);
            canvas.drawText("D" + (i + 1), 8, heightPy - bottomFieldPx - stepGridYD * (i + 0.4f), paint);
        }
    }

    private void DrawAxisLabelBottom(Canvas canvas, Paint paint) {
        float xVal = xMin;
        float xStp = 0;

        paint.setPathEffect(null);
        paint.setStrokeWidth(0);
        paint.setTextSize(sizeFontChart);

        xStp = (xMax - xMin) / nStepGridX;

        for (int i = 0; i < nStepGridX; i++) {
            // An xMin above 1e12 is treated as a millisecond timestamp for Date(long). The label
            // splits into a date line and a time line drawn above it, which is why
            // SetSizeFontChart doubles the bottom margin in that case.
            if (xMin > 1000000000000f) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy\nHH:mm:ss", new Locale("ru", "RU"));
                String[] str = sdf.format(new Date(((long) xVal))).split("\n", 2);
                canvas.drawText(str[0], leftFieldPx + stepGridX * i - 10, heightPy - 10, paint);
                canvas.drawText(str[1], leftFieldPx + stepGridX * i - 10, heightPy - 10 - sizeFontChart, paint);
            } else
                canvas.drawText(Float.valueOf((float) (Math.floor(xVal * 100) / 100)).toString(), leftFieldPx + stepGridX * i - sizeFontChart, heightPy - 10, paint);
            xVal += xStp;
        }
        canvas.drawText(strDimAxisB, leftFieldPx + stepGridX * nStepGridX - sizeFontChart, heightPy - 10, paint);
    }

    /**
     * Segments run only up to index size-2, so the final element of a series is never drawn.
     * AutoScaleX and the cursor lookup follow the same convention. Fewer than three points draw
     * nothing.
     */
    private void DrawPlot(ArrayList<Float> dataX, ArrayList<Float> dataY, Canvas canvas) {
        int startPos = 0;
        int endPos = 0;

        endPos = dataX.size() - 2;
        
        canvas.clipRect(leftFieldPx, heightPy - bottomFieldPx, widthPx- rightFieldPx, topFieldPx);

        // Starts at the first sample right of xMin. If none is found, drawing starts at 0.
        for (int i = 0; i < endPos; i++) {
            if (dataX.get(i) > xMin) {
                startPos = i;
                break;
            }
        }

        if (!axisRight) {
            for (int i = startPos; i < endPos; i++)
                canvas.drawLine(ConvertToPixelX(dataX.get(i)), ConvertToPixelY(dataY.get(i)), ConvertToPixelX(dataX.get(i + 1)), ConvertToPixelY(dataY.get(i + 1)), paintPlot);
        } else {
            for (int i = startPos; i < endPos; i++)
                canvas.drawLine(ConvertToPixelX(dataX.get(i)), ConvertToPixelRightY(dataY.get(i)), ConvertToPixelX(dataX.get(i + 1)), ConvertToPixelRightY(dataY.get(i + 1)), paintPlot);
        }
    }

    private void DrawTrigger(Canvas canvas) {
        canvas.drawLine(ConvertToPixelX(0.0), heightPy, ConvertToPixelX(0.0), 0, paintTrigger);
    }

    private void DrawTriggerLevel(Canvas canvas) {
        if (triggerCh ==0)
            paintTriggerL.setColor(Color.rgb(187, 0,0));
        else
            paintTriggerL.setColor(Color.BLUE);
        // Draws a 20 px tall, 20 px wide arrowhead at the left edge pointing right, at the trigger
        // level on the left Y scale.
        canvas.drawLine(leftFieldPx + 10, ConvertToPixelY(triggerLevel) - 10, leftFieldPx + 10, ConvertToPixelY(triggerLevel) + 10, paintTriggerL);
        canvas.drawLine(leftFieldPx + 10,  ConvertToPixelY(triggerLevel) - 10, leftFieldPx + 30, ConvertToPixelY(triggerLevel), paintTriggerL);
        canvas.drawLine(leftFieldPx + 10, ConvertToPixelY(triggerLevel) + 10, leftFieldPx + 30, ConvertToPixelY(triggerLevel), paintTriggerL);
    }

    /**
     * Text sits one font size right of the cursor. In the right half of the view it moves left by
     * about 0.6 font widths per character: "X: 12.34" at font 16 gives -76 px. The dX/dY lines
     * appear under cursor 1 only when both cursors are shown.
     */
    private void DrawCursorPosition(Canvas canvas, Paint paint) {

        int minus_len = 0;

        for (int i = 0; i < numlineCursor; i++) {
            if (lineCursor[i]) {

                    minus_len = sizeFontChart;

                String strCursorX = "X: ";
                strCursorX = strCursorX + String.valueOf(Math.floor(posLineCursorX[i] * 100) / 100);
                String strCursorY = "Y: ";
                strCursorY = strCursorY + String.valueOf(Math.floor(posLineCursorY[i] * 100) / 100);
                if (touchCursor[i] > widthPx / 2)
                    minus_len = -strCursorX.length() * sizeFontChart * 3 / 5;

                paint.setColor(colorCursor[i]);
                paint.setTextSize(sizeFontChart);
                canvas.drawText(strCursorX, touchCursor[i] + minus_len, topFieldPx + 10 + sizeFontChart + (sizeFontChart * 2 + 10) * i, paint);
                canvas.drawText(strCursorY, touchCursor[i] + minus_len, topFieldPx + 10 + (sizeFontChart * 2 + 5) + (sizeFontChart * 2 + 10) * i, paint);

                if (lineCursor[0]) {
                    if (i == 1) {
                        float dx = Math.abs(posLineCursorX[0] - posLineCursorX[1]);
                        float dy = Math.abs(posLineCursorY[0] - posLineCursorY[1]);
                        String strDeltaX = "dX: ";
                        strDeltaX = strDeltaX + String.valueOf(Math.floor(dx * 100) / 100);
                        String strDeltaY = "dY: ";
                        strDeltaY = strDeltaY + String.valueOf(Math.floor(dy * 100) / 100);
                        canvas.drawText(strDeltaX, touchCursor[i] + minus_len, topFieldPx + 10 + sizeFontChart + (sizeFontChart * 2 + 10) * (i + 1), paint);
                        canvas.drawText(strDeltaY, touchCursor[i] + minus_len, topFieldPx + 10 + (sizeFontChart * 2 + 5) + (sizeFontChart * 2 + 10) * (i + 1), paint);
                    }
                }
            }
        }
    }

    /**
     * A 9-element list with flag 1 holds min, max, peak-to-peak, average, RMS, frequency, period
     * and duty. A 4-element list with flag 1 holds frequency, period and duty, drawn in the D1..D4
     * band of series pPos. Frequency is shown times 1000, so 0.05 prints as 50.0.
     */
    private void DrawMathData(Canvas canvas, Paint paint, ArrayList<Double> pDataM, int pPos) {

        if (pDataM != null) {
            if (pDataM.size() == 9 && pDataM.get(0) == 1) {
                String strMinData = "Vmin: " + String.format("%.4f", pDataM.get(1));

                String strMaxData = "Vmax: " + String.format("%.4f", pDataM.get(2));

                String strVpp = "Vp-p: " + String.format("%.4f", pDataM.get(3));

                String strVAvrg = "Vavr: " + String.format("%.4f", pDataM.get(4));

                String strVRms = "Vrms: " + String.format("%.4f", pDataM.get(5));

                String strFreq = "";
                String strPeriod = "";

                // A zero frequency has no period, so "-" is printed instead of dividing.
                if (pDataM.get(6) == 0) {
                    strFreq = "Freq: 0.0";
                    strPeriod = "Cycl: " + "-" + " ms";
                } else {
                    strFreq = "Freq: " + String.format("%.1f", pDataM.get(6) * 1000);
                    strPeriod = "Cycl: " + String.format("%.4f", pDataM.get(7)) + " ms";
                }

                String strDuty = "Duty: " + String.format("%.1f", pDataM.get(8)) + " %";

                if (pPos == 0) {
                    // Matches DrawOscInfoData, which shows channel B in the first slot when
                    // configCh is 2.
                    if (configCh == 2)
                        paint.setColor(Color.BLUE);
                    else
                        paint.setColor(Color.rgb(187, 0,0));
                    paint.setTextSize(sizeFontChart);
                    canvas.drawText(strMinData, leftFieldPx + 20, sizeFontChart * 2.5f + 30, paint);
                    canvas.drawText(strMaxData, leftFieldPx + 20, sizeFontChart * 4 + 30, paint);
                    canvas.drawText(strVpp, leftFieldPx + 20, sizeFontChart * 5.5f + 30, paint);
                    canvas.drawText(strVAvrg, leftFieldPx + 20, sizeFontChart * 7 + 30, paint);
                    canvas.drawText(strVRms, leftFieldPx + 20, sizeFontChart * 8.5f + 30, paint);
                    canvas.drawText(strFreq, leftFieldPx + 20, sizeFontChart * 10 + 30, paint);
                    canvas.drawText(strPeriod, leftFieldPx + 20, sizeFontChart * 11.5f + 30, paint);
                    canvas.drawText(strDuty, leftFieldPx + 20, sizeFontChart * 13 + 30, paint);
                    // Moves series 1's column 11 font sizes to the right. Series 1 resets it to 0
                    // so the next frame starts from the left again.
                    shiftMathData = sizeFontChart * 11;
                } else if (pPos == 1) {
                    paint.setColor(Color.BLUE);
                    paint.setTextSize(sizeFontChart);
                    canvas.drawText(strMinData, leftFieldPx + 20 + shiftMathData, sizeFontChart * 2.5f + 30, paint);
                    canvas.drawText(strMaxData, leftFieldPx + 20 + shiftMathData, sizeFontChart * 4 + 30, paint);
                    canvas.drawText(strVpp, leftFieldPx + 20 + shiftMathData, sizeFontChart * 5.5f + 30, paint);
                    canvas.drawText(strVAvrg, leftFieldPx + 20 + shiftMathData, sizeFontChart * 7 + 30, paint);
                    canvas.drawText(strVRms, leftFieldPx + 20 + shiftMathData, sizeFontChart * 8.5f + 30, paint);
                    canvas.drawText(strFreq, leftFieldPx + 20 + shiftMathData, sizeFontChart * 10 + 30, paint);
                    canvas.drawText(strPeriod, leftFieldPx + 20 + shiftMathData, sizeFontChart * 11.5f + 30, paint);
                    canvas.drawText(strDuty, leftFieldPx + 20 + shiftMathData, sizeFontChart * 13 + 30, paint);
                    shiftMathData = 0;
                }
            } else if (pDataM.size() == 4 && pDataM.get(0) == 1) {
                String strFreq = "";
                String strPeriod = "";
                if (pDataM.get(1) == 0) {
                    strFreq = "Freq: 0.0";
                    strPeriod = "Cycl: " + "-" + " ms";
                } else {
                    strFreq = "Freq: " + String.format("%.1f", pDataM.get(1) * 1000);
                    strPeriod = "Cycl: " + String.format("%.4f", pDataM.get(2)) + " ms";
                }

                String strDuty = "Duty: " + String.format("%.1f", pDataM.get(3)) + " %";

                if (pPos == 0) {
                    paint.setColor(Color.rgb(187, 0,0));
                    paint.setTextSize(sizeFontChart);
                    canvas.drawText(strFreq, leftFieldPx + 20, sizeFontChart * 1.5f + heightPy - bottomFieldPx - stepGridYD, paint);
                    canvas.drawText(strPeriod, leftFieldPx + 20, sizeFontChart * 3 + heightPy - bottomFieldPx - stepGridYD, paint);
                    canvas.drawText(strDuty, leftFieldPx + 20, sizeFontChart * 4.5f + heightPy - bottomFieldPx - stepGridYD, paint);
                    shiftMathData = 0;
                }
                if (pPos == 1) {
                    paint.setColor(Color.BLUE);
                    paint.setTextSize(sizeFontChart);
                    canvas.drawText(strFreq, leftFieldPx + 20, sizeFontChart * 1.5f + heightPy - bottomFieldPx - stepGridYD * 2, paint);
                    canvas.drawText(strPeriod, leftFieldPx + 20, sizeFontChart * 3 + heightPy - bottomFieldPx - stepGridYD * 2, paint);
                    canvas.drawText(strDuty, leftFieldPx + 20, sizeFontChart * 4.5f + heightPy - bottomFieldPx - stepGridYD * 2, paint);
                } else if (pPos == 2) {
                    paint.setColor(Color.rgb(0, 144, 0));
                    paint.setTextSize(sizeFontChart);
                    canvas.drawText(strFreq, leftFieldPx + 20 + shiftMathData, sizeFontChart * 1.5f + heightPy - bottomFieldPx - stepGridYD * 3, paint);
                    canvas.drawText(strPeriod, leftFieldPx + 20 + shiftMathData, sizeFontChart * 3 + heightPy - bottomFieldPx - stepGridYD * 3, paint);
                    canvas.drawText(strDuty, leftFieldPx + 20 + shiftMathData, sizeFontChart * 4.5f + heightPy - bottomFieldPx - stepGridYD * 3, paint);
                } else if (pPos == 3) {
                    paint.setColor(Color.rgb(96, 0, 176));
                    paint.setTextSize(sizeFontChart);
                    canvas.drawText(strFreq, leftFieldPx + 20 + shiftMathData, sizeFontChart * 1.5f + heightPy - bottomFieldPx - stepGridYD * 4, paint);
                    canvas.drawText(strPeriod, leftFieldPx + 20 + shiftMathData, sizeFontChart * 3 + heightPy - bottomFieldPx - stepGridYD * 4, paint);
                    canvas.drawText(strDuty, leftFieldPx + 20 + shiftMathData, sizeFontChart * 4.5f + heightPy - bottomFieldPx - stepGridYD * 4, paint);
                }
            }
        }

    }

    /**
     * Only element 0 of each info array is read. An empty first element hides that label, and the
     * channel B label moves right only when the first label was drawn.
     */
    private void DrawOscInfoData(Canvas canvas, Paint paint) {

        paint.setStrokeWidth(2);

        shiftInfoData = 0;

        if (!"".equals(oscConfChA[0])) {
            String str1;
            if (configCh == 2) {
                paint.setColor(Color.BLUE);
                str1 = "CH B: " + oscConfChB[0];
            } else {
                str1 = "CH A: " + oscConfChA[0];
                paint.setColor(Color.rgb(187, 0,0));
            }
            paint.setTextSize(sizeFontChart);
            canvas.drawText(str1, leftFieldPx + 20, sizeFontChart * 1 + 30, paint);
            shiftInfoData = sizeFontChart * 11;
        }
        if (!"".equals(oscConfChB[0])) {
            String str2 = "CH B: " + oscConfChB[0];
            paint.setColor(Color.BLUE);
            paint.setTextSize(sizeFontChart);
            canvas.drawText(str2, leftFieldPx + 20 + shiftInfoData, sizeFontChart * 1 + 30, paint);
        }
    }

    /**
     * Shows the value of one grid division. Range 0..1000 over 10 divisions gives "100.0 ms", and
     * markY 0.25 gives "250.0 mV".
     */
    private void DrawStringScaleXY(Canvas canvas, Paint paint) {

        float markX = 0;
        float markY = 0;

        String strPicScaleX = "";
        String strPicScaleY = "";

        markX = (xMax - xMin) / nStepGridX;
        markY = (yMax - yMin) / nStepGridY;

        paint.setTextSize(sizeFontChart);
        paint.setColor(Color.GRAY);

        if (oscMode == 0) {
            if (markX < 1)
                strPicScaleX = (Math.round(markX * 10 * 1000) / 10f) + " us";
            else if (markX < 1000)
                strPicScaleX = (Math.round(markX * 10) / 10f) + " ms";
            else
                strPicScaleX = (Math.round(markX * 10 / 1000) / 10f) + " s";

            if (markY < 1)
                strPicScaleY = (Math.round(markY * 10 * 1000) / 10f) + " mV";
            else
                strPicScaleY = (Math.round(markY * 10) / 10f) + " V";

            canvas.drawText(strPicScaleY, leftFieldPx + 20, heightPy - 50, paint);
            canvas.drawText(strPicScaleX, leftFieldPx + 20 + stepGridX, heightPy - 50, paint);
        }

        // Mode 1 labels X in Hz/kHz, and Y in dB when fftScale is nonzero. Mode 2 labels X only.
        if (oscMode == 1) {
            if (markX < 1000)
                strPicScaleX = (Math.round(markX * 10) / 10f) + " Hz";
            else if (markX >= 1000)
                strPicScaleX = (Math.round(markX * 10 / 1000) / 10f) + " kHz";

            if (fftScale == 0) {
                if (markY < 1)
                    strPicScaleY = (Math.round(markY * 10 * 1000) / 10f) + " mV";
                else
                    strPicScaleY = (Math.round(markY * 10) / 10f) + " V";
            } else
                strPicScaleY = (Math.round(markY * 10) / 10f) + " dB";

            canvas.drawText(strPicScaleY, leftFieldPx + 20, heightPy - 50, paint);
            canvas.drawText(strPicScaleX, leftFieldPx + 20 + stepGridX, heightPy - 50, paint);
        } else if (oscMode == 2) {
            if (markX < 1)
                strPicScaleX = (Math.round(markX * 10 * 1000) / 10f) + " us";
            else if (markX < 1000)
                strPicScaleX = (Math.round(markX * 10) / 10f) + " ms";
            else
                strPicScaleX = (Math.round(markX * 10 / 1000) / 10f) + " s";

            canvas.drawText(strPicScaleX, leftFieldPx + 20, heightPy - 50, paint);
        }
    }

    /**
     * Returns posCursorX itself, so after the first frame posLineCursorX and posCursorX are the
     * same array. pLineCursorX is touchCursor, so the sentinel is replaced in place.
     */
    private float[] DrawCursorX(float[] pLineCursorX, Canvas canvas, Paint paint) {
        for (int i = 0; i < numlineCursor; i++) {
            if (lineCursor[i]) {
                // Float.MIN_VALUE marks a cursor that was never positioned. It is placed mid-plot
                // instead: with width 548 and margins 48/20, that is (548+48-20)/2 = 288 px.
                if (pLineCursorX[i] == Float.MIN_VALUE)
                    pLineCursorX[i] = (widthPx + leftFieldPx - rightFieldPx) / 2;
                canvas.clipRect(leftFieldPx, heightPy - bottomFieldPx, widthPx - rightFieldPx, topFieldPx);
                paint.setStrokeWidth(2);
                paint.setColor(colorCursor[i]);
                canvas.drawLine(pLineCursorX[i], topFieldPx, pLineCursorX[i], heightPy - bottomFieldPx, paint);
                posCursorX[i] = ConvertToPhysicalX(pLineCursorX[i]);
            }
        }
        return posCursorX;
    }

    /**
     * For each shown cursor, finds the bracketing samples in its attached series and interpolates
     * Y linearly. For example, (10,1) and (20,3) with cursor X 15 give Y 2. Each
     * attachCursorToSeries entry must stay below the series count, including after RemoveSeries.
     */
    private float[] DrawCursorY(ArrayList<Series> pData, Canvas canvas, Paint paint) {
        if (pData.size() > 0) {
            ArrayList<Float> pTempDataX;
            ArrayList<Float> pTempDataY;
            int pos;
            int index;
            float posY_mid;
            float posX1;
            float posX2;
            float posY1;
            float posY2;
            float posYFirst;
            float posYLast;

            for (int i = 0; i < numlineCursor; i++) {
                pTempDataX = pData.get(attachCursorToSeries[i]).GetDataX();
                pTempDataY = pData.get(attachCursorToSeries[i]).GetDataY();
                if (pTempDataX.size() > 1) {
                    if (lineCursor[i]) {
                        pos = pTempDataX.size() - 1;
                        posX1 = pTempDataX.get(0);
                        posX2 = pTempDataX.get(pos - 1);
                        posYFirst = pTempDataY.get(0);
                        posYLast = pTempDataY.get(pos - 1);
                        index = FindArrayPosition(pTempDataX, pos, posCursorX[i], posX1, posX2);
                        posX1 = pTempDataX.get(index);
                        posX2 = pTempDataX.get(index + 1);
                        posY1 = pTempDataY.get(index);
                        posY2 = pTempDataY.get(index + 1);

                        // Interpolation happens only in the interior. Index 0 takes the first
                        // sample, and the tail takes the sample at pos-1, so the last element is
                        // never used.
                        if (index > 0 && index < pos - 2) {
                            posY_mid = (posCursorX[i] - posX1) * (posY2 - posY1) / (posX2 - posX1) + posY1;
                            posCursorY[i] = posY_mid;
                        } else if (index == 0)
                            posCursorY[i] = posYFirst;
                        else
                            posCursorY[i] = posYLast;

                        paint.setStrokeWidth(2);
                        paint.setColor(colorCursor[i]);
                        // The horizontal cursor line is placed on the scale of the series' axis.
                        int yCursor = pData.get(attachCursorToSeries[i]).GetAxisRight() ? ConvertToPixelRightY(posCursorY[i]) : ConvertToPixelY(posCursorY[i]);
                        canvas.drawLine(leftFieldPx, yCursor, widthPx - rightFieldPx, yCursor, paint);

                    }
                }
            }
        }
        return posCursorY;
    }

    /**
     * Expects X in ascending order. The first guess assumes even spacing: with pSize 100, values
     * 0..99 and pVal 50, start = 100*50/100 = 50. A linear walk then settles on start with
     * pArray[start] <= pVal < pArray[start+1]. The +1 in the divisor avoids dividing by zero when
     * first and last X are equal.
     */
    private int FindArrayPosition(ArrayList<Float> pArray, int pSize, float pVal, float pVal1, float pVal2) {
        int start = (int) ((pSize) * (pVal - pVal1) / (pVal2 - pVal1 + 1));
        int end = pSize - 2;

        // Clamped to end first, so a series of two points (pSize 1, end -1) still gives 0.
        if (start > end)
            start = end;
        if (start < 0)
            start = 0;

        try {
            if (pVal < pArray.get(start)) {
                for (int i = start; i > 0; i--) {
                    if (pVal > pArray.get(i)) {
                        start = i;
                        break;
                    }
                }
            } else {
                // The walk stops below pSize, so a result of i-1 is at most pSize-2 and the
                // caller's index+1 stays inside the searched range.
                for (int i = start; i < pSize; i++) {
                    if (pVal < pArray.get(i)) {
                        start = i - 1;
                        break;
                    }
                }
            }
            start = start >= 0 ? start : 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return start;
    }

    /**
     * Fits the X window from the first to the second-to-last sample.
     */
    private void AutoScaleX(ArrayList<Float> pData) {
        if (pData.size() > 1) {
            xMin = pData.get(0);
            xMax = pData.get(pData.size() - 2);
        }
    }

    private void AutoScaleY(ArrayList<Float> pData) {
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;

        for (int i = 0; i < pData.size() - 1; i++) {
            if (pData.get(i) > max)
                max = pData.get(i);
            if (pData.get(i) < min)
                min = pData.get(i);
        }

        // Pads the data span by 10% on each side: data 0..2 gives -0.2..2.2. Constant data is
        // padded by 1.
        float margin = (max - min) / 10.0f;
        if (margin == 0) margin = 1;
        yMin = min - margin;
        yMax = max + margin;
    }

    private void AutoScaleRightY(ArrayList<Float> pData) {
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;

        for (int i = 0; i < pData.size() - 1; i++) {
            if (pData.get(i) > max)
                max = pData.get(i);
            if (pData.get(i) < min)
                min = pData.get(i);
        }

        float margin = (max - min) / 10.0f;
        if (margin == 0) margin = 1;
        yMinAxisRight = min - margin;
        yMaxAxisRight = max + margin;
    }

    /**
     * Called from onTouchEvent on every press, so click handling and accessibility tools see the
     * touch as a click.
     */
    @Override
    public boolean performClick(){
        super.performClick();
        return true;
    }

    /**
     * Always returns true so that later pointer events of the gesture keep arriving. fingers is
     * indexed like the event's pointer indexes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int pointerId = event.getPointerId(event.getActionIndex());
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                performClick();
                fingers.add(event.getActionIndex(), new Finger(pointerId, (int) event.getX(), (int)event.getY()));
                // downX/downY always hold pointer 0. The second pointer's down position is stored
                // only on ACTION_POINTER_DOWN, and these anchor the pinch centre.
                downX = event.getX(0);
                downY = event.getY(0);
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    downX2 = event.getX(1);
                    downY2 = event.getY(1);
                }
                for (int i = 0; i < numlineCursor; i++) {
                    float th = widthPx /10;
                    // A touch within widthPx/10 of a shown cursor selects it. The selected cursor
                    // turns red and the others black.
                    if (downX > touchCursor[i] - th && downX < touchCursor[i] + th && lineCursor[i]) {
                        selectCursor = i;
                        colorCursor[0] = Color.BLACK;
                        colorCursor[1] = Color.BLACK;
                        colorCursor[i] = Color.RED;
                    }
                    // Any new touch restarts the hold timer used for placing and removing cursors.
                    timeShowCursor = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int len = event.getPointerCount();
                // When the pointer count has dropped, the last tracked finger is discarded so that
                // indexes match the event again.
                if (fingers.size() > len) {
                    fingers.remove(fingers.get(fingers.size() - 1));
                }
                for (int i = 0; i < len; i++)
                    fingers.get(i).SetNow((int)event.getX(i), (int)event.getY(i));
                CheckGestures();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends a cursor selection.
                if (fingers.size() == 2) {
                    colorCursor[0] = Color.BLACK;
                    colorCursor[1] = Color.BLACK;
                    selectCursor = -1;
                }
                // Lifting one of three fingers restores the default ranges and zoom factors set
                // through SetDefaultMinMaxX/Y.
                if (fingers.size() == 3) {
                    fZoom = 1;
                    fZoomX = 1;
                    fZoomY = 1;
                    xMin = xMinC;
                    xMax = xMaxC;
                    yMin = yMinC;
                    yMax = yMaxC;
                    touchX = 0;
                    touchY = 0;
                }
                fingers.remove(fingers.get(event.getActionIndex()));
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken away by the system or a parent leaves no finger behind.
                fingers.clear();
                break;
        }
        return true;
    }

    /**
     * With two tracked fingers this zooms. Otherwise one finger pans, places or removes a cursor,
     * or drags the selected cursor.
     */
    private void CheckGestures() {
        float powerOfPinch;
        Finger finger0 = fingers.get(0);
        if (fingers.size() == 2) {
            // Ratio of the two fingers' current spacing to their spacing before this move. It is
            // applied to the already-zoomed range, so successive move events multiply together.
            powerOfPinch = CheckDistance(finger0.GetNow(), fingers.get(1).GetNow()) / CheckDistance(finger0.GetBefore(), fingers.get(1).GetBefore());
            // The zoom centre comes from the down positions captured in onTouchEvent, not the
            // current finger positions. It therefore stays fixed for the whole pinch.
            float offset = (ConvertToPhysicalX(downX) + ConvertToPhysicalX(downX2)) / 2;
            float dxl = xMax - offset;
            float dxr = offset - xMin;

            float y2 = ConvertToPhysicalY(downY)+ConvertToPhysicalY(downY2);
            float offsetY = y2/2;
            float dyl = yMax - offsetY;
            float dyr = offsetY - yMin;

                // zoomXY selects the axes: 0 zooms both by the distance ratio, 1 zooms X by
                // horizontal spacing, 2 zooms Y by vertical spacing, and anything else zooms X and
                // Y separately. Dividing the centre-to-edge spans by the factor keeps the centre
                // in place. With 0..1000, centre 400 and factor 2, the range becomes 200..700.
                if (zoomXY == 0) {
                    fZoom = powerOfPinch;
                    xMin = offset - dxr / fZoom;
                    xMax = offset + dxl / fZoom;
                    yMin = offsetY - dyr / fZoom;
                    yMax = offsetY + dyl / fZoom;
                } else if (zoomXY == 1) {
                    int powerOfPinchX = finger0.GetNow().x - fingers.get(1).GetNow().x;
                    int powerOfPinchXold = finger0.GetBefore().x - fingers.get(1).GetBefore().x;
                    // A zero spacing would divide by zero, so the factor from the previous move is
                    // kept instead.
                    if (powerOfPinchX != 0 && powerOfPinchXold != 0) {
                        fZoomX = Math.abs((float) powerOfPinchX / powerOfPinchXold);
                    }
                    xMin = offset - dxr / fZoomX;
                    xMax = offset + dxl / fZoomX;
                } else if (zoomXY == 2){
                    int powerOfPinchY = finger0.GetNow().y - fingers.get(1).GetNow().y;
                    int powerOfPinchYold = finger0.GetBefore().y - fingers.get(1).GetBefore().y;
                    if (powerOfPinchY != 0 && powerOfPinchYold != 0) {
                        fZoomY = Math.abs((float) powerOfPinchY / powerOfPinchYold);
                    }
                    yMin = offsetY - dyr / fZoomY;
                    yMax = offsetY + dyl / fZoomY;
                } else {
                    int powerOfPinchX = finger0.GetNow().x - fingers.get(1).GetNow().x;
                    int powerOfPinchXold = finger0.GetBefore().x - fingers.get(1).GetBefore().x;

                    int powerOfPinchY = finger0.GetNow().y - fingers.get(1).GetNow().y;
                    int powerOfPinchYold = finger0.GetBefore().y - fingers.get(1).GetBefore().y;
                    if (powerOfPinchX != 0 && powerOfPinchXold != 0 && powerOfPinchY != 0 && powerOfPinchYold != 0) {
                        fZoomX = Math.abs((float) powerOfPinchX / powerOfPinchXold);
                        fZoomY = Math.abs((float) powerOfPinchY / powerOfPinchYold);
                    }
                    xMin = offset - dxr / fZoomX;
                    xMax = offset + dxl / fZoomX;
                    yMin = offsetY - dyr / fZoomY;
                    yMax = offsetY + dyl / fZoomY;
                }

        } else {
            // Panning happens only while no cursor is shown. offsetXY 1 pans X, 2 pans Y and 3
            // pans both. Subtracting the physical delta makes the content follow the finger.
            if (!lineCursor[0] && !lineCursor[1]) {
                if (offsetXY != 0) {
                    float deltaX = 0;
                    float deltaY = 0;
                    if (offsetXY == 1)
                        deltaX = ConvertToPhysicalX((float) finger0.GetNow().x) - ConvertToPhysicalX((float) finger0.GetBefore().x);
                    else if (offsetXY == 2)
                        deltaY = ConvertToPhysicalY((float) finger0.GetNow().y) - ConvertToPhysicalY((float) finger0.GetBefore().y);
                    else if (offsetXY == 3) {
                        deltaX = ConvertToPhysicalX((float) finger0.GetNow().x) - ConvertToPhysicalX((float) finger0.GetBefore().x);
                        deltaY = ConvertToPhysicalY((float) finger0.GetNow().y) - ConvertToPhysicalY((float) finger0.GetBefore().y);
                    }
                    xMin = xMin - deltaX;
                    xMax = xMax - deltaX;
                    yMin = yMin - deltaY;
                    yMax = yMax - deltaY;
                }
            }
            if (selectCursor == -1) {
                for (int i = 0; i < numlineCursor; i++) {
                    if (!lineCursor[i]) {
                        if (offsetXY == 0) {
                            // With offsetXY 0 movement is not measured, so the hold timer below
                            // runs even while the finger moves.
                            touchX = touchY = 0;
                        } else if (offsetXY == 1) {
                            touchX = finger0.GetNow().x - finger0.GetBefore().x;
                            touchY = 0;
                        } else if (offsetXY == 2) {
                            touchY = finger0.GetNow().y - finger0.GetBefore().y;
                        } else if (offsetXY == 3) {
                            touchX = finger0.GetNow().x - finger0.GetBefore().x;
                            touchY = finger0.GetNow().y - finger0.GetBefore().y;
                        }

                        if (touchX == 0 && touchY == 0) {
                            if (timeShowCursor == 0)
                                timeShowCursor = System.currentTimeMillis();
                            else if (timeShowCursor > 0) {
                                // A single finger held still for longer than timeOutShowCursor
                                // places hidden cursor i at the finger. The cursor is attached to
                                // the series whose Y at that X lies closest to the finger in
                                // pixels.
                                if (System.currentTimeMillis() - timeShowCursor > timeOutShowCursor && fingers.size() == 1) {
                                    touchCursor[i] = finger0.GetNow().x;

                                    colorCursor[i] = Color.RED;

                                    float xLogVal = 0;
                                    float xValF0 = 0;
                                    float xValF1 = 0;
                                    int xIndx = 0;
                                    int ep = 0;
                                    int curDelta = Integer.MAX_VALUE;
                                    int curDeltaTemp = 0;

                                    ArrayList<Float> pDataX;
                                    ArrayList<Float> pDataY;
                                    // attach the cursor to the series whose value is closest to the touch point
                                    for (int k = 0; k < seriesData.size(); k++) {
                                        pDataX = seriesData.get(k).GetDataX();
                                        pDataY = seriesData.get(k).GetDataY();
                                        ep = pDataX.size() - 1;
                                        if (ep > 0) {
                                            xLogVal = ConvertToPhysicalX(touchCursor[i]);
                                            xValF0 = pDataX.get(0);
                                            xValF1 = pDataX.get(ep - 1);
                                            xIndx = FindArrayPosition(pDataX, ep, xLogVal, xValF0, xValF1);
                                            curDeltaTemp = Math.abs(ConvertToPixelY(pDataY.get(xIndx)) - finger0.GetNow().y);
                                            if (curDeltaTemp < curDelta) {
                                                attachCursorToSeries[i] = k;
                                                curDelta = curDeltaTemp;
                                            }
                                        }
                                    }

                                    selectCursor = i;
                                    timeShowCursor = 0;
                                    lineCursor[i] = true;
                                }
                            }
                        } else
                            timeShowCursor = 0;
                    }
                }
            } else {
                // widthPx/10 is integer division, so 548 gives a 54 px grab band on each side of
                // the cursor.
                float th = widthPx / 10;
                if (finger0.GetNow().x > touchCursor[selectCursor] - th && finger0.GetNow().x < touchCursor[selectCursor] + th) {
                    float deltaX = finger0.GetNow().x - finger0.GetBefore().x;
                    touchCursor[selectCursor] = touchCursor[selectCursor] + deltaX;
                    // A dragged cursor is clamped to the plot area's horizontal extent.
                    if (touchCursor[selectCursor] > widthPx - rightFieldPx)
                        touchCursor[selectCursor] = widthPx - rightFieldPx;
                    if (touchCursor[selectCursor] < leftFieldPx)
                        touchCursor[selectCursor] = leftFieldPx;
                    if (deltaX == 0) {
                        if (timeShowCursor == 0)
                            timeShowCursor = System.currentTimeMillis();
                        else if (timeShowCursor > 0) {
                            // Holding a selected cursor still for longer than the timeout with one
                            // finger hides it and deselects it.
                            if (System.currentTimeMillis() - timeShowCursor > timeOutShowCursor && fingers.size() == 1) {
                                timeShowCursor = 0;
                                colorCursor[selectCursor] = Color.BLACK;
                                lineCursor[selectCursor] = false;
                                selectCursor = -1;
                            }
                        }
                    } else
                        timeShowCursor = 0;
                } else {
                    // Touching outside the grab band nudges the selected cursor 1 px toward the
                    // finger per move event, only when enabled.
                    if (movingOnToughtCursorX) {
                        if (finger0.GetNow().x > touchCursor[selectCursor])
                            SetMoveSelectedCursorX(1);
                        else
                            SetMoveSelectedCursorX(-1);
                    }
                }
            }
        }
    }

    /**
     * Euclidean distance between two points: (0,0) to (3,4) gives 5.
     */
    private float CheckDistance(Point p1, Point p2) {
        float distance;
        distance = (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
        return distance;
    }

    public int GetNumbersSeries() {
        return seriesData.size();
    }

    public void AttachSeries(Series pSeriesData) {
        this.seriesData.add(pSeriesData);
    }

    /**
     * Indexes at or past the count are ignored, while a negative index still reaches
     * ArrayList.remove. A cursor left past the last series goes back to the first.
     */
    public void RemoveSeries(int pId) {
        if (pId < seriesData.size()) {
            this.seriesData.remove(pId);
        }
        for (int i = 0; i < numlineCursor; i++)
            if (attachCursorToSeries[i] >= seriesData.size()) attachCursorToSeries[i] = 0;
    }

    /**
     * Takes references to the series' lists and paint, not copies. The series' X data also moves
     * the visible X window: ADD_XY scrolls it, and SET_XY snaps it once and then shifts it.
     */
    private void GetDataXY(Series pSeriesData) {
        boolean scaleXLinFlag;

        scaleXLinFlag = pSeriesData.GetTypeScale();
        typeData = pSeriesData.GetTypeData();
        dataX = pSeriesData.GetDataX();
        dataY = pSeriesData.GetDataY();
        paintPlot = pSeriesData.GetPaintPlot();
        axisRight = pSeriesData.GetAxisRight();
        SetRightAxisEn(axisRight);
        // Only the first series moves the window, so all series are drawn in the same one.
        if (pSeriesData != seriesData.get(0)) return;
        int pCurSize = dataX.size();

        // A change of data type forgets the remembered right end, so the next frame starts the
        // window logic afresh.
        if (typeData != typeDataOld) {
            typeDataOld = typeData;
            dataMaxNewX = 0;
        }

        if (pCurSize > 1) {
            // ADD_XY scrolls only once the second-to-last X passes xMax, and then by the growth
            // since the last frame. With window 0..1000 and that X moving from 990 to 1010, the
            // window shifts by 20 to 20..1020.
            if (typeData == Series.TypeData.ADD_XY) {
                dataMaxOldX = dataMaxNewX;
                dataMaxNewX = dataX.get(pCurSize - 2);

                if (dataX.get(pCurSize - 2) > xMax) {
                    float deltaX = dataMaxNewX - dataMaxOldX;
                    xMax = xMax + deltaX;
                    xMin = xMin + deltaX;
                }

            } else if (typeData == Series.TypeData.SET_XY) {
                // A dataMaxNewX of 0 marks the first frame after a reset. When the series' scale
                // flag is false, the window snaps to its first..last X. A last X of exactly 0
                // leaves dataMaxNewX at 0, so the next frame takes this branch again.
                if (dataMaxNewX == 0) {
                    dataMaxNewX = dataX.get(0);
                    dataMaxOldX = dataMaxNewX;
                    dataMaxNewX = dataX.get(pCurSize - 1);

                    if (scaleXLinFlag == false) {
                        xMax = dataX.get(pCurSize - 1);
                        xMin = dataX.get(0);
                    }
                } else {
                    // On later frames the window keeps its width and moves by how far the last X
                    // moved since the previous frame.
                    dataMaxOldX = dataMaxNewX;
                    dataMaxNewX = dataX.get(pCurSize - 1);

                    if (scaleXLinFlag == false) {
                        float deltaX = dataMaxNewX - dataMaxOldX;
                        xMax = xMax + deltaX;
                        xMin = xMin + deltaX;
                    }
                }
            }
        }
    }

    private void GetDataMath(Series pSeriesData) {
        dataM = pSeriesData.GetDataMath();
    }

    public void SetZoom(float pZoom) {
        fZoom = pZoom;
        fZoomX = pZoom;
        fZoomY = pZoom;
        {
            float MidX = (xMax + xMin) / 2;
            float LenMaxMidX = (xMax - xMin) / 2;
            xMin = MidX - (LenMaxMidX / fZoom);
            xMax = MidX + (LenMaxMidX / fZoom);
        }
        {
            float MidY = (yMax + yMin) / 2;
            float LenMaxMidY = (yMax - yMin) / 2;
            yMin = MidY - (LenMaxMidY / fZoom);
            yMax = MidY + (LenMaxMidY / fZoom);
        }
    }

    /**
     * Clearing dataMaxNewX makes the next SET_XY frame take its first-frame branch, which can snap
     * the window again.
     */
    public void SetMinMaxX(float min, float max) {
        dataMaxNewX = 0;
        xMin = min;
        xMax = max;

    }

    public void SetMinMaxY(float min, float max) {
        yMin = min;
        yMax = max;
    }

    /**
     * Stores the current window as the range restored by a three-finger release.
     */
    public void SetDefaultMinMaxX() {
        dataMaxNewX = 0;
        xMinC = xMin;
        xMaxC = xMax;
    }

    public void SetDefaultMinMaxY() {
        yMinC = yMin;
        yMaxC = yMax;
    }

    public void SetDefaultMinMaxX(float min, float max) {
        dataMaxNewX = 0;
        xMinC = min;
        xMaxC = max;

    }

    public void SetDefaultMinMaxY(float min, float max) {
        yMinC = min;
        yMaxC = max;
    }

    public void SetAxisRightMinMaxY(float min, float max) {
        yMinAxisRight = min;
        yMaxAxisRight = max;

    }

    public void SetStepGtidX(int pStepX) {
        nStepGridX = pStepX;
    }

    public void SetStepGtidY(int pStepY) {
        nStepGridY = pStepY;
    }

    public void SetColorGrid(int pColor) {
        colorGrid = pColor;
    }

    public void SetColorGridBackGround(int pColor) {
        colorGridBackGround = pColor;
    }

    public void SetColorAxisLeft(int pColor) {
        colorAxisL = pColor;
        paintAxisL.setColor(colorAxisL);
    }

    public void SetColorAxisRight(int pColor) {
        colorAxisR = pColor;
        paintAxisR.setColor(colorAxisR);
    }

    public void SetColorAxisBottom(int pColor) {
        colorAxisB = pColor;
        paintAxisB.setColor(colorAxisB);
    }

    public void SetAxisLeftType(int pFlag) {
        typeScaleAxisL = pFlag;
    }

    public void SetAxisLeftDim(String pDim) {
        strDimAxisL = pDim;
    }

    public void SetAxisBottomDim(String pDim) {
        strDimAxisB = pDim;
    }

    public void SetOscMode(int pMode) { oscMode = pMode; }

    public void SetFFTScale(int pScale) { fftScale = pScale; }

    /**
     * Recomputes only the left and bottom margins, based on the current xMin, so call this after
     * setting the X range. Font 20 gives left 60 and bottom 30, or 50 for timestamps.
     */
    public void SetSizeFontChart(int pSize) {
        sizeFontChart = pSize;
        leftFieldPx = sizeFontChart * 3;

        if (xMin > 1000000000000f) {
            bottomFieldPx = sizeFontChart * 2 + 10;
        } else {
            bottomFieldPx = sizeFontChart + 10;
        }
    }

    public void SetAutoScaleX(boolean autoXScaleEn) {
        autoScaleX = autoXScaleEn;
    }

    public void SetAutoScaleY(boolean autoYScaleEn) {
        autoScaleY = autoYScaleEn;
    }

    public void SetAutoScaleRightY(boolean autoRightYScaleEn) {
        autoScaleRightY = autoRightYScaleEn;
    }

    public void SetTriggerEn(boolean pTriggerEn) {
        triggerEn = pTriggerEn;
    }

    public void SetTriggerLevel(float pTriggerLevel) {
        triggerLevel = pTriggerLevel;
    }

    public void SetTriggerCh(int pTriggerCh) {
        triggerCh = pTriggerCh;
    }

    /**
     * 0 none, 1 X, 2 Y, 3 both. Any other value leaves both flags unchanged.
     */
    public void SetAutoScaleXY(int axis) {
        switch (axis) {
            case 0:
                autoScaleX = false;
                autoScaleY = false;
                break;
            case 1:
                autoScaleX = true;
                autoScaleY = false;
                break;
            case 2:
                autoScaleX = false;
                autoScaleY = true;
                break;
            case 3:
                autoScaleX = true;
                autoScaleY = true;
                break;
        }
    }

    /**
     * Only ever enables the right axis, widening the right margin to the left margin's width for
     * its labels. A later false leaves it on.
     */
    private void SetRightAxisEn(boolean pFlag) {
        if (pFlag) {
            rightAxisEn = pFlag;
            if (rightAxisEn)
                rightFieldPx = leftFieldPx;
            else
                rightFieldPx = topFieldPx;
        }
    }

    public void SetZoomXY(int mode) {
        zoomXY = mode;
    }

    public void SetOffsetXY(int mode) {
        offsetXY = mode;
    }

    /**
     * Hiding any cursor also clears the current selection. numCursor must be 0 or 1.
     */
    public void SetLineCursor(int numCursor,boolean enable) {
        if (enable == false && selectCursor != -1) {
            colorCursor[selectCursor] = Color.BLACK;
            selectCursor = -1;
        }
        this.lineCursor[numCursor] = enable;
    }

    public void SetLineCursor(boolean enable) {
        if (enable == false && selectCursor != -1) {
            colorCursor[selectCursor] = Color.BLACK;
            selectCursor = -1;
        }
        this.lineCursor[0] = enable;
    }

    /**
     * Takes a physical X and converts it with the current range. Returns false and does nothing
     * when no cursor is selected.
     */
    public boolean SetPosSelectedCursorX(float coursorPos) {
        boolean isselectCursor = false;
        if (selectCursor != -1) {
            this.touchCursor[selectCursor] = ConvertToPixelX(coursorPos);
            isselectCursor = true;
        }
        return isselectCursor;
    }

    /**
     * coef is in pixels and is not clamped to the plot.
     */
    public boolean SetMoveSelectedCursorX(int coef){
        boolean isselectCursor = false;
        if (selectCursor != -1) {
            this.touchCursor[selectCursor] = this.touchCursor[selectCursor] + coef;
            isselectCursor = true;
        }
        return isselectCursor;
    }

    /**
     * The cursor keeps this pixel position if the range changes later.
     */
    public void SetPosCursorX(int numCursor, float coursorPos){
        this.touchCursor[numCursor] = ConvertToPixelX(coursorPos);
    }

    public void SetConfigCh(int ch) {
        configCh = ch;
    }

    /**
     * Keeps the caller's array. It needs at least one element because element 0 is read every
     * frame.
     */
    public void SetOscInfoChA(String[] str){
        this.oscConfChA = str;
    }

    public void SetOscInfoChB(String[] str){
        this.oscConfChB = str;
    }

    public void SetMoveCursorX(int curs, int step){
        this.touchCursor[curs] = this.touchCursor[curs] + step;
    }

    public void SetMovingOnToughtCursorX(boolean movingState){
        this.movingOnToughtCursorX = movingState;
    }

    /**
     * Physical X from the most recent draw, or 0 before the first one.
     */
    public float GetPosCursorX(int numPos){
        return posLineCursorX[numPos];
    }

    public float GetPosCursorY(int numPos){
        return posLineCursorY[numPos];
    }


}
