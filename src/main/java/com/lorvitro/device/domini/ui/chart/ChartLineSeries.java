package com.lorvitro.device.domini.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A SurfaceView that draws attached Series as line plots on its own thread. It supports pinch
 * zoom, one-finger panning, a three-finger reset and up to two measuring cursors.
 */
public class ChartLineSeries extends SurfaceView
		implements SurfaceHolder.Callback {

	// Параметры отрисовки
	private float fZoom;                             // Масштаб изображения
	private float fZoomX, fZoomY;
	private float xMin;                              // Минимум графика по X
	private float xMax;                              // Максимум графика по X
	private float yMin;                              // Минимум графика по Y
	private float yMax;                              // Максимум графика по Y
	private float yMinAxisRight;                     // Минимум оси Y вправо
	private float yMaxAxisRight;                     // Максимум оси Y вправо
	private float xMinC;                             // Константа минимума графика по X
	private float xMaxC;                             // Константа максимума графика по X
	private float yMinC;                             // Константа минимума графика по Y
	private float yMaxC;                             // Константа максимума графика по Y
	private boolean autoScaleX;                      // Авто масштабирование по оси X
	private boolean autoScaleY;                      // Авто масштабирование по оси Y
	private boolean autoScaleRightY;                 // Авто масштабирование ось Y вправо
	private boolean axisRight;                       // Включение оси вправо
	private boolean rightAxisEn;                     // Отрисовка оси справа
	private boolean zoomXY;                          // Масштабирование оси Х и Y независемо друг от друга

	private Paint paintPlot, paintAxisL, paintAxisR; // Перо отрисовки данных и оси
	private int colorGrid;                           // Цвет сетки
	private int colorGridBackGround;                 // Фон сетки
	private int colorAxisL, colorAxisR;              // Цвет осей
	private int nStepGrid;                           // Количество делений
	private int sizeFontChart;                       // Размер шрифта осей
	private float bottomFieldPx;                     // Поле снизу
	private float rightFieldPx;                      // Поле справа
	private float leftFieldPx;                       // Поле слева
	private float topFieldPx;                        // Поле сверху
	private float stepGridX, stepGridY;

	// Параметры типа отображаемых данных
	private Series.TypeData typeData, typeDataOld;

	// Данные на отрисовку
	private ArrayList<Series> seriesData;            // Данные графика
	private ArrayList<Float> dataX, dataY;           // Данные на отрисовку
	private float dataMaxNewX;
	private float dataMaxOldX;
	private float shiftScale;

	// Линии курсоров
	private static int timeOutShowCursor = 2000;
	private long timeShowCursor;
	private boolean[] lineCursor;
	private float[] touchCursor, posCursorX, posCursorY, posLineCursorX, posLineCursorY;
	private int[] colorCursor, attachCursorToSeries;
	private int selectCursor;
	private boolean movingOnToughtCursorX;
	/**
	 * Must match the length of the cursor arrays created in ResetParameter.
	 */
	private static int numlineCursor = 2;

	// Параметры жестов пальцев
	private float touchX, touchY;
	private float downX, downY;
	private float downX2, downY2;
	private ArrayList<Finger> fingers;

	// Остальные параметры
	private Context contextView;
	private SurfaceHolder surfaceHolder;
	private ChartViewThread thread = null;
	private int widthPx, heightPy;

	public ChartLineSeries(Context context) {
		super(context);
		InitParameter(context);
	}

	public ChartLineSeries(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitParameter(context);
	}

	private void InitParameter(Context context) {
		SurfaceHolder holder = getHolder(); // инициализируем переменную-поверхность
		holder.addCallback(this);           // запоминаем себя в качестве ее обработчика
		this.surfaceHolder = holder;
		this.contextView = context;         // Передаем Context
		setFocusable(true);                 // Фокусируемся на поверхности (для отрисовки поверхности)

		dataMaxNewX = 0;

		fingers = new ArrayList<Finger>();

		// Before layout both sizes are 0; the real size arrives through surfaceChanged.
		heightPy = this.getHeight();
		widthPx = this.getWidth();

		ResetParameter();
	}

	private void ResetParameter() {
		seriesData = new ArrayList<>();
		typeData = Series.TypeData.SET_XY;
		zoomXY = false;
		autoScaleX = false;
		autoScaleY = false;
		autoScaleRightY = false;
		selectCursor = -1;

		// Масштаб изображения
		fZoom = 1;
		fZoomX = 1;
		fZoomY = 1;

		// Начальные параметры
		xMin = 0;
		xMinC = 0;
		xMax = 1000;
		xMaxC = 1000;
		yMin = -2;
		yMinC = -2;
		yMax = +2;
		yMaxC = +2;
		yMaxAxisRight = +2;
		yMinAxisRight = -2;

		// Перо отрисовки графика
		paintPlot = new Paint();
		paintAxisL = new Paint();
		paintAxisR = new Paint();

		colorAxisL = Color.BLUE;
		colorAxisR = Color.RED;
		paintAxisL.setColor(colorAxisL);
		paintAxisR.setColor(colorAxisR);

		colorGrid = Color.BLACK;
		colorGridBackGround = Color.LTGRAY;

		nStepGrid = 8;
		sizeFontChart = 16;

		rightFieldPx = 20;
		leftFieldPx = sizeFontChart * 3;
		topFieldPx = 20;
		bottomFieldPx = sizeFontChart + 10;

		dataX = new ArrayList<Float>();
		dataY = new ArrayList<Float>();

		axisRight = false;
		movingOnToughtCursorX = false;

		lineCursor = new boolean[]{false, false};
		timeShowCursor = 0;
		attachCursorToSeries = new int[]{0, 0};
		colorCursor = new int[]{Color.BLACK, Color.BLACK};
		posCursorX = new float[]{0, 0};
		posCursorY = new float[]{0, 0};
		posLineCursorX = new float[]{0, 0};
		posLineCursorY = new float[]{0, 0};
		touchCursor = new float[]{Float.MIN_VALUE, Float.MIN_VALUE};

	}

	// Создание нити
	public void ChartStartThread() {
		thread = new ChartViewThread(surfaceHolder);
		thread.SetRunning(true);
		thread.start();
	}

	// Уничтожение нити
	public void ChartStopThread() {
		// The join is retried after interruptions until the drawing thread has ended.
		if (thread != null) {
			boolean retry;
			thread.SetRunning(false);
			retry = true;
			while (retry) {
				try {
					thread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/*переопределение методов интрерфейса*/
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) { // Изменение поверности

		// Android calls surfaceChanged only after surfaceCreated has started the thread.
		thread.SetSurfaceSize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) { // Создание поверхности
		ChartStartThread();                             // Создаем нить
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { // Закрытие поверхности
		ChartStopThread();                              // Удаляем нить
	}

	// Перевод координат из физичеcких в пиксельные
	private int ConvertToPixelX(Float x) {
		// Maps physical X to pixels between the left and right margins. Example: widthPx 1000,
		// margins 48 and 20, range 0..1000: x = 500 gives 932 / 1000 * 500 + 48 = 514. xMax must
		// differ from xMin.
		return Math.round((widthPx - rightFieldPx - leftFieldPx) / (xMax - xMin) * (x - xMin) + leftFieldPx);
	}

	private float ConvertToPhysicalX(Float x) {
		// Inverse of ConvertToPixelX without rounding; with the figures above, 514 maps back to
		// 500.
		return (xMax - xMin) * (x - leftFieldPx) / (widthPx - rightFieldPx - leftFieldPx) + xMin;
	}

	private int ConvertToPixelY(Float y) {
		// Pixel rows grow downward, so larger values get smaller rows. Example: heightPy 500, top
		// 20, bottom 26, range -2..2: y = 0 gives 500 - 454 / 4 * 2 - 26 = 247.
		return Math.round(heightPy - (heightPy - topFieldPx - bottomFieldPx) / (yMax - yMin) * (y - yMin) - bottomFieldPx);
	}

	private float ConvertToPhysicalY(Float y) {
		return (heightPy - bottomFieldPx - y) * (yMax - yMin) / (heightPy - topFieldPx - bottomFieldPx) + yMin;
	}

	private int ConvertToPixelRightY(Float y) {
		// Same mapping as ConvertToPixelY, but against the right-axis range.
		return Math.round(heightPy - (heightPy - topFieldPx - bottomFieldPx) / (yMaxAxisRight - yMinAxisRight) * (y - yMinAxisRight) - bottomFieldPx);
	}

	private float ConvertToPhysicalRightY(Float y) {
		return (heightPy - bottomFieldPx - y) * (yMaxAxisRight - yMinAxisRight) / (heightPy - topFieldPx - bottomFieldPx) + yMinAxisRight;
	}

	// Функция отрисовки координатной сетки
	private void DrawGrid(Canvas canvas, Paint paintGrid) {
		float xPlot, yPlot;
		xPlot = leftFieldPx;
		yPlot = topFieldPx;
		// stepGridX and stepGridY are set here and read by both label methods, so the grid must be
		// laid out before any labels are drawn.
		stepGridX = (widthPx - xPlot - rightFieldPx) / nStepGrid;
		stepGridY = (heightPy - bottomFieldPx - yPlot) / nStepGrid;

		paintGrid.setColor(colorGrid);
		paintGrid.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
		paintGrid.setStrokeWidth(1);
		// Draws the nStepGrid - 1 inner lines. The outer frame is drawn last, solid and 3 px wide,
		// after the dash effect is removed.
		for (int i = 1; i < nStepGrid; i++) {
			xPlot = xPlot + stepGridX;
			yPlot = yPlot + stepGridY;
			canvas.drawLine(xPlot, heightPy - bottomFieldPx, xPlot, topFieldPx, paintGrid);
			canvas.drawLine(leftFieldPx, yPlot, widthPx - rightFieldPx, yPlot, paintGrid);
		}
		DrawAxisLabel(canvas, paintAxisL); // Подписи координатной сетки
		if (rightAxisEn)
			DrawAxisLabelRight(canvas, paintAxisR);// Подписи координатной сетки

		paintGrid.setPathEffect(null);
		paintGrid.setStrokeWidth(3);
		canvas.drawRect(leftFieldPx, heightPy - bottomFieldPx, widthPx - rightFieldPx, topFieldPx, paintGrid);
	}

	private void DrawAxisLabelRight(Canvas canvas, Paint paintLabel) {
		float stepAxisY;
		float minAxisY;

		paintLabel.setPathEffect(null);
		paintLabel.setStrokeWidth(0);
		paintLabel.setTextSize(sizeFontChart);

		// Подпись правой оси Y
		minAxisY = yMinAxisRight;
		stepAxisY = (yMaxAxisRight - yMinAxisRight) / nStepGrid;

		for (int i = 0; i < nStepGrid; i++) {
			canvas.drawText(((Float) ((float) (Math.floor(minAxisY * 100.f) / 100.f))).toString(), widthPx - rightFieldPx + 10, heightPy - bottomFieldPx - stepGridY * i, paintLabel);
			minAxisY = minAxisY + stepAxisY;
		}
	}

	private void DrawAxisLabel(Canvas canvas, Paint paintLabel) {
		float stepAxisX, stepAxisY;
		float minAxisX, minAxisY;

		paintLabel.setPathEffect(null);
		paintLabel.setStrokeWidth(0);
		paintLabel.setTextSize(sizeFontChart);

		// Подписи оси X и левой оси Y
		minAxisX = xMin;
		minAxisY = yMin;
		stepAxisX = (xMax - xMin) / nStepGrid;
		stepAxisY = (yMax - yMin) / nStepGrid;

		// Labels sit at steps 0..nStepGrid - 1, so the last value is not labelled. Values are
		// floored to two decimals: 1.239 shows as 1.23 and -1.231 as -1.24.
		for (int i = 0; i < nStepGrid; i++) {
			if (xMin > 1000000000000.f) {      // Если значения X похожи на время в миллисекундах, то отображаем
				long millis = (long) minAxisX;     // в формате дата-время
				String dT = String.valueOf(millis);
				SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yy\nHH:mm:ss", new Locale("ru", "RU"));
				String calendaryStr = formatter.format(new Date(millis));
				String arr[] = calendaryStr.split("\n", 2);
				// Date labels take two lines: the date at the bottom and the time one font height
				// above. SetSizeFontChart makes room for this only if xMin is already that large
				// when it is called.
				canvas.drawText(arr[0], leftFieldPx + stepGridX * i - 10, heightPy - 10, paintLabel);
				canvas.drawText(arr[1], leftFieldPx + stepGridX * i - 10, heightPy - 10 - sizeFontChart, paintLabel);
			} else
				canvas.drawText(((Float) (float) (Math.floor(minAxisX * 100.f) / 100.f)).toString(), leftFieldPx + stepGridX * i - 10, heightPy - 10, paintLabel);

			canvas.drawText(((Float) (float) (Math.floor(minAxisY * 100.f) / 100.f)).toString(), 10, heightPy - bottomFieldPx - stepGridY * i, paintLabel);

			minAxisX = minAxisX + stepAxisX;
			minAxisY = minAxisY + stepAxisY;
		}
	}

	// Функция отрисовки графика на холсте
	private void DrawPlot(ArrayList<Float> x, ArrayList<Float> y, Canvas canvasPlot) {
		float xPrev, yPrev;

		// The last element is never drawn. Each segment joins point i to point i + 1, for i from
		// startX up to size - 3.
		int startX = 0, sizeX = x.size() - 2;

		canvasPlot.clipRect(leftFieldPx, heightPy - bottomFieldPx, widthPx - rightFieldPx, topFieldPx);
		// Drawing starts at the first point whose X exceeds xMin. If no such point is found, it
		// starts at 0.
		for (int i = 0; i < sizeX; i++) {
			if (x.get(i) > xMin) {
				startX = i;
				break;
			}
		}
		if (!axisRight)
			for (int i = startX; i < sizeX; i++) { // ДОРАБОТАТЬ: Если графика не видно, то запоминать последние данные
				xPrev = ConvertToPixelX(x.get(i));
				yPrev = ConvertToPixelY(y.get(i));
				canvasPlot.drawLine(xPrev, yPrev, ConvertToPixelX(x.get(i + 1)), ConvertToPixelY(y.get(i + 1)), paintPlot);
			}
		else
			for (int i = startX; i < sizeX; i++) { // ДОРАБОТАТЬ: Если графика не видно, то запоминать последние данные
				xPrev = ConvertToPixelX(x.get(i));
				yPrev = ConvertToPixelRightY(y.get(i));
				canvasPlot.drawLine(xPrev, yPrev, ConvertToPixelX(x.get(i + 1)), ConvertToPixelRightY(y.get(i + 1)), paintPlot);
			}
	}

	// Отрисовка позиции курсора
	private void DrawCursorPosition(Canvas canvasPlot, Paint paintPlot) {
		int offsetXLabel;
		String stringXLable, stringYLable;

		for (int i = 0; i < numlineCursor; i++) {  // Обрабатываем линии курсоров
			offsetXLabel = sizeFontChart;
			if (lineCursor[i]) {                    // проверка выбранной линии на печать
				stringXLable = "X: " + String.valueOf(Math.floor(posLineCursorX[i] * 100.f) / 100.d);
				stringYLable = "Y: " + String.valueOf(Math.floor(posLineCursorY[i] * 100.f) / 100.d);
				// On the right half of the view, the readout moves left of the cursor by an
				// estimated text width of 3/5 of the font size per character. "X: 12.34" at size
				// 16 shifts 8 * 16 * 3 / 5 = 76 px.
				if (touchCursor[i] > widthPx / 2)
					offsetXLabel = -stringXLable.length() * sizeFontChart * 3 / 5;
				paintPlot.setColor(colorCursor[i]);
				paintPlot.setTextSize(sizeFontChart);
				canvasPlot.drawText(stringXLable, touchCursor[i] + offsetXLabel, topFieldPx + 10 + sizeFontChart + (sizeFontChart * 2 + 10) * i, paintPlot);
				canvasPlot.drawText(stringYLable, touchCursor[i] + offsetXLabel, topFieldPx + 10 + (sizeFontChart * 2 + 5) + (sizeFontChart * 2 + 10) * i, paintPlot);

				// The dX/dY readout goes one block below cursor 1's readout; each block is 2 *
				// sizeFontChart + 10 px tall.
				if (lineCursor[0] && (i == 1)) { // Если включены оба курсора
					// Рассчитывем разницу между курсорами
					float dX = Math.abs(posLineCursorX[0] - posLineCursorX[1]);
					float dY = Math.abs(posLineCursorY[0] - posLineCursorY[1]);

					stringXLable = "dX: " + String.valueOf(Math.floor(dX * 100.f) / 100.d);
					stringYLable = "dY: " + String.valueOf(Math.floor(dY * 100.f) / 100.d);
					canvasPlot.drawText(stringXLable, touchCursor[i] + offsetXLabel, topFieldPx + 10 + sizeFontChart + (sizeFontChart * 2 + 10) * (i + 1), paintPlot);
					canvasPlot.drawText(stringYLable, touchCursor[i] + offsetXLabel, topFieldPx + 10 + (sizeFontChart * 2 + 5) + (sizeFontChart * 2 + 10) * (i + 1), paintPlot);
				}
			}
		}
	}

	// Функция отрисовки курсора по оси X
	private float[] DrawCursorX(float[] xC, Canvas canvasPlot, Paint paintPlot) {
		for (int i = 0; i < numlineCursor; i++) { // Обрабатываем линии курсоров
			if (lineCursor[i]) {                    // проверка выбранной линии на печать
				// Float.MIN_VALUE is the smallest positive float and marks a cursor that was never
				// placed. Such a cursor goes to the centre of the plot area, (widthPx +
				// leftFieldPx - rightFieldPx) / 2. The value is written back into the passed
				// array, which is touchCursor.
				if (xC[i] == Float.MIN_VALUE)
					xC[i] = (widthPx + leftFieldPx - rightFieldPx) / 2;
				// The clip is not restored within the frame, so everything drawn after this point
				// in the frame, including labels and the fps text, is confined to the plot area.
				canvasPlot.clipRect(leftFieldPx, heightPy - bottomFieldPx, widthPx - rightFieldPx, topFieldPx);
				paintPlot.setStrokeWidth(2);
				paintPlot.setColor(colorCursor[i]);
				canvasPlot.drawLine(xC[i], topFieldPx, xC[i], heightPy - bottomFieldPx, paintPlot);
				posCursorX[i] = ConvertToPhysicalX(xC[i]);
			}
		}
		// Returns the field array itself, so posLineCursorX ends up being the same array as
		// posCursorX.
		return posCursorX;
	}

	// Функция отрисовки линии курсора по оси Y
	private float[] DrawCursorY(ArrayList<Series> s, Canvas canvasPlot, Paint paintPlot) {
		float xCursor;

		ArrayList<Float> fX, fY;
		int sizeX;

		// Обрабатываем сдедующие параметры
		if (s.size() > 0)
			for (int i = 0; i < numlineCursor; i++) { //лины курсора
				// attachCursorToSeries[i] must index an existing series for both cursors, shown or
				// not, because the data is read before lineCursor is checked.
				fX = s.get(attachCursorToSeries[i]).GetDataX();  // Получаем данные по оси X
				fY = s.get(attachCursorToSeries[i]).GetDataY();  // Получаем данные по оси Y
				if (fX.size() > 1) {                 // проверка на присутствие данных
					if (lineCursor[i]) {                  // проверка выбранной линии на печать

						sizeX = fX.size() - 1;

						float fXStart = fX.get(0), fXEnd = fX.get(sizeX - 1);
						float fYStart = fY.get(0), fYEnd = fY.get(sizeX - 1);

						xCursor = posCursorX[i];

						// Reads posCursorX, which DrawCursorX fills earlier in the same frame.
						int fPos = FindArrayPosition(fX, sizeX, xCursor, fXStart, fXEnd);
						// Interpolation example: points (10, 1) and (20, 3) with the cursor at 15
						// give 1 + 5 * 2 / 10 = 2. At fPos 0 the first Y is used; from sizeX - 2
						// upward, the Y at sizeX - 1 is used.
						float fPosXB = fX.get(fPos);
						float fPosXE = fX.get(fPos + 1);
						float fPosYB = fY.get(fPos);
						float fPosYE = fY.get(fPos + 1);

						// Линейная интерполяция между соседними точками, на краях - крайние значения
						if (fPos > 0 && fPos < sizeX - 2)
							posCursorY[i] = fPosYB + (xCursor - fPosXB) * (fPosYE - fPosYB) / (fPosXE - fPosXB);
						else if (fPos == 0)
							posCursorY[i] = fYStart;
						else
							posCursorY[i] = fYEnd;

						paintPlot.setStrokeWidth(2);
						paintPlot.setColor(colorCursor[i]);
						// The horizontal line uses the scale of the axis that the series is drawn on.
						int yCursor = s.get(attachCursorToSeries[i]).GetAxisRight() ? ConvertToPixelRightY(posCursorY[i]) : ConvertToPixelY(posCursorY[i]);
						canvasPlot.drawLine(leftFieldPx, yCursor, widthPx - rightFieldPx, yCursor, paintPlot);

					}
				}
			}
		return posCursorY;
	}

	// Выполняем упрощенный поиск позиции элемента в массиве
	private int FindArrayPosition(ArrayList<Float> matrix, int sizeMatrix, float searchX, float valStart, float valEnd) {
		int fPos;
		// The index is first guessed by assuming evenly spaced X values, then corrected by a scan.
		// Example: sizeMatrix 100, valStart 0, valEnd 99 and searchX 50 give (int)(100 * 50 / 100)
		// = 50.
		fPos = (int) (sizeMatrix * (searchX - valStart) / (valEnd - valStart + 1.f)); // Рассчитываем примерное расположение точки по оси X
		// The result is at most sizeMatrix - 2, so callers can read both fPos and fPos + 1, and at
		// least 0, also for a series of two points (sizeMatrix 1).
		if (fPos > sizeMatrix - 2) fPos = sizeMatrix - 2;  // корректируем
		if (fPos < 0) fPos = 0;                          // Если получились отрицательные данные, то
		try {
			// Scans back from the guess to the last point below searchX, or forward to the point
			// before the first one above it. The X data is expected to be ascending.
			if (searchX < matrix.get(fPos)) {
				for (int i = fPos; i > 0; i--) {
					if (searchX > matrix.get(i)) {
						fPos = i;
						break;
					}
				}
			} else {
				for (int i = fPos; i < sizeMatrix; i++) {
					if (searchX < matrix.get(i)) {
						fPos = i - 1;
						break;
					}
				}
			}
			if (fPos < 0) fPos = 0;   // защита от отрицательных значений при крайних точках
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the scan throws, the stack trace is printed and the clamped estimate is returned as
		// it is.
		return fPos;
	}

	private void AutoScaleX(ArrayList<Float> x) {
		if (x.size() > 1) {
			xMin = x.get(0);
			// Uses the second-to-last X as the right edge, matching the points DrawPlot draws.
			xMax = x.get(x.size() - 2);
		}
	}

	private void AutoScaleY(ArrayList<Float> y) {
		float yMax, yMin, margin;
		yMax = -Float.MAX_VALUE;
		yMin = Float.MAX_VALUE;
		// The last value is skipped. A 10 percent margin is added on each side: values 0..10 give
		// yMin -1 and yMax 11. Constant data gets a margin of 1. Fewer than two values leave
		// infinite bounds in reverse order.
		for (int i = 0; i < y.size() - 1; i++)
			if (y.get(i) > yMax) yMax = y.get(i);
		for (int i = 0; i < y.size() - 1; i++)
			if (y.get(i) < yMin) yMin = y.get(i);
		margin = (yMax - yMin) / 10;
		if (margin == 0) margin = 1;
		this.yMin = yMin - margin;
		this.yMax = yMax + margin;
	}

	/**
	 * Same rule as AutoScaleY, applied to the right-axis range.
	 */
	private void AutoScaleRightY(ArrayList<Float> y) {
		float yMax, yMin, margin;
		yMax = -Float.MAX_VALUE;
		yMin = Float.MAX_VALUE;
		for (int i = 0; i < y.size() - 1; i++)
			if (y.get(i) > yMax) yMax = y.get(i);
		for (int i = 0; i < y.size() - 1; i++)
			if (y.get(i) < yMin) yMin = y.get(i);
		margin = (yMax - yMin) / 10;
		if (margin == 0) margin = 1;
		yMinAxisRight = yMin - margin;
		yMaxAxisRight = yMax + margin;
	}

	// Обработчик касания
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getActionMasked();
		int pointId = event.getPointerId(event.getActionIndex());

		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// fingers is kept in pointer-index order, so fingers.get(i) matches event.getX(i)
				// in ACTION_MOVE.
				fingers.add(event.getActionIndex(), new Finger(pointId, (int) event.getX(), (int) event.getY()));
				downX = event.getX(0);
				downY = event.getY(0);
				if (action == MotionEvent.ACTION_POINTER_DOWN) {
					downX2 = event.getX(1);
					downY2 = event.getY(1);
				}
				// A touch within widthPx / 10 of a shown cursor selects that cursor and turns it
				// red, and the other cursor turns black. Any touch-down restarts the hold timer.
				for (int i = 0; i < numlineCursor; i++) {
					// Ищем щелчек мыши рядом с линией
					if ((downX > touchCursor[i] - widthPx / 10) && (downX < touchCursor[i] + widthPx / 10) && (lineCursor[i])) {
						selectCursor = i;
						colorCursor[0] = Color.BLACK;
						colorCursor[1] = Color.BLACK;
						colorCursor[i] = Color.RED;
					}
					timeShowCursor = 0;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// fingers still includes the finger being lifted. A count of 3 therefore means a
				// three-finger touch is ending, which restores the ranges saved by SetMinMaxX/Y or
				// SetDefaultMinMaxX/Y.
				if (fingers.size() == 2) {
					colorCursor[0] = Color.BLACK;
					colorCursor[1] = Color.BLACK;
					selectCursor = -1;
				}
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
			case MotionEvent.ACTION_MOVE:
				int pointIdMax = event.getPointerCount();
				// Drops one trailing entry when the list outnumbers the pointers the event
				// reports.
				if (fingers.size() > pointIdMax)
					fingers.remove(fingers.get(fingers.size() - 1));
				for (int i = 0; i < pointIdMax; i++) {
					fingers.get(i).SetNow((int) event.getX(i), (int) event.getY(i));
				}

				CheckGestures();
				break;
		}


		return true;
	}

	private void CheckGestures() {
		float lS1, lS2, rS1, rS2, cY0, cX0, cx, cy;

		Finger finger = fingers.get(0);

		if (fingers.size() == 2) {
			// изменение размеров двумя пальцами
			lS1 = CheckDistance(finger.GetNow(), fingers.get(1).GetNow());
			lS2 = CheckDistance(finger.GetBefore(), fingers.get(1).GetBefore());
			cX0 = (ConvertToPhysicalX(downX) + ConvertToPhysicalX(downX2)) / 2;
			rS1 = xMax - cX0;
			rS2 = cX0 - xMin;
			cY0 = (ConvertToPhysicalY(downY) + ConvertToPhysicalY(downY2)) / 2;
			cx = yMax - cY0;
			cy = cY0 - yMin;
			if (!zoomXY) {// Если масштирование равномерное

				// fZoom is the ratio of the current finger distance to the distance at the
				// previous move event. It is applied to the current bounds, so zoom compounds move
				// by move around the midpoint of where the fingers went down. Example: a distance
				// going from 100 to 110 shrinks both ranges by 1/1.1.
				fZoom = lS1 / lS2;
				xMin = cX0 - rS2 / fZoom;
				xMax = cX0 + rS1 / fZoom;
				yMin = cY0 - cy / fZoom;
				yMax = cY0 + cx / fZoom;
			} else {
				float dX1, dX2, dY1, dY2;

				dX1 = finger.GetNow().x - fingers.get(1).GetNow().x;
				dX2 = finger.GetBefore().x - fingers.get(1).GetBefore().x;
				dY1 = finger.GetNow().y - fingers.get(1).GetNow().y;
				dY2 = finger.GetBefore().y - fingers.get(1).GetBefore().y;
				// If either finger pair lines up on an axis, the ratios would divide by zero or
				// collapse to zero, so the previous per-axis factors are reused.
				if ((dX1 != 0) && (dX2 != 0) && (dY1 != 0) && (dY2 != 0)) {
					fZoomX = Math.abs(dX1 / dX2);
					fZoomY = Math.abs(dY1 / dY2);
				}
				xMin = cX0 - rS2 / fZoomX;
				xMax = cX0 + rS1 / fZoomX;
				yMin = cY0 - cy / fZoomY;
				yMax = cY0 + cx / fZoomY;
			}
		} else {
			// перемещение по плоскости графика при движении пальца из стороны в сторону
			if ((!lineCursor[0]) && (!lineCursor[1])) {
				// Panning happens only while both cursors are hidden.
				touchX = finger.GetNow().x - finger.GetBefore().x;
				touchY = finger.GetNow().y - finger.GetBefore().y;
				// Both bounds move by the finger shift converted to physical units at the current
				// scale. Dragging right lowers the X bounds and dragging down raises the Y bounds,
				// so the plot follows the finger.
				float shiftX = ConvertToPhysicalX(touchX + leftFieldPx) - xMin;
				float shiftY = ConvertToPhysicalY(touchY + heightPy - bottomFieldPx) - yMin;
				xMin = xMin - shiftX;
				xMax = xMax - shiftX;
				yMin = yMin - shiftY;
				yMax = yMax - shiftY;
			}

			// Движение пальцем по плоскости курсоров
			if (selectCursor == -1) {    // Если курсор не выбран
				for (int i = 0; i < numlineCursor; i++) {
					if (!lineCursor[i]) {  // Если курсор не отображается, то проверяем удержание пальца
						touchX = finger.GetNow().x - finger.GetBefore().x;
						touchY = finger.GetNow().y - finger.GetBefore().y;

						// timeShowCursor 0 means no hold is being timed. Holding a single finger
						// still for more than timeOutShowCursor (2000 ms) shows the first hidden
						// cursor at the finger's X and selects it.
						if ((touchX == 0) && (touchY == 0)) {
							if (timeShowCursor == 0)
								timeShowCursor = System.currentTimeMillis();
							else if ((timeShowCursor > 0) && ((System.currentTimeMillis() - timeShowCursor) > timeOutShowCursor) && (fingers.size() == 1)) {
								touchCursor[i] = finger.GetNow().x;
								colorCursor[i] = Color.RED;

								// Привязываем курсор к графику, ближайшему к пальцу по оси Y
								int yMatrixRez = Integer.MAX_VALUE, yMatrix;
								// The cursor attaches to the series whose value at that X lies
								// closest to the finger in pixels, measured on the left-axis
								// scale. Series with fewer than two points are skipped.
								for (int j = 0; j < seriesData.size(); j++) {
									ArrayList<Float> fX = seriesData.get(j).GetDataX(); // Получаем данные по оси X
									ArrayList<Float> fY = seriesData.get(j).GetDataY(); // Получаем данные по оси Y
									int fXLen = fX.size() - 1;
									if (fXLen > 0) {
										float fXStart = fX.get(0), fXEnd = fX.get(fXLen - 1);
										float xCursor = ConvertToPhysicalX(touchCursor[i]);
										int fPos = FindArrayPosition(fX, fXLen, xCursor, fXStart, fXEnd);

										yMatrix = Math.abs(ConvertToPixelY(fY.get(fPos)) - finger.GetNow().y);
										if (yMatrix < yMatrixRez) {
											attachCursorToSeries[i] = j;
											yMatrixRez = yMatrix;
										}
									}
								}
								selectCursor = i;
								timeShowCursor = 0;
								lineCursor[i] = true;
							}
						} else
							timeShowCursor = 0;
					}
				}
			} else {
				// A selected cursor follows the finger while the finger is within widthPx / 10
				// pixels of it, and it stays inside the plot area. Holding still there for the
				// timeout hides and deselects it.
				if ((finger.GetNow().x > touchCursor[selectCursor] - widthPx / 10) && (finger.GetNow().x < touchCursor[selectCursor] + widthPx / 10)) {
					int dX = finger.GetNow().x - finger.GetBefore().x;
					touchCursor[selectCursor] += dX;
					if (touchCursor[selectCursor] > (widthPx - rightFieldPx))
						touchCursor[selectCursor] = widthPx - rightFieldPx;
					if (touchCursor[selectCursor] < (leftFieldPx))
						touchCursor[selectCursor] = leftFieldPx;

					if (dX == 0) {
						if (timeShowCursor == 0)
							timeShowCursor = System.currentTimeMillis();
						else if ((timeShowCursor > 0) && ((System.currentTimeMillis() - timeShowCursor) > timeOutShowCursor) && (fingers.size() == 1)) {
							timeShowCursor = 0;
							colorCursor[selectCursor] = Color.BLACK;
							lineCursor[selectCursor] = false;
							selectCursor = -1;
						}
					} else
						timeShowCursor = 0;
				} else if (movingOnToughtCursorX) {    // Пошаговое движение курсора по оси X
					// Away from the cursor, it creeps one pixel toward the finger per move event,
					// with no clamping to the plot area.
					if (finger.GetNow().x > touchCursor[selectCursor]) {
						SetMoveSelectedCursorX(1);
					} else {
						SetMoveSelectedCursorX(-1);
					}
				}

			}
		}
	}

	private float CheckDistance(Point F1, Point F2) {
		float lS = (float) Math.sqrt((F1.x - F2.x) * (F1.x - F2.x) + (F1.y - F2.y) * (F1.y - F2.y));
		return lS;
	}

	// Возвращаем количество графиков на поле
	public int GetNumbersSeries() {
		return seriesData.size();
	}

	public void AttachSeries(Series s) {
		seriesData.add(s);
	}

	public void RemoveSeries(int numberData) {
		// Held against the drawing thread, which draws under the same lock. A cursor left past the
		// last series goes back to the first.
		synchronized (surfaceHolder) {
			if (numberData < seriesData.size())
				seriesData.remove(numberData);
			for (int i = 0; i < numlineCursor; i++)
				if (attachCursorToSeries[i] >= seriesData.size()) attachCursorToSeries[i] = 0;
		}
	}

	private void GetDataXY(Series data) {
		this.typeData = data.GetTypeData();
		this.dataX = data.GetDataX();
		dataY = data.GetDataY();
		// The view's paintPlot field is replaced by the series' own Paint on every call.
		paintPlot = data.GetPaintPlot();
		axisRight = data.GetAxisRight();
		// SetRightAxisEn acts only on true, so once a right-axis series has been seen, the right
		// margin stays widened.
		SetRightAxisEn(axisRight);
		// Only the first series moves the window, so all series are drawn in the same one.
		if (data != seriesData.get(0)) return;

		int size = dataX.size();
		// dataMaxNewX and dataMaxOldX follow the first series. A change of data type restarts
		// tracking from zero.
		if (typeData != typeDataOld) {
			typeDataOld = typeData;
			dataMaxNewX = 0;
		}
		if (size > 1) {
			if (typeData == Series.TypeData.ADD_XY) {
				dataMaxOldX = dataMaxNewX;
				dataMaxNewX = dataX.get(size - 2);
				// In ADD_XY mode the window slides once the newest plotted X passes three quarters
				// of xMax, not of the range. With xMax 1000 the threshold is 750, and the window
				// moves by however much that X grew since the previous call.
				if (dataX.get(size - 2) > xMax - (xMax / 4)) {
					shiftScale = dataMaxNewX - dataMaxOldX;
					xMax = xMax + shiftScale;
					xMin = xMin + shiftScale;
				}
			} else {
				// Zero means "not yet tracked". The first SET_XY call fits the window to the whole
				// data, and later calls shift it by the change in the last X. A series whose last
				// X is 0 is fitted again on every call.
				if (dataMaxNewX == 0) {
					dataMaxNewX = dataX.get(0);
					dataMaxOldX = dataMaxNewX;
					dataMaxNewX = dataX.get(size - 1);
					xMax = dataX.get(size - 1);
					xMin = dataX.get(0);
				} else {
					dataMaxOldX = dataMaxNewX;
					dataMaxNewX = dataX.get(size - 1);
					shiftScale = dataMaxNewX - dataMaxOldX;
					xMax += shiftScale;
					xMin += shiftScale;
				}
			}
		}
	}

	// Переопределение основной функции отображения
	public class ChartViewThread extends Thread { // внутренний класс-нить, который рисует по холсту

		private final SurfaceHolder mSurfaceHolder;
		private boolean mRun = false;

		public ChartViewThread(SurfaceHolder surfaceHolder) {
			mSurfaceHolder = surfaceHolder;
		}

		public void SetSurfaceSize(int width, int height) {
			synchronized (mSurfaceHolder) {
				heightPy = height;
				widthPx = width;
			}
		}

		public void SetRunning(boolean run) { // Зупуск нити

			mRun = run;
		}

		@Override
		public void run() { // Функция отрисовки
			Canvas c;                       // Переменная-холст
			Paint paintPlot = new Paint();  // Перо с которым рисуем

			long start = System.currentTimeMillis();
			int fps = 0;
			String sFPS = "0";

			// Each frame clears to the grid background and draws the grid, every series, the
			// cursors and their readouts, then the fps counter. All of this happens while holding
			// the holder lock, which SetSurfaceSize also takes.
			while (mRun) {                  // пока нить работает, вызываем отрисовку
				c = null;
				try {
					c = mSurfaceHolder.lockCanvas(null); // получаем холст
					if (c != null) {
						synchronized (mSurfaceHolder) { // делаем вывод в синхронизированном режиме
							paintPlot.setStyle(Paint.Style.STROKE);
							paintPlot.setColor(colorGridBackGround);
							c.drawPaint(paintPlot);
							DrawGrid(c, paintPlot);  // рисуем сетку и подписываем ее
							paintPlot.setStyle(Paint.Style.FILL);
							// Получаем данные
							for (int i = 0; i < seriesData.size(); i++) {
								GetDataXY(seriesData.get(i));

								// Auto scaling runs before each series is drawn, so each series is
								// drawn against the range fitted to itself. After the loop, the
								// last series' range remains.
								if (!axisRight) {
									if (autoScaleX) AutoScaleX(dataX);
									if (autoScaleY) AutoScaleY(dataY);
								} else {
									if (autoScaleRightY) AutoScaleRightY(dataY);
								}

								DrawPlot(dataX, dataY, c);
							}
							// Рисуем линии курсоров

							posLineCursorX = DrawCursorX(touchCursor, c, paintPlot);
							// Must follow DrawCursorX, which fills the posCursorX that DrawCursorY
							// interpolates at.
							posLineCursorY = DrawCursorY(seriesData, c, paintPlot);
							// Рисуем данные в точке курсоров
							DrawCursorPosition(c, paintPlot);
							// Отображаем частоту обновления экрана
							fps++;
							if ((System.currentTimeMillis() - start) > 1000) {
								sFPS = String.valueOf(fps) + " fps";
								start = System.currentTimeMillis();
								fps = 0;
							}
							paintPlot.setStrokeWidth(0);
							paintPlot.setTextSize(26);
							c.drawText(sFPS, 100, 50, paintPlot);

						}
					}
				} finally {
					// Posts only a canvas that was actually locked, even if drawing threw.
					if (c != null)                // после синхронизированного режима
						mSurfaceHolder.unlockCanvasAndPost(c); // выводим на экран
				}
			}
		}
	}

	public void SetZoom(float zoom) {
		float delta;
		fZoom = zoom;
		fZoomX = fZoom;
		fZoomY = fZoom;
		// Both bounds of an axis come from its bounds before the call, so the range keeps its
		// centre. Example: 0..1000 with zoom 2 gives 250..750.
		delta = (xMin + xMax) / 2 - (xMax - xMin) / 2 / fZoom;
		xMax = (xMin + xMax) / 2 + (xMax - xMin) / 2 / fZoom;
		xMin = delta;
		delta = (yMin + yMax) / 2 - (yMax - yMin) / 2 / fZoom;
		yMax = (yMin + yMax) / 2 + (yMax - yMin) / 2 / fZoom;
		yMin = delta;
	}

	/**
	 * Sets both the visible range and the range a three-finger release restores.
	 */
	public void SetMinMaxX(float min, float max) {
		xMinC = min;
		xMin = min;
		xMaxC = max;
		xMax = max;
	}

	public void SetMinMaxY(float min, float max) {
		yMinC = min;
		yMin = min;
		yMaxC = max;
		yMax = max;
	}

	/**
	 * Saves the current visible range as the one a three-finger release restores.
	 */
	public void SetDefaultMinMaxX() {
		xMinC = xMin;
		xMaxC = xMax;
	}

	public void SetDefaultMinMaxY() {
		yMinC = yMin;
		yMaxC = yMax;
	}

	public void SetAxisRightMinMaxY(float min, float max) {
		yMinAxisRight = min;
		yMaxAxisRight = max;
	}

	public void SetStepGtid(int n) {
		nStepGrid = n;
	}

	public void SetColorGrid(int color) {
		colorGrid = color;
	}

	public void SetColorGridBackGround(int color) {
		colorGridBackGround = color;
	}

	public void SetColorAxisLeft(int color) {
		colorAxisL = color;
		paintAxisL.setColor(colorAxisL);
	}

	public void SetColorAxisRight(int color) {
		colorAxisR = color;
		paintAxisR.setColor(colorAxisR);
	}

	public void SetSizeFontChart(int size) {
		sizeFontChart = size;
		leftFieldPx = sizeFontChart * 3;
		if (xMin > 1000000000000.f)// Для подписей дата-время нужны две строки
			bottomFieldPx = sizeFontChart * 2 + 10;
		else
			bottomFieldPx = sizeFontChart + 10;
	}

	public void SetAutoScaleX(boolean enable) {
		autoScaleX = enable;
	}

	public void SetAutoScaleY(boolean enable) {
		autoScaleY = enable;
	}

	public void SetAutoScaleRightY(boolean enable) {
		autoScaleRightY = enable;
	}

	/**
	 * Only true has an effect, widening the right margin to the left margin's width.
	 */
	private void SetRightAxisEn(boolean enable) {
		if (enable) {
			rightAxisEn = enable;
			if (rightAxisEn)
				rightFieldPx = leftFieldPx;
			else
				rightFieldPx = topFieldPx;
		}
	}

	public void SetZoomXY(boolean enable) {
		zoomXY = enable;
	}

	public void SetLineCursor(int numberLine, boolean enable) {
		if (!enable)
			if (selectCursor != -1) {
				colorCursor[selectCursor] = Color.BLACK;
				selectCursor = -1;
			}
		lineCursor[numberLine] = enable;
	}

	/**
	 * Controls cursor 0 only. Turning it off deselects whichever cursor is selected.
	 */
	public void SetLineCursor(boolean enable) {
		if (!enable)
			if (selectCursor != -1) {
				colorCursor[selectCursor] = Color.BLACK;
				selectCursor = -1;
			}
		lineCursor[0] = enable;
	}

	public boolean SetPosSelectedCursorX(float x) { // Установить позицию автивного курсора
		boolean modify = false;
		if (selectCursor != -1) {
			// Cursor positions are kept in pixels, so a placed cursor keeps its screen X when the
			// view pans or zooms, and its physical value is recomputed each frame.
			touchCursor[selectCursor] = ConvertToPixelX(x);
			modify = true;
		}
		return modify;
	}

	public boolean SetMoveSelectedCursorX(int sh) { // Сдвинуть позицию активного курсора
		boolean modify = false;
		if (selectCursor != -1) {
			touchCursor[selectCursor] += sh;
			modify = true;
		}
		return modify;
	}

	public void SetPosCursorX(int numberCursor, float x) // Установить позицию курсора
	{
		touchCursor[numberCursor] = ConvertToPixelX(x);
	}

	public void SetMoveCursorX(int numberCursor, int sh) // Сдвинуть позицию курсора
	{
		touchCursor[numberCursor] += sh;
	}

	public void SetMovingOnToughtCursorX(boolean enable) {
		movingOnToughtCursorX = enable;
	}

	/**
	 * Returns the value from the last drawn frame.
	 */
	public float GetPosCursorX(int numberCursor) {
		return posLineCursorX[numberCursor];
	}

	public float GetPosCursorY(int numberCursor) {
		return posLineCursorY[numberCursor];
	}
}
