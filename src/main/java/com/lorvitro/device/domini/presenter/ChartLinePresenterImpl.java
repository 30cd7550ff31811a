/*
 * Drives a USB measuring device from a chart screen in three modes: oscilloscope, spectrum (an FFT
 * of the oscilloscope samples) and four-input logic analyser, and it also switches a PWM output on
 * and off. Button, menu and dialog callbacks read settings from the default shared preferences,
 * rebuild the chart series and axes, and start or stop a worker Runnable. The worker loops while
 * threadStart is true: it reconfigures the device, reads one buffer, computes statistics, periods
 * and spectra per channel, and hands the results to the series. Without a connection it produces a
 * generated test signal instead. A finished single capture is reported to the main thread through
 * a Handler, and a broadcast receiver follows USB permission, attach and detach events; attachView
 * must run first, since the other callbacks read chartLineView, chart and msgToUI set there.
 */
package com.lorvitro.device.domini.presenter;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import com.lorvitro.device.domini.R;
import com.lorvitro.device.domini.file.FileManager;
import com.lorvitro.device.domini.model.ConnectionUSB;
import com.lorvitro.device.domini.model.FFTObject;
import com.lorvitro.device.domini.model.MathOscObject;
import com.lorvitro.device.domini.model.OscilConfigurations;
import com.lorvitro.device.domini.model.OscilObject;
import com.lorvitro.device.domini.model.PwmObject;
import com.lorvitro.device.domini.ui.chart.ChartLineSeriesView;
import com.lorvitro.device.domini.ui.chart.Series;
import com.lorvitro.device.domini.ui.lists.ListItemChild;
import com.lorvitro.device.domini.view.ChartLineView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * All screen state lives in fields shared by the view callbacks and the worker thread: the
 * callbacks write settings and the run flags, and on each pass the worker reads them and writes
 * back sample buffers, measurement rows and auto-selected rates.
 */
public class ChartLinePresenterImpl implements ChartLinePresenter {

    /**
     * Folder name under external storage, given both to FileManager and to the file-list path in
     * clickNavigationItemChartLine, so recording and listing address the same directory.
     */
    private final String DIR_SD = "DOminiFiles";
    /**
     * Message codes for the msgToUI Handler: NFILE loads a chosen file and PLAY_BTN redraws the
     * play button. XPOS and YPOS use the same numbering, so a new code must not reuse 0 to 3.
     */
    private final int XPOS = 0, YPOS = 1, NFILE = 2, PLAY_BTN = 3;
    /**
     * Broadcast action of the USB permission PendingIntent; mUsbReceiver is registered for the
     * same string and reads the user's answer from that broadcast.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private ChartLineView chartLineView;

    private ChartLineSeriesView chart;
    /**
     * Line colours by series index. Entries 0 and 1 are also the fixed colours of channel A and
     * channel B when only one oscilloscope channel is shown.
     */
    private ArrayList<Integer> colorSeries;
    //List items Button
    private ArrayList<ListItemChild> listButton = new ArrayList<>();

    /**
     * Texts of the mode dialog. The chosen position is the choice handled by
     * clickSimpleListModeChartLine (0 oscilloscope, 1 FFT, 2 logic, 3 PWM), and entry 3 switches
     * between the enable and disable texts as PWM toggles.
     */
    private String[] modeList = new String[4];
    /**
     * Texts of the zoom dialog, indexed as in clickSimpleZoomModeChartLine; entries 3 and 4 switch
     * between enable and disable texts so each shows what picking it would do next.
     */
    private String[] zoomList = new String[5];
    /**
     * Rate labels: index 0 is Auto and index k > 0 matches rate table entry k - 1 (oscRateHz for
     * the oscilloscope, oscRateDigHz for logic). speedList points at the list of the current mode
     * so that a rate dialog index lines up with that mode.
     */
    private String[] speedOscList = new String[9], speedLogicList = new String[13], speedList;
    /**
     * Selected rate dialog index, kept per mode. 2 is 500 kSa, which matches the initial rate
     * button text, and 5 is 1 MSa for logic.
     */
    private int activeOscSpeedInd = 2, activeLogicSpeedInd = 5;
    //file manage variable
    private String[] filesList;
    /**
     * Handler on the main looper; it is passed to each ConnectionUSB, so it must exist before a
     * connection is made.
     */
    private Handler msgToUI;
    /**
     * Rate index chosen by SetAutoFreq or SetAutoFreqLogic and then copied into oscRate or
     * logicRate.
     */
    private int ind_auto_f = 0;

    /**
     * Tracks registration so that detachView unregisters mUsbReceiver only when it was registered.
     */
    private boolean isRegisteredReceiver = false;
    private Random r = new Random();
    /**
     * Open device connection, or null when none is open; every worker step checks it to choose
     * between device data and the generated signal.
     */
    private ConnectionUSB measureRun = null;
    private FileManager fileMng = new FileManager(DIR_SD);

    /**
     * Configuration objects sent to the device: objectOsc carries both oscilloscope and logic
     * settings, and objectPWM carries the PWM output.
     */
    private OscilObject objectOsc = new OscilObject();
    private OscilObject objectPort = new OscilObject();
    private PwmObject objectPWM = new PwmObject();
    private OscilObject objectSPI = new OscilObject();
    private OscilObject objectUART = new OscilObject();
    private OscilObject objectI2C = new OscilObject();
    private OscilObject object1Wire = new OscilObject();
    private OscilObject objectInfo = new OscilObject();
    private OscilObject objectLic = new OscilObject();
    /**
     * Fills objectOsc and objectPWM from plain setting values before they are sent.
     */
    private OscilConfigurations config = new OscilConfigurations();
    // Oscil configuration variable
    private MathOscObject []mathOscArr = new MathOscObject[2];
    /**
     * Measurement accumulators for oscilloscope channels A and B. The worker places them in
     * mathOscArr so that a channel index selects one; mathOscCompTrig is used only for the
     * trigger-crossing search.
     */
    private MathOscObject mathOscA = new MathOscObject();
    private MathOscObject mathOscB = new MathOscObject();
    private MathOscObject mathOscCompTrig = new MathOscObject();

    // Logic configuration variable
    private MathOscObject []mathLogicArr = new MathOscObject[4];
    /**
     * Period accumulators for the four logic inputs, reached through mathLogicArr by input index.
     */
    private MathOscObject mathD1 = new MathOscObject(), mathD2 = new MathOscObject(), mathD3 = new MathOscObject(), mathD4 = new MathOscObject();
    /**
     * Current axis limits. In the linear FFT scale the span fYmax - fYmin becomes the top of the
     * magnitude axis.
     */
    private float fXmin, fXmax, fYmin, fYmax, fYminR, fYmaxR; //axis chart variable

    /**
     * Spectrum calculators per oscilloscope channel, reached through fftCh[i] in the worker.
     */
    private FFTObject fftCh1 = new FFTObject(), fftCh2 = new FFTObject();
    private FFTObject []fftCh = new FFTObject[2];

    //Permission
    private boolean filePermissionStatus = false, dialogPermissionShow = false;

    /**
     * Run flags. threadStart keeps the worker loop going and dataStart lets a pass capture.
     * threadStop is false while a worker run is active and is set true as its last step, which
     * WaitDataOsc and detachView wait for. saveDataEn is true while a recording file is open.
     */
    private boolean dataStart = false, threadStart = false, threadStop = true, threadInfoStart = false, lineCursorEn = false, saveDataEn = false;
    /**
     * Chart series in the same order as the chart's own list, with index i holding channel i, so
     * both lists must change together.
     */
    private ArrayList<Series> seriesOscil = new ArrayList<Series>();
    /**
     * Current worker thread and its Runnable; both are replaced on each start.
     */
    private Thread threadControl;
    private OscilloscopThread oscilloscop;

    //Setting data
    private byte canals = 0, numbersCanal = 0, generalFontSize = 0, generalSeriesWidth = 0;
    /**
     * Pause between worker passes in milliseconds, set from the performance preference.
     */
    private int perfomPrg = 0;
    private float scaleX, scaleY;
    private Boolean autoX, autoY, autoYr, axisYrEn;
    private boolean fullScreen = false;
    String str_ms, str_us, str_s, str_v, str_mv;

    //Oscilloscop variable
    private String generalFileName;
    private byte orientation;
    private boolean oscEnableCanalA, oscEnableCanalB, oscAutoMesEn;
    /**
     * trgCanal is 0 for channel A and 1 for channel B. It indexes the per-channel arrays, and
     * trgCanal + 1 is its bit in canals.
     */
    private byte trgCanal, oscCanalAModeAC, oscCanalBModeAC, oscConvertVolt, oscAverage;
    private boolean oscX10CanalAB;
    /**
     * oscSizeBuffer counts packets, each carrying 24 samples split among the enabled channels.
     * deviceProductId keeps the product ID of the last device examined.
     */
    private int oscSizeBuffer, deviceProductId;
    private float trgLevelF;
    private int trgLevel, pwmFrequency;
    /**
     * oscRate indexes oscRateHz and starts at the 1 MSa entry. trgPretrigger, in tenths of the
     * buffer, places the trigger point in serchCompensationTrigger and splits the auto X range in
     * SetAutoFreq.
     */
    private byte oscMode, trgMode, trgPretrigger, pwmPercent, fftScale, oscRangeVolt, oscRate = 1;
    /**
     * Sample rates in hertz, indexed by oscRate and logicRate and filled in loadOscillSettings.
     * Both tables run from fastest to slowest, so a larger index means a slower rate.
     */
    private int[] oscRateHz = new int[8], oscRateDigHz = new int[12];

    //Trigger function
    private byte triggerFunc, triggerFuncLogic, logicRate = 4;
    /**
     * Value computed from the trigger channel's coefficients in the worker. In AC mode the
     * difference between the measured digital average and this value is added to the trigger code.
     */
    private double trgLevelZero;
    private float fftFmin, fftFmax;

    //Logic
    private int logicSizeBuffer;
    /**
     * logicTrgCh and logicPull are stored with offsets of +2 and +1 on the preference index, in
     * the form setConfigLogicAnalyzer receives.
     */
    private byte logicMode, logicTrgMode, logicPull, logicTrgCh;
    private boolean logicAutoMesEn, logicEnableCanalD1, logicEnableCanalD2, logicEnableCanalD3, logicEnableCanalD4;

    //Graphic
    private int nGridX, nGridY;
    private int osc_mode = 0;
    /**
     * The logic analyser always uses all four inputs; loadOscillSettings sets the mask to 15 and
     * the count to 4.
     */
    private byte logicCanals = 0, logicNumbersCanal = 0;
    /**
     * autoXEn and autoYEn mirror the chart's automatic scaling per axis and decide the zoom button
     * text.
     */
    private boolean pwmEn = false, autoXEn = false, autoYEn = false;
    /**
     * Current zoom axis: 1 for X, 2 for Y and 3 for both; the same code is passed to SetZoomXY and
     * SetOffsetXY.
     */
    private int zoomXY = 0, autozoomXY = 0;

    /**
     * True while the spectrum view is active; the worker then feeds samples to createDataFFT and
     * draws spectra instead of time traces.
     */
    private boolean en_fft = false;
    /**
     * Per-channel write position in datafft and frequency step of the spectrum being collected;
     * both return to zero after each transform.
     */
    private int[] ifft = new int[2];
    private float[] fft_dv = new float[2];
    /**
     * Per-channel sample buffers for the transform; createDataFFT writes positions 0 through
     * fftPowN.
     */
    private float[][] datafft = new float[2][65536];
    /**
     * datafftv holds the frequency of each bin (bin k times the step). datafftX and datafftR hold
     * the plotted axis and magnitudes for bins 2 to fftPowN/2 - 1, and datafftY receives the real
     * and imaginary rows returned by FFT.
     */
    private float[] datafftv, datafftX;
    private float[][] datafftY, datafftR;
    /**
     * fftN is log2 of the transform length fftPowN; loadOscillSettings sets both from the samples
     * per channel.
     */
    private int fftN, fftPowN;
    private String[] axisDimL = new String[2];
    private String[] axisDimB = new String[2];
    /**
     * Offset removed from each channel's samples in AC mode, the midpoint of the captured minimum
     * and maximum; acMode says whether it applies.
     */
    double[] dcLevel = new double[2];
    Boolean[] acMode = new Boolean[2];
    /**
     * Samples per channel in one oscilloscope capture and samples in one logic capture; the
     * auto-rate formulas and WaitDataOsc use them.
     */
    int oscDataLenght = 1;
    int logicDataLenght = 1;

    /**
     * The order matters. Resources are loaded first, the Handler must exist before any
     * ConnectionUSB is built with it, and settings must be read before initChart so the channel
     * counts are known. A connection is sought only when none is open and no permission dialog is
     * pending, so reattaching while the system is asking does not ask again.
     */
    @Override
    public void attachView(ChartLineView chartLineView) {
        this.chartLineView = chartLineView;
        chart = chartLineView.getChartLine();
        //Set chart software rendering
        chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //Load colors and texts
        LoadInformation();
        //Init Handler - essential for comunicate UI and data thread
        initHandlerUI();
        //init parameter chart
        getSettings();

        if (osc_mode == 0) initChart(numbersCanal);
        else if (osc_mode == 1) initChart(logicNumbersCanal);
        if (measureRun == null && !dialogPermissionShow) initUSBDevice();
    }

    @Override
    public void detachView() {
        // The worker is stopped here, and waited for below once the close request has ended any
        // transfer it waits in, so it never sees the connection or the view dropped.
        StopOscilloscopThread();
        //call unregisterReceiver
        if (isRegisteredReceiver){
            ((Context) chartLineView).unregisterReceiver(mUsbReceiver);
            isRegisteredReceiver = false;
        }
        //close USB connection
        if (measureRun != null){
            measureRun.close();
        }
        // join returns once run() has set threadStop and ended. measureRun becomes null only after
        // that, because the worker reads it until then.
        try {
            if (threadControl != null) threadControl.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        measureRun = null;
        // Drops pending NFILE and PLAY_BTN messages, so the handler never runs against the view
        // reference cleared next.
        msgToUI.removeCallbacksAndMessages(null);
        //clear content
        chartLineView = null;
    }

    /**
     * Stores the storage permission answer. The file-manager menu checks this flag and asks again
     * while it is false.
     */
    @Override
    public void onPermissionsResult(boolean result) {
        filePermissionStatus = result;
        if(!filePermissionStatus)
            chartLineView.showPermissionOk(chartLineView.getStringFromResources(R.string.permission_rationale));
    }

    /**
     * Rereads preferences and rebuilds the series for the current mode: numbersCanal enabled
     * oscilloscope channels, or logicNumbersCanal (always 4) for logic.
     */
    @Override
    public void changedSettings() {
        //get parameter chart
        getSettings();
        if(osc_mode == 0) initChart(numbersCanal);
        else if(osc_mode == 1) initChart(logicNumbersCanal);
    }

    /**
     * Caches colours and texts from the view's resources and derives the starting rates from the
     * selected dialog indexes. With the defaults, index 2 gives oscRate 1 (500000 Hz) and index 5
     * gives logicRate 4 (1000000 Hz). Auto starts from oscRate 0 or logicRate 3 until the worker's
     * auto-rate step replaces them.
     */
    private void LoadInformation(){
        //Load color series
        colorSeries = new ArrayList<Integer>();
        colorSeries.add(chartLineView.getColorFromResources(R.color.midred));
        colorSeries.add(Color.BLUE);
        colorSeries.add(chartLineView.getColorFromResources(R.color.midgreen));
        colorSeries.add(chartLineView.getColorFromResources(R.color.fiolet));
        colorSeries.add(Color.YELLOW);
        colorSeries.add(Color.MAGENTA);
        colorSeries.add(Color.CYAN);
        colorSeries.add(Color.GREEN);
        colorSeries.add(Color.RED);

        axisDimB[0] = chartLineView.getStringFromResources(R.string.axis_bottom_dim_ms);
        axisDimB[1] = chartLineView.getStringFromResources(R.string.axis_bottom_dim_hz);
        axisDimL[0] = chartLineView.getStringFromResources(R.string.axis_left_dim_v);
        axisDimL[1] = chartLineView.getStringFromResources(R.string.axis_left_dim_db);

        modeList[0] = chartLineView.getStringFromResources(R.string.popup_menu_oscil);
        modeList[1] = chartLineView.getStringFromResources(R.string.popup_menu_fft);
        modeList[2] = chartLineView.getStringFromResources(R.string.popup_menu_logic);
        modeList[3] = chartLineView.getStringFromResources(R.string.popup_menu_pwm_en);
        zoomList[0] = chartLineView.getStringFromResources(R.string.popup_menu_zoom_x);
        zoomList[1] = chartLineView.getStringFromResources(R.string.popup_menu_zoom_y);
        zoomList[2] = chartLineView.getStringFromResources(R.string.popup_menu_zoom_xy);
        zoomList[3] = chartLineView.getStringFromResources(R.string.popup_menu_auto_en_x);
        zoomList[4] = chartLineView.getStringFromResources(R.string.popup_menu_auto_en_y);
        speedOscList[0] = "Auto";
        speedOscList[1] = "1 MSa";
        speedOscList[2] = "500 kSa";
        speedOscList[3] = "250 kSa";
        speedOscList[4] = "100 kSa";
        speedOscList[5] = "50 kSa";
        speedOscList[6] = "25 kSa";
        speedOscList[7] = "10 kSa";
        speedOscList[8] = "5 kSa";
        speedLogicList[0] = "Auto";
        speedLogicList[1] = "12 MSa";
        speedLogicList[2] = "5.7 MSa";
        speedLogicList[3] = "4.4 MSa";
        speedLogicList[4] = "2.6 MSa";
        speedLogicList[5] = "1 MSa";
        speedLogicList[6] = "500 kSa";
        speedLogicList[7] = "250 kSa";
        speedLogicList[8] = "100 kSa";
        speedLogicList[9] = "50 kSa";
        speedLogicList[10] = "25 kSa";
        speedLogicList[11] = "10 kSa";
        speedLogicList[12] = "5 kSa";

        if(activeOscSpeedInd == 0) oscRate = 0;
        else oscRate = (byte)(activeOscSpeedInd - 1);
        if(activeLogicSpeedInd == 0) logicRate = 3;
        else logicRate = (byte)(activeLogicSpeedInd - 1);
        speedList = speedOscList;
    }

    /**
     * Builds the main buttons and hands the list to the view for display.
     */
    @Override
    public void updateButtonsList() {
        ListInitContent();
        chartLineView.updateButtonList(listButton);
    }

    /**
     * The button order is fixed and used by index everywhere: 0 play/stop, 1 rate (a long press
     * records), 2 zoom, 3 mode, 4 settings. The rate button starts as 500 kSa to match
     * activeOscSpeedInd 2.
     */
    private void ListInitContent(){
        //Init list button in Main Menu
        listButton.add(new ListItemChild(chartLineView.getStringFromResources(R.string.button_play), "", R.drawable.ic_play_arrow_black));
        listButton.add(new ListItemChild("500 kSa", "", R.drawable.ic_speed_black_24dp));
        listButton.add(new ListItemChild("X", "", R.drawable.ic_zoom_in_black_24dp));
        listButton.add(new ListItemChild("OSC", "", R.drawable.ic_layers_black));
        listButton.add(new ListItemChild(chartLineView.getStringFromResources(R.string.button_set), "", R.drawable.ic_settings_24dp));
    }

    /**
     * Handles drawer items. A running capture is stopped first: threadStart is cleared and
     * WaitDataOsc blocks until the worker reports its end or the estimated capture time runs out.
     */
    @Override
    public void clickNavigationItemChartLine(MenuItem item) {
        int id = item.getItemId();
        // Any navigation click stops a running capture, as the Stop button does.
        if(dataStart) {
            dataStart = false;
            listButton.get(0).name = chartLineView.getStringFromResources(R.string.button_play);
            listButton.get(0).image = R.drawable.ic_play_arrow_black;
            StopOscilloscopThread();
            WaitDataOsc();
            chartLineView.updateButtonItem(listButton.get(0), 0);
        }
        if(id == R.id.nav_mode) {
            chartLineView.showSimpleListMode(modeList);
        } else if (id == R.id.nav_file_manage){
            // Listing needs storage permission. An open recording is closed first and the rate
            // button loses its red mark, so no file is being written while the list is shown.
            if (filePermissionStatus){
                if(saveDataEn) {
                    fileMng.CloseFileSD();
                    saveDataEn = false;
                    listButton.get(1).color = Color.TRANSPARENT;
                    chartLineView.updateButtonItem(listButton.get(1), 1);
                }
                // The listed directory is the external storage root plus DIR_SD, the same folder
                // name FileManager was created with.
                File sdPath = Environment.getExternalStorageDirectory();
                sdPath = new File(sdPath.getAbsolutePath() + "/" + DIR_SD);
                filesList = fileMng.getFileNames(sdPath, "");
                chartLineView.showSimpleListFiles(filesList);
            } else chartLineView.RequestPermissionStorage();
        } else if (id == R.id.nav_settings){
            chartLineView.startSettingsActivity();
        } else if (id == R.id.nav_exit){
            chartLineView.finishChartLineActivity();
        } else if (id == R.id.nav_help){
            chartLineView.startHelpActivity();
        } else if (id == R.id.nav_about){
            chartLineView.startAboutActivity();
        }
    }

    /**
     * Dispatches button presses. Play/stop and settings are matched by label text, while the rate,
     * zoom and mode buttons are matched by icon because their labels change with the chosen rate,
     * zoom and mode. The long-press test on position 1 comes before the icon test, so any other
     * action on the rate button opens the rate dialog.
     */
    @Override
    public void clickButtonItemChartLine(ListItemChild listChild, int position, int action) {
        if(listChild.name.equalsIgnoreCase(chartLineView.getStringFromResources(R.string.button_play)) || listChild.name.equalsIgnoreCase(chartLineView.getStringFromResources(R.string.button_stop))){
            // Stop: the flags are cleared and WaitDataOsc blocks until the worker sets threadStop
            // or the wait limit passes.
            if(dataStart) {
                dataStart = false;
                listButton.get(0).name = chartLineView.getStringFromResources(R.string.button_play);
                listButton.get(0).image = R.drawable.ic_play_arrow_black;
                StopOscilloscopThread();
                WaitDataOsc();
            } else {
                // Start: old traces are cleared and a new worker is started. Without a device the
                // X axis is reset here, to 0 .. scaleX * nGridX (2 * 6 = 12 with the defaults) or
                // to the FFT range, because the generated-signal path never sets the X range
                // itself.
                for (Series item : seriesOscil) item.CleanDataXY();
                listButton.get(0).name = chartLineView.getStringFromResources(R.string.button_stop);
                listButton.get(0).image = R.drawable.ic_pause_black;
                dataStart = true;
                StartOscilloscopThread();
                if (measureRun == null) {
                    fXmin = 0.0f;
                    fXmax = scaleX * nGridX;

                    if (en_fft) {
                        chart.SetMinMaxX(fftFmin, fftFmax);
                        chart.SetDefaultMinMaxX(fftFmin, fftFmax);

                        if (fftScale == 0) {
                            chart.SetMinMaxY(0, fYmax - fYmin);
                            chart.SetDefaultMinMaxY(0, fYmax - fYmin);
                        } else {
                            chart.SetMinMaxY(-120, 80);
                            chart.SetDefaultMinMaxY(-120, 80);
                        }
                        chart.SetFFTScale(fftScale);
                    } else {
                        chart.SetMinMaxX(fXmin, fXmax);
                        chart.SetDefaultMinMaxX(fXmin, fXmax);
                    }
                }
            }
            chartLineView.updateButtonItem(listButton.get(0), 0);
            chartLineView.updateButtonItem(listButton.get(1), 1);
        } else if (position == 1 && action == 0) {
            // A long press on the rate button starts recording to the file named in the settings,
            // and a second one ends it.
            if (!saveDataEn) {
                fileMng.OpenFileSD(generalFileName, false);
                saveDataEn = true;
                listButton.get(1).color = chartLineView.getColorFromResources(R.color.midred);
            } else {
                fileMng.CloseFileSD();
                saveDataEn = false;
                listButton.get(1).color = Color.TRANSPARENT;
            }
            chartLineView.updateButtonItem(listButton.get(1), 1);
        } else if (listChild.image  == R.drawable.ic_speed_black_24dp){
            chartLineView.showSimpleSpeedMode(speedList);
        } else if (listChild.image == R.drawable.ic_zoom_in_black_24dp){
            chartLineView.showSimpleZoomMode(zoomList);
        } else if (listChild.image == R.drawable.ic_layers_black){
            chartLineView.showSimpleListMode(modeList);
        } else if (listChild.name.equalsIgnoreCase(chartLineView.getStringFromResources(R.string.button_set))) {
            // Unlike Stop, the settings button does not call WaitDataOsc before opening the
            // settings screen.
            if(dataStart) {
                dataStart = false;
                listButton.get(0).name = chartLineView.getStringFromResources(R.string.button_play);
                listButton.get(0).image = R.drawable.ic_play_arrow_black;
                StopOscilloscopThread();
                chartLineView.updateButtonItem(listButton.get(0), 0);
                chartLineView.updateButtonItem(listButton.get(1), 1);
            }
            chartLineView.startSettingsActivity();
        }
    }

    /**
     * Posts the chosen name to the Handler instead of loading at once; handleMessage then sets
     * generalFileName and calls LoadToCharData on the main thread. The name replaces the recording
     * name read from preferences until loadOscillSettings runs again.
     */
    @Override
    public void clickSimpleListFilesChartLine(DialogInterface dialogInterface, int i) {
        Message message = msgToUI.obtainMessage(NFILE, 0, 0, filesList[i]);
        msgToUI.sendMessage(message);
    }

    /**
     * Applies a pick from the mode dialog. A running capture is stopped, and WaitDataOsc runs in
     * every case; it returns at once when no worker is active because threadStop is then true.
     * Choices 0 to 2 reread settings, pick the rate list and set axes, labels and en_fft. The
     * initChart after the switch runs once en_fft is set, so the series and axes follow the new
     * mode.
     */
    @Override
    public void clickSimpleListModeChartLine(DialogInterface dialogInterface, int choice){
        String []channelInfoA = {"", "", ""}, channelInfoB = {"", "", ""};
        if(dataStart) {
            dataStart = false;
            listButton.get(0).name = chartLineView.getStringFromResources(R.string.button_play);
            listButton.get(0).image = R.drawable.ic_play_arrow_black;
            StopOscilloscopThread();
            chartLineView.updateButtonItem(listButton.get(0), 0);
            chartLineView.updateButtonItem(listButton.get(1), 1);
        }
        WaitDataOsc();
        switch (choice){
            case 0: //Oscilloscope
                osc_mode = 0;
                // changedSettings still sees the previous en_fft here; the initChart after the
                // switch applies the final state.
                changedSettings();
                speedList = speedOscList;
                listButton.get(1).name = speedOscList[activeOscSpeedInd];
                if (activeOscSpeedInd == 0) oscRate = 0;
                else oscRate = (byte)(activeOscSpeedInd - 1);

                if (oscEnableCanalA) {
                    if (oscCanalAModeAC == 0) channelInfoA[0] = "DC";
                    else channelInfoA[0] = "AC";
                } else channelInfoA[0] = "";
                if (oscEnableCanalB) {
                    if (oscCanalBModeAC == 0) channelInfoB[0] = "DC";
                    else channelInfoB[0] = "AC";
                } else channelInfoB[0] = "";
                chart.SetOscInfoChA(channelInfoA);
                chart.SetOscInfoChB(channelInfoB);

                if (triggerFunc != 0){
                    chart.SetTriggerEn(true);
                    chart.SetTriggerLevel(trgLevelF);
                    chart.SetTriggerCh(trgCanal);
                }
                else chart.SetTriggerEn(false);
                for (Series item : seriesOscil) {
                    item.CleanDataXY();
                    item.CleanDataMath();
                }
                chart.SetAxisLeftDim(axisDimL[0]);
                chart.SetAxisBottomDim(axisDimB[0]);
                chart.SetAxisLeftType(0);

                // With a trigger the time axis is centred on the trigger point, so scaleX 2 and
                // nGridX 6 give -6 .. 6; without one it runs 0 .. 12.
                if(triggerFunc != 0){
                    fXmin = -scaleX * nGridX / 2.0f;
                    fXmax = scaleX * nGridX / 2.0f;
                } else {
                    fXmin = 0.0f;
                    fXmax = scaleX * nGridX;
                }
                fYmin = -scaleY * nGridY / 2.0f;
                fYmax = scaleY * nGridY / 2.0f;

                chart.SetMinMaxX(fXmin, fXmax);
                chart.SetMinMaxY(fYmin, fYmax);
                chart.SetDefaultMinMaxX(fXmin, fXmax);
                chart.SetDefaultMinMaxY(fYmin, fYmax);
                listButton.get(3).name = chartLineView.getStringFromResources(R.string.button_mode_osc);
                en_fft = false;
                chart.SetOscMode(0);
                break;
            // FFT keeps osc_mode 0, since the spectrum is computed from oscilloscope samples and
            // uses the oscilloscope rate list.
            case 1: //"FFT";
                osc_mode = 0;
                changedSettings();
                speedList = speedOscList;
                listButton.get(1).name = speedOscList[activeOscSpeedInd];
                if (activeOscSpeedInd == 0) oscRate = 0;
                else oscRate = (byte)(activeOscSpeedInd - 1);

                if (oscEnableCanalA) {
                    if (oscCanalAModeAC == 0) channelInfoA[0] = "DC";
                    else channelInfoA[0] = "AC";
                } else channelInfoA[0] = "";
                if (oscEnableCanalB) {
                    if (oscCanalBModeAC == 0) channelInfoB[0] = "DC";
                    else channelInfoB[0] = "AC";
                } else channelInfoB[0] = "";
                chart.SetOscInfoChA(channelInfoA);
                chart.SetOscInfoChB(channelInfoB);
                //turn off trigger
                chart.SetTriggerEn(false);
                for (Series item : seriesOscil) {
                    item.CleanDataXY();
                    item.CleanDataMath();
                }
                if(fftScale == 0) chart.SetAxisLeftDim(axisDimL[0]);
                else chart.SetAxisLeftDim(axisDimL[1]);
                chart.SetFFTScale(fftScale);
                chart.SetAxisBottomDim(axisDimB[1]);
                chart.SetAxisLeftType(0);
                chart.SetOscMode(1);
                listButton.get(3).name = chartLineView.getStringFromResources(R.string.button_mode_fft);

                fYmin = -scaleY * nGridY / 2.0f;
                fYmax = scaleY * nGridY / 2.0f;

                // A spectrum needs at least one enabled channel; otherwise en_fft stays false and
                // an error toast is shown.
                if(numbersCanal > 0) {
                    en_fft = true;

                    chart.SetMinMaxX(fftFmin, fftFmax);
                    chart.SetDefaultMinMaxX(fftFmin, fftFmax);

                    if (fftScale == 0) {
                        // Linear scale: magnitude axis 0 .. fYmax - fYmin, which is 0 .. 12 with
                        // scaleY 2 and nGridY 6. The dB scale uses a fixed -120 .. 80.
                        chart.SetMinMaxY(0, fYmax - fYmin);
                        chart.SetDefaultMinMaxY(0, fYmax - fYmin);
                    } else {
                        chart.SetMinMaxY(-120, 80);
                        chart.SetDefaultMinMaxY(-120, 80);
                    }
                    chart.SetFFTScale(fftScale);
                } else {
                    en_fft = false;
                    chartLineView.showToast(R.string.error_no_mode);
                }
                break;
            // Logic mode forces X zoom and turns off automatic X scaling before it sets its fixed
            // lane area.
            case 2: //"Logic Analyzer";
                osc_mode = 1;
                changedSettings();
                speedList = speedLogicList;
                listButton.get(1).name = speedLogicList[activeLogicSpeedInd];
                if (activeLogicSpeedInd == 0) logicRate = 3;
                else logicRate = (byte)(activeLogicSpeedInd - 1);
                channelInfoA[0] = "";
                channelInfoB[0] = "";
                chart.SetOscInfoChA(channelInfoA);
                chart.SetOscInfoChB(channelInfoB);
                //turn off trigger
                chart.SetTriggerEn(false);
                for (Series item : seriesOscil) {
                    item.CleanDataXY();
                    item.CleanDataMath();
                }
                chart.SetAutoScaleX(false);
                autoXEn = false;
                zoomList[3] = chartLineView.getStringFromResources(R.string.popup_menu_auto_en_x);
                zoomXY = 1;
                chart.SetZoomXY(1);
                chart.SetOffsetXY(1);
                listButton.get(2).name = "X";

                chart.SetAxisBottomDim(axisDimB[0]);
                chart.SetAxisLeftType(1);
                listButton.get(3).name = chartLineView.getStringFromResources(R.string.button_mode_logic);

                // Y range 0 .. 8 holds the four lanes placed by bd and cd in the worker: the
                // lowest starts at 0.2 and the highest ends at 6.2 + 1.6 = 7.8.
                fYmin = 0.0f;
                fYmax = 8.0f;

                chart.SetMinMaxY(fYmin, fYmax);
                chart.SetDefaultMinMaxY(fYmin, fYmax);

                fXmin = 0.0f;
                fXmax = scaleX * nGridX;

                // fYmin and fYmax go back to the volt range afterwards, so these fields keep
                // oscilloscope values while the chart keeps 0 .. 8.
                fYmin = -scaleY * nGridY / 2.0f;
                fYmax = scaleY * nGridY / 2.0f;

                chart.SetMinMaxX(fXmin, fXmax);
                chart.SetDefaultMinMaxX(fXmin, fXmax);

                en_fft = false;
                chart.SetOscMode(2);
                break;
            case 3: //"PWM";
                // PWM reloads only the preferences, to pick up frequency and duty, and leaves the
                // screen mode as it is. When pwmEn is already true, loadOscillSettings has just
                // resent the enabled output and the else branch then sends the disabled one.
                // Without a connection nothing changes.
                loadOscillSettings();
                if(measureRun != null) {
                    if(!pwmEn) {
                        config.setConfigPWM(objectPWM, true, pwmFrequency, pwmPercent);
                        measureRun.setPwmDataUsb(objectPWM);
                        pwmEn = true;
                        modeList[3] = chartLineView.getStringFromResources(R.string.popup_menu_pwm_dis);
                    } else {
                        config.setConfigPWM(objectPWM, false, pwmFrequency, pwmPercent);
                        measureRun.setPwmDataUsb(objectPWM);
                        pwmEn = false;
                        modeList[3] = chartLineView.getStringFromResources(R.string.popup_menu_pwm_en);
                    }
                }
                break;
            // Indexes 4 to 7 only show the error toast.
            case 4:
                chartLineView.showToast(R.string.error_no_mode);
                break;
            case 5:
                chartLineView.showToast(R.string.error_no_mode);
                break;
            case 6:
                chartLineView.showToast(R.string.error_no_mode);
                break;
            case 7:
                chartLineView.showToast(R.string.error_no_mode);
                break;
        }
        // Rebuilds the series for the current mode; the PWM choice leaves osc_mode unchanged, so
        // it redraws the same mode.
        if(osc_mode == 0) initChart(numbersCanal);
        else if(osc_mode == 1) initChart(logicNumbersCanal);

        chartLineView.updateButtonItem(listButton.get(3), 3);
        chartLineView.updateButtonItem(listButton.get(2), 2);
        chartLineView.updateButtonItem(listButton.get(1), 1);
    }

    /**
     * Applies a pick from the zoom dialog. Choosing X or Y zoom turns off automatic scaling on
     * that axis only. The auto entries toggle their flag and set the button text to aX, aY or aXY,
     * and when the last automatic axis is switched off they fall back to XY zoom.
     */
    @Override
    public void clickSimpleZoomModeChartLine(DialogInterface dialogInterface, int i){
        switch (i){
            case 0: //X
                chart.SetAutoScaleX(false);
                autoXEn = false;
                zoomList[3] = chartLineView.getStringFromResources(R.string.popup_menu_auto_en_x);
                zoomXY = 1;
                chart.SetZoomXY(1);
                chart.SetOffsetXY(1);
                listButton.get(2).name = "X";
                break;
            case 1: //Y
                chart.SetAutoScaleY(false);
                autoYEn = false;
                zoomList[4] = chartLineView.getStringFromResources(R.string.popup_menu_auto_en_y);
                zoomXY = 2;
                chart.SetZoomXY(2);
                chart.SetOffsetXY(2);
                listButton.get(2).name = "Y";
                break;
            case 2: //XY
                chart.SetAutoScaleXY(0);
                zoomXY = 3;
                chart.SetZoomXY(3);
                chart.SetOffsetXY(3);
                listButton.get(2).name = "XY";
                break;
            case 3: //Auto X
                if(!autoXEn) {
                    chart.SetAutoScaleX(true);
                    autoXEn = true;
                    // The text switches to the disable entry, so the next dialog offers the
                    // opposite action.
                    zoomList[3] = chartLineView.getStringFromResources(R.string.popup_menu_auto_dis_x);
                    if(autoYEn) listButton.get(2).name = "aXY";
                    else listButton.get(2).name = "aX";
                } else {
                    chart.SetAutoScaleX(false);
                    autoXEn = false;
                    zoomList[3] = chartLineView.getStringFromResources(R.string.popup_menu_auto_en_x);
                    if(autoYEn) listButton.get(2).name = "aY";
                    else {
                        chart.SetAutoScaleXY(0);
                        zoomXY = 3;
                        chart.SetZoomXY(3);
                        chart.SetOffsetXY(3);
                        listButton.get(2).name = "XY";
                    }
                }
                break;
            case 4: //Auto Y
                if(!autoYEn) {
                    chart.SetAutoScaleY(true);
                    autoYEn = true;
                    zoomList[4] = chartLineView.getStringFromResources(R.string.popup_menu_auto_dis_y);
                    if(autoXEn) listButton.get(2).name = "aXY";
                    else listButton.get(2).name = "aY";
                } else {
                    chart.SetAutoScaleY(false);
                    autoYEn = false;
                    zoomList[4] = chartLineView.getStringFromResources(R.string.popup_menu_auto_en_y);
                    if(autoXEn) listButton.get(2).name = "aX";
                    else {
                        chart.SetAutoScaleXY(0);
                        zoomXY = 3;
                        chart.SetZoomXY(3);
                        chart.SetOffsetXY(3);
                        listButton.get(2).name = "XY";
                    }
                }
                break;
            case 5:
                chartLineView.showToast(R.string.error_no_mode);
                break;
            case 6:
                chartLineView.showToast(R.string.error_no_mode);
                break;
            case 7:
                chartLineView.showToast(R.string.error_no_mode);
                break;
        }
        chartLineView.updateButtonItem(listButton.get(2), 2);
    }

    /**
     * Stores the rate picked for the current mode. Dialog index i maps to rate index i - 1, and
     * Auto (0) starts from oscRate 0 or logicRate 3. For example i = 4 (100 kSa) gives oscRate 3
     * and oscRateHz[3] = 100000. The worker uses the new rate on its next pass, because
     * initModeOscill rebuilds the device configuration every time.
     */
    @Override
    public void clickSimpleSpeedModeChartLine(DialogInterface dialogInterface, int i){
        if(osc_mode == 0){
            speedList = speedOscList;
            listButton.get(1).name = speedOscList[i];
            activeOscSpeedInd = i;
            if (activeOscSpeedInd == 0) oscRate = 0;
            else oscRate = (byte)(activeOscSpeedInd - 1);
        } else if (osc_mode == 1){
            speedList = speedLogicList;
            listButton.get(1).name = speedLogicList[i];
            activeLogicSpeedInd = i;
            if (activeLogicSpeedInd == 0) logicRate = 3;
            else logicRate = (byte)(activeLogicSpeedInd - 1);
        }
        chartLineView.updateButtonItem(listButton.get(1), 1);
    }

    /**
     * Loads a recorded file: row 0 is the shared X column and each later row is one series, so
     * three rows give two series. An empty result leaves the chart unchanged.
     */
    private void LoadToCharData(){
        float[][] data = fileMng.readFileSD(generalFileName);
        if (data.length > 0 && data[0].length > 0) {
            initChart((byte) (data.length - 1));
            for (int i = 0; i < data.length - 1; i++) {
                seriesOscil.get(i).SetDataXY(data[0], data[i + 1], false);
            }
        }
    }

    /**
     * Registers mUsbReceiver for attach, detach and permission broadcasts, then connects. If the
     * activity was started by a device-attached intent, that device is used directly. Otherwise
     * each connected device is checked: a permission request goes out for any device without
     * permission, and the first device that connects ends the loop. Storage permission is
     * requested only when no USB dialog is pending; after a USB grant the receiver clears
     * dialogPermissionShow and calls this method again, which then requests it.
     */
    private void initUSBDevice(){
        UsbDevice device;
        //USB connect and read data
        Intent intent = chartLineView.getIntentActivity();
        String action = intent.getAction();
        UsbManager usbManager = (UsbManager) ((Context)chartLineView).getSystemService(Context.USB_SERVICE);
        PendingIntent permissionIntent;

        //add filter USB - for intent when USB was detach\attach and call by mUsbReceiver
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbFilter.addAction(ACTION_USB_PERMISSION);
        //Android 13 or higher: register with flag RECEIVER_NOT_EXPORTED
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ((Context)chartLineView).registerReceiver(mUsbReceiver, usbFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ((Context)chartLineView).registerReceiver(mUsbReceiver, usbFilter);
        }
        isRegisteredReceiver = true;

        if(!UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)){
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            for (UsbDevice value : deviceList.values()) {
                //Device connected
                if (!usbManager.hasPermission(value)) {
                    //if there are no permissionss - show dialog
                    dialogPermissionShow = true;
                    // The system adds the device and the answer to this intent, so from Android 12 it
                    // must be mutable.
                    permissionIntent = PendingIntent.getBroadcast((Context) chartLineView, 0, new Intent(ACTION_USB_PERMISSION), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                    usbManager.requestPermission(value, permissionIntent);
                } else {
                    //if permmision accept\presents
                    measureRun = loadDeviceUSB(value);
                    if(measureRun != null) break; //else again loop this
                }
            }
        } else{
            device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            measureRun = loadDeviceUSB(device);
        }
        //Permision - for read data from file from xternal storage
        if(!dialogPermissionShow)
            chartLineView.RequestPermissionStorage();
    }

    /**
     * Accepts only the vendor ID and the three product IDs tested below; any other device gives a
     * toast and null. A match opens a ConnectionUSB that receives msgToUI and is returned only if
     * it connected, so every failing case yields null. deviceProductId keeps the last examined ID
     * even for a rejected device.
     */
    private ConnectionUSB loadDeviceUSB(UsbDevice device){
        deviceProductId = device.getProductId();
        if (device.getVendorId() == 0x04D8 && (deviceProductId == 0x000D || deviceProductId == 0xF053 || deviceProductId == 0x0053)){
            //Create new connection
            ConnectionUSB Run = new ConnectionUSB(((Context)chartLineView).getApplicationContext(), device, msgToUI);
            if (Run.isConnected()){
                chartLineView.showToast(R.string.usb_device_connected);
                return Run;
            } else {
                chartLineView.showToast(R.string.usb_device_no_connected);
                return null;
            }
        } else {
            chartLineView.showToast(R.string.usb_error_id_usb);
            return null;
        }
    }

    /**
     * Rebuilds the series after initParameterChart has applied the chart settings. All existing
     * series are removed from the end, which keeps chart indices and seriesOscil aligned, and then
     * numberCh new series are added with the preferred line width.
     */
    private void initChart(byte numberCh){
        initParameterChart();
        //clean chart
        while(chart.GetNumbersSeries() > 0){
            chart.RemoveSeries(chart.GetNumbersSeries()-1);
            seriesOscil.remove(seriesOscil.size() - 1);
        }
        //add new series
        for (int i = 0; i < numberCh; i++){
            Series tmp_series = new Series();
            tmp_series.SetWidthSeriesLine(generalSeriesWidth);

            if(i < colorSeries.size()) {
                if(osc_mode == 0) {
                    // With one oscilloscope channel the colour follows the channel, not the index:
                    // colour 0 for A and colour 1 for B, so B keeps its colour when A is off. From
                    // index 9 on no colour is set, because colorSeries has nine entries.
                    if (numberCh == 1){
                        if (oscEnableCanalA) tmp_series.SetColorSeriesLine(colorSeries.get(0));
                        else if(oscEnableCanalB) tmp_series.SetColorSeriesLine(colorSeries.get(1));
                    } else tmp_series.SetColorSeriesLine(colorSeries.get(i));
                } else tmp_series.SetColorSeriesLine(colorSeries.get(i));
            }

            chart.AttachSeries(tmp_series);
            seriesOscil.add(tmp_series);
        }
    }

    /**
     * Sends channel labels, trigger marker, grid and axis ranges to the chart. The trigger marker
     * is shown only in oscilloscope mode with a trigger function and without the spectrum. X uses
     * fftFmin .. fftFmax in FFT view and fXmin .. fXmax otherwise; Y uses the volt range for the
     * oscilloscope and 0 .. 8 for logic.
     */
    private void initParameterChart(){
        String []channelInfoA = {"", "", ""}, channelInfoB = {"", "", ""};
        if(osc_mode == 0) {
            if (oscEnableCanalA) {
                if (oscCanalAModeAC == 0) channelInfoA[0] = "DC";
                else channelInfoA[0] = "AC";
            } else channelInfoA[0] = "";
            if (oscEnableCanalB) {
                if (oscCanalBModeAC == 0) channelInfoB[0] = "DC";
                else channelInfoB[0] = "AC";
            } else channelInfoB[0] = "";
            chart.SetOscInfoChA(channelInfoA);
            chart.SetOscInfoChB(channelInfoB);

            if (triggerFunc != 0){
                if(!en_fft) {
                    chart.SetTriggerEn(true);
                    chart.SetTriggerLevel(trgLevelF);
                    chart.SetTriggerCh(trgCanal);
                } else chart.SetTriggerEn(false);
            }
            else chart.SetTriggerEn(false);
        }
        chart.SetConfigCh(canals);
        chart.SetStepGtidX(nGridX);
        chart.SetStepGtidY(nGridY);
        chart.SetColorGrid(Color.BLACK);
        chart.SetColorGridBackGround(Color.LTGRAY);
        //Axis scale change
        chart.SetMovingOnToughtCursorX(true);
        if(en_fft) {
            chart.SetMinMaxX(fftFmin, fftFmax);
            chart.SetDefaultMinMaxX(fftFmin, fftFmax);

            //need optimize for get setting max and min value for scale from UI
            if(fftScale == 0) {
                chart.SetMinMaxY(0, fYmax - fYmin);
                chart.SetDefaultMinMaxY(0, fYmax - fYmin);
            } else {
                chart.SetMinMaxY(-120, 80);
                chart.SetDefaultMinMaxY(-120, 80);
            }
            chart.SetFFTScale(fftScale);
        } else {
            chart.SetMinMaxX(fXmin, fXmax);
            chart.SetDefaultMinMaxX(fXmin, fXmax);
            if(osc_mode == 0) {
                chart.SetMinMaxY(fYmin, fYmax);
                chart.SetDefaultMinMaxY(fYmin, fYmax);
            } else if(osc_mode == 1){
                chart.SetMinMaxY(0, 8);
                chart.SetDefaultMinMaxY(0, 8);
            }
        }
        chart.SetSizeFontChart(generalFontSize);
    }

    /**
     * Reads every setting from the default shared preferences and derives from them the channel
     * mask, trigger function, axis ranges, capture lengths, rates and the worker's pause. Numbers
     * are stored as strings and parsed here, so a value that is not a number within its type's
     * range throws NumberFormatException out of this method.
     */
    private void loadOscillSettings(){
        String performValue;
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences((Context)chartLineView);
        fullScreen = mPrefs.getBoolean("preference_screen_full", false);
        orientation = Byte.parseByte(mPrefs.getString("orientation", "0"));

        generalFileName = mPrefs.getString("file_name_text", "measure");
        performValue = mPrefs.getString("performance_list", "1");
        generalFontSize = Byte.parseByte(mPrefs.getString("font_size_list", "24"));
        generalSeriesWidth = Byte.parseByte(mPrefs.getString("series_width_list", "2"));
        nGridX = Integer.parseInt(mPrefs.getString("grph_axis_grid_x", "6"));
        nGridY = Integer.parseInt(mPrefs.getString("grph_axis_grid_y", "6"));
        scaleX = Float.parseFloat(mPrefs.getString("scale_x_list", "2"));
        scaleY = Float.parseFloat(mPrefs.getString("scale_y_list", "2"));

        str_ms = chartLineView.getStringFromResources(R.string.axis_bottom_dim_ms);
        str_us = chartLineView.getStringFromResources(R.string.axis_bottom_dim_us);
        str_s = chartLineView.getStringFromResources(R.string.axis_bottom_dim_s);
        str_v = chartLineView.getStringFromResources(R.string.axis_left_dim_v);
        str_mv = chartLineView.getStringFromResources(R.string.axis_left_dim_mv);

        autoX = mPrefs.getBoolean("grph_axis_x_auto", false);
        autoY = mPrefs.getBoolean("grph_axis_y_auto", false);
        autoYr = mPrefs.getBoolean("grph_axis_yr_auto", false);
        axisYrEn = mPrefs.getBoolean("grph_axis_yr_en", false);

        oscEnableCanalA = mPrefs.getBoolean("canal_switch_1", true);
        oscCanalAModeAC = Byte.parseByte(mPrefs.getString("osc_canal_1_ac_list", "0"));
        oscEnableCanalB = mPrefs.getBoolean("canal_switch_2", false);
        oscCanalBModeAC = Byte.parseByte(mPrefs.getString("osc_canal_2_ac_list", "0"));
        oscX10CanalAB = mPrefs.getBoolean("canal_switch_1x10", false);
        oscMode = Byte.parseByte(mPrefs.getString("osc_mode_list", "1"));
        oscRangeVolt = Byte.parseByte(mPrefs.getString("osc_range_list", "100"));
        oscConvertVolt = Byte.parseByte(mPrefs.getString("osc_convert_list", "0"));
        oscSizeBuffer = Integer.parseInt(mPrefs.getString("osc_buffer_list", "417"));

        oscAverage = Byte.parseByte(mPrefs.getString("osc_average", "1"));
        oscAutoMesEn = mPrefs.getBoolean("osc_auto_mes_enable", false);
        trgMode = Byte.parseByte(mPrefs.getString("trigger_mode_list", "0"));
        trgCanal = Byte.parseByte(mPrefs.getString("trigger_canal_list", "0"));
        trgLevelF = Float.parseFloat(mPrefs.getString("trigger_value", "1.0"));

        trgPretrigger = Byte.parseByte(mPrefs.getString("pretrigger_list", "5"));

        pwmFrequency = Integer.parseInt(mPrefs.getString("pwm_frq_value", "1000"));
        pwmPercent = Byte.parseByte(mPrefs.getString("pwm_percent_value", "50"));

        fftScale = Byte.parseByte(mPrefs.getString("fft_scale_list", "0"));
        fftFmin = Float.parseFloat(mPrefs.getString("fft_f_min_value", "0"));
        fftFmax = Float.parseFloat(mPrefs.getString("fft_f_max_value", "6000"));

        logicMode = Byte.parseByte(mPrefs.getString("logic_mode_list", "1"));
        logicSizeBuffer = Integer.parseInt(mPrefs.getString("logic_buffer_list", "342"));
        // The stored values are the preference index plus 1 and plus 2; with the defaults
        // logicPull is 3 and logicTrgCh is 2.
        logicPull = (byte)(Byte.parseByte(mPrefs.getString("logic_pull_list", "2")) + 1);
        logicTrgMode = Byte.parseByte(mPrefs.getString("logic_trigger_mode_list", "0"));
        logicTrgCh = (byte)(Byte.parseByte(mPrefs.getString("logic_trigger_canal_list", "0")) + 2);
        logicAutoMesEn = mPrefs.getBoolean("logic_auto_mes_enable", false);

        oscRateHz[0] = 1000000;
        oscRateHz[1] = 500000;
        oscRateHz[2] = 250000;
        oscRateHz[3] = 100000;
        oscRateHz[4] = 50000;
        oscRateHz[5] = 25000;
        oscRateHz[6] = 10000;
        oscRateHz[7] = 5000;

        oscRateDigHz[0] = 12000000;
        oscRateDigHz[1] = 5700000;
        oscRateDigHz[2] = 4400000;
        oscRateDigHz[3] = 2600000;
        oscRateDigHz[4] = 1000000;
        oscRateDigHz[5] = 500000;
        oscRateDigHz[6] = 250000;
        oscRateDigHz[7] = 100000;
        oscRateDigHz[8] = 50000;
        oscRateDigHz[9] = 25000;
        oscRateDigHz[10] = 10000;
        oscRateDigHz[11] = 5000;

        // With the x10 switch on, range code 100 becomes 73; other range codes are kept.
        if(oscRangeVolt == 100 && oscX10CanalAB) oscRangeVolt = 73;
        // canals is a bitmask (bit 0 channel A, bit 1 channel B) and numbersCanal counts its set
        // bits; with both channels on they are 3 and 2.
        canals = 0;
        numbersCanal = 0;
        if(oscEnableCanalA){
            canals = 1;
            numbersCanal++;
        }
        if(oscEnableCanalB){
            canals |= 2;
            numbersCanal++;
        }
        //trigger channel is not enabled
        if(((trgCanal + 1) & canals) == 0){
            triggerFunc = 0;
            if(osc_mode == 0) {
                fXmin = 0.0f;
                fXmax = scaleX * nGridX;
                fYmin = -scaleY * nGridY / 2.0f;
                fYmax = scaleY * nGridY / 2.0f;
            } else if(osc_mode == 1) {
                fXmin = 0.0f;
                fXmax = scaleX * nGridX;
                fYmin = -scaleY * nGridY / 2.0f;
                fYmax = scaleY * nGridY / 2.0f;
            }
        } else {
            // The trigger code depends on both acquisition mode and trigger mode. Modes 0 and 1
            // map trigger modes 2 and 1 to 3 and 4, mode 2 maps them to 1 and 2, and mode 3 gives
            // 0. Trigger mode 0 gives 0 in modes 0 to 2, and any combination not listed keeps the
            // earlier value.
            if(osc_mode == 0) {
                if (oscMode == 1 || oscMode == 0) {
                    if (trgMode == 0) triggerFunc = 0;
                    if (trgMode == 2) triggerFunc = 3;
                    if (trgMode == 1) triggerFunc = 4;
                }
                if (oscMode == 2) {
                    if (trgMode == 0) triggerFunc = 0;
                    if (trgMode == 2) triggerFunc = 1;
                    if (trgMode == 1) triggerFunc = 2;
                }
                if (oscMode == 3) triggerFunc = 0;
                if(triggerFunc != 0){
                    fXmin = -scaleX * nGridX / 2.0f;
                    fXmax = scaleX * nGridX / 2.0f;
                } else {
                    fXmin = 0.0f;
                    fXmax = scaleX * nGridX;
                }
                fYmin = -scaleY * nGridY / 2.0f;
                fYmax = scaleY * nGridY / 2.0f;
            } else if(osc_mode == 1){
                // Logic trigger codes follow the same table using logicMode and logicTrgMode; the
                // logic time axis always starts at 0.
                if (logicMode == 1 || logicMode == 0) {
                    if (logicTrgMode == 0) triggerFuncLogic = 0;
                    if (logicTrgMode == 2) triggerFuncLogic = 3;
                    if (logicTrgMode == 1) triggerFuncLogic = 4;
                }
                if (logicMode == 2) {
                    if (logicTrgMode == 0) triggerFuncLogic = 0;
                    if (logicTrgMode == 2) triggerFuncLogic = 1;
                    if (logicTrgMode == 1) triggerFuncLogic = 2;
                }
                if (logicMode == 3) triggerFuncLogic = 0;
                fXmin = 0.0f;
                fXmax = scaleX * nGridX;
                fYmin = -scaleY * nGridY / 2.0f;
                fYmax = scaleY * nGridY / 2.0f;
            }
        }

        chart.SetMinMaxX(fXmin, fXmax);
        chart.SetMinMaxY(fYmin, fYmax);
        chart.SetDefaultMinMaxX(fXmin, fXmax);
        chart.SetDefaultMinMaxY(fYmin, fYmax);

        logicCanals = 15;//all four channels
        logicNumbersCanal = 4;

        // The transform length is the largest power of two not above the samples per channel. With
        // the defaults, 417 packets * 24 = 10008 samples for one channel; log2 10008 ≈ 13.3 gives
        // fftN 13 and fftPowN 8192, while two channels (5004 samples each) give 12 and 4096.
        // Math.max keeps the divisor at least 1 when no channel is on.
        fftN = (int)Math.floor(Math.log(oscSizeBuffer * 24.0 / Math.max(numbersCanal, 1)) / Math.log(2.0));
        fftPowN = (int)Math.floor(Math.pow(2, fftN));
        oscDataLenght = ((oscSizeBuffer * 24) / Math.max(numbersCanal, 1));

        // A logic packet holds 48 samples, or 24 when logicRate is 0 (the 12 MSa entry), so the
        // default 342 packets give 16416 samples.
        int p = 48;
        if(logicRate == 0) p = 24;
        logicDataLenght = logicSizeBuffer * p;

        if(activeOscSpeedInd == 0) oscRate = 0;
        else oscRate = (byte)(activeOscSpeedInd - 1);
        
        if(activeLogicSpeedInd == 0) logicRate = 3;
        else logicRate = (byte)(activeLogicSpeedInd - 1);

        // Maps the performance setting to the worker's pause per pass (0, 20, 50 or 100 ms); any
        // other value keeps the previous pause.
        switch (Integer.parseInt(performValue)){
            case 0:
                perfomPrg = 0;
                break;
            case 1:
                perfomPrg = 20;
                break;
            case 2:
                perfomPrg = 50;
                break;
            case 3:
                perfomPrg = 100;
                break;
        }
        // Reapplies the PWM output with the reloaded frequency and duty. pwmEn only becomes true
        // in the mode dialog when a connection exists, and stays so if the connection goes.
        if(pwmEn && measureRun != null) {
            config.setConfigPWM(objectPWM, true, pwmFrequency, pwmPercent);
            measureRun.setPwmDataUsb(objectPWM);
        }
    }

    /**
     * Runs loadOscillSettings and then applies full screen and orientation to the view; the PWM
     * choice calls loadOscillSettings alone.
     */
    private void getSettings(){
        loadOscillSettings();
        chartLineView.setFullScreenMode(fullScreen);
        chartLineView.setOrientation(orientation);
    }

    /**
     * Smooths uz in place between indexes dt and N with a centred moving average. Its half width
     * l_bnd is the smallest of m and the distances to both ends, so the window shrinks near the
     * edges, and uz[dt] itself is kept. The running sum t slides by one sample while l_bnd is
     * unchanged and is adjusted when it changes. Results go to tmp and are copied back at the end,
     * so every window reads unsmoothed input. For dt 0, N 10 and m 3 the half widths from index 1
     * to 10 are 1, 2, 3, 3, 3, 3, 3, 2, 1, 0.
     */
    private void smoothDt(float []uz, int m, int dt, int N)
    {
        // sub window average smooth in place
        // m - max half window size, dt - first index, N - last index
        float tmp[] = new float[uz.length];
        float t = uz[dt];
        tmp[dt] = t;
        int l_bnd, w = m, i_old = 0, i_cntr, window_size;

        // sub window smooth
        for(i_cntr = dt + 1; i_cntr <= N; i_cntr++)
        {
            l_bnd = Math.min(Math.min(i_cntr - dt, N - i_cntr), w);//calc upper, lower window bounds
            if(l_bnd == i_old)//if bounds are the same as last iteration...
                t = t + uz[i_cntr + l_bnd] - uz[i_cntr - (l_bnd + 1)];//now the window only needs to be slid
            else //if the bounds are different, update the sum
                t += (l_bnd - i_old) * (uz[(i_old + 1) * (l_bnd - i_old) + i_cntr] + uz[(l_bnd - i_old) * i_old + i_cntr]);
            window_size = 2 * l_bnd + 1;
            tmp[i_cntr] = t / window_size;
            i_old = l_bnd;
        }

        //copying the data back to original array
        System.arraycopy(tmp, dt + 1, uz, dt + 1, N - dt);
    }

    /**
     * threadStart is set before the start so that the new worker's loop runs; each start creates a
     * new Runnable and a new thread.
     */
    private void StartOscilloscopThread(){
        threadStart = true;
        oscilloscop = new OscilloscopThread();
        threadControl = new Thread(oscilloscop);
        threadControl.start();
    }

    /**
     * Only clears threadStart, so the worker ends after its current pass; callers that need it
     * finished wait through WaitDataOsc or join.
     */
    private void StopOscilloscopThread(){
        threadStart = false;
    }

    /**
     * Chooses the oscilloscope rate index from a period dateT (the caller divides the measured
     * period by 1000) and sets the X range to 1000 · 5 · dateT, rounded to hundredths. The index
     * is round(ln(oscDataLenght / (5 · dateT)) · -1.306 + 18.12), clamped to 0 .. 7. With 10008
     * samples and dateT 0.01, ln 200160 ≈ 12.21 gives 2.18, so index 2 (250000 Hz) and X range 0
     * .. 50. With a trigger and pretrigger 5 the range becomes -25 .. 25.
     */
    private void SetAutoFreq(double dateT){
        double dateF = 1/dateT;
        int DataTransfer = oscDataLenght;

        if(!en_fft){
            if (dateT == 0.0) {
                // A zero period, meaning no period was measured, selects index 6 and leaves the
                // axis unchanged.
                ind_auto_f = oscRateHz.length - 2;
            } else {
                ind_auto_f = (int) Math.round(Math.log(DataTransfer / (dateT * 5)) * -1.306 + 18.12);
                if (ind_auto_f < 0) ind_auto_f = 0;
                if (ind_auto_f > (oscRateHz.length - 1)) ind_auto_f = oscRateHz.length - 1;
                if(triggerFunc == 0) chart.SetMinMaxX(0, (Math.round(100000.0 * dateT * 5.0) / 100.0f));
                else chart.SetMinMaxX((Math.round(-100000.0 * dateT * 5.0 * ((10.0 - trgPretrigger) / 10.0)) / 100.0f), ((Math.round(100000.0 * dateT * 5.0 * (trgPretrigger / 10.0)) / 100.0f)));
            }
        } else {
            // In FFT view the formula uses 50 · dateT: dateT 0.01 gives ln 20016 ≈ 9.90 and 5.19,
            // so index 5 (25000 Hz), and X becomes 0 .. nGridX / dateT, which is 0 .. 600 with 6
            // grid lines.
            if (dateT == 0.0) {
                ind_auto_f = oscRateHz.length - 2;
            } else {
                ind_auto_f = (int) Math.round(Math.log(DataTransfer / (50.0 * dateT)) * -1.306 + 18.12);
                if (ind_auto_f < 0) ind_auto_f = 0;
                if (ind_auto_f > (oscRateHz.length - 1)) ind_auto_f = oscRateHz.length - 1;
                chart.SetMinMaxX(0, (Math.round(100*nGridX*dateF)/100.0f));
            }
        }
        // ind_auto_f is already an oscRateHz index, so it is stored without the dialog's - 1
        // offset.
        oscRate = (byte)ind_auto_f;
    }

    /**
     * Logic counterpart: the index is round(ln(logicDataLenght / (5 · dateT)) · -1.378 + 22.901) +
     * 1, clamped to 0 .. 11 of oscRateDigHz. With 16416 samples and dateT 0.001, ln 3283200 ≈
     * 15.00 gives 2.23, which rounds to 2; plus 1 gives 3 (2600000 Hz), and X becomes 0 .. 5. A
     * zero period selects index 10.
     */
    private void SetAutoFreqLogic(double dateT){
        int DataTransfer = logicDataLenght;
        if(dateT == 0.0) {
            ind_auto_f = oscRateDigHz.length - 2;
        } else {
            ind_auto_f = (int)Math.round(Math.log(DataTransfer/(dateT*5)) * -1.378 + 22.901) + 1;
            if(ind_auto_f < 0) ind_auto_f = 0;
            if(ind_auto_f > (oscRateDigHz.length - 1)) ind_auto_f = oscRateDigHz.length - 1;

            chart.SetMinMaxX(0, (Math.round(dateT*100000.0*5.0)/100.0f));
        }
        logicRate = (byte)ind_auto_f;
    }

    /**
     * Blocks the calling thread in 100 ms steps until the worker sets threadStop, for at most
     * timeWait steps. timeWait is 15 times the capture length divided by the sample rate, with a
     * floor of 12. With 500000 Hz, one channel and 10008 samples it is about 0.3, so the floor
     * applies and the wait lasts at most 1.2 s. It returns at once when no worker has run, since
     * threadStop starts true.
     */
    private void WaitDataOsc(){
        int speed;
        double timeWait = 0;

        if(osc_mode == 1) {
            speed = oscRateDigHz[logicRate];
            timeWait = 15.0/speed * logicDataLenght;
        } else {
            // Enabled channels share the oscilloscope rate, so each channel gets oscRateHz divided
            // by the channel count.
            speed = oscRateHz[oscRate] / Math.max(numbersCanal, 1);
            timeWait = 15.0 / speed * oscDataLenght;
        }

        if(timeWait < 12.0) timeWait = 12.0;
        int n = 0;
        while (!threadStop && n < timeWait){
            n ++;
            try {
                TimeUnit.MILLISECONDS.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void initHandlerUI(){
        // Bound to the main looper so file loading (NFILE) and button updates (PLAY_BTN) run on
        // the UI thread.
        msgToUI = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // PLAY_BTN ignores msg.obj and redraws button 0 from listButton, whose text the
                // worker has already changed.
                switch (msg.what) {
                    case NFILE: //Working with file from file manager
                        generalFileName = (String)msg.obj;
                        LoadToCharData();
                        break;
                    case PLAY_BTN: //Update play button
                        chartLineView.updateButtonItem(listButton.get(0), 0);
                        break;
                }
            }
        };
    }

    /**
     * Captures and processes data while threadStart is true. Each pass reconfigures the device,
     * reads one buffer of channel-interleaved samples, removes AC offsets, feeds the measurement
     * and spectrum accumulators sample by sample and hands the results to the series. The buffers
     * are sized for nCanal channels of nPack packets with numData samples each.
     */
    private class OscilloscopThread implements Runnable {
        int nCanal, scl, numData, nPack;
        float dt, timeS[];
        float valueM[][], valueMD[][], valueMDK[][], valueS[];
        /**
         * dm holds nine measurement values per oscilloscope channel and dmD four per logic input;
         * each row goes to its series through SetDataMath, with the layouts set in createDataMath
         * and createDataMathD.
         */
        double dm[][] = new double[2][9];
        double dmD[][] = new double[4][4];
        double valueAverS[] = new double[2], valueAverDigitS[] = new double[2], valueMin[] = new double[2], valueMax[] = new double[2];
        /**
         * Scale and offset per logic input that place each trace in its own lane (value * 1.6 +
         * offset), so inputs 0 to 3 span 0.2-1.8, 2.2-3.8, 4.2-5.8 and 6.2-7.8.
         */
        private float[] bd = new float[4], cd = new float[4];

        /**
         * Runs once at the start of run(). It wires and resets the accumulator arrays, allocates
         * the spectrum arrays for fftPowN and sizes the sample buffers. With a device a packet has
         * 24 samples for one channel, 12 per channel for two, and 24 or 48 for logic. Without a
         * device the generated signal uses 10 samples per pass (nPack 10, numData 1). valueMD and
         * valueMDK always have four rows.
         */
        private void initParameterOscill(){
            scl = 0;
            mathOscArr[0] = mathOscA;
            mathOscArr[1] = mathOscB;
            mathOscArr[0].functionInit();
            mathOscArr[1].functionInit();
            mathOscCompTrig.functionInit();
            mathLogicArr[0] = mathD1;
            mathLogicArr[1] = mathD2;
            mathLogicArr[2] = mathD3;
            mathLogicArr[3] = mathD4;
            mathLogicArr[0].functionInit();
            mathLogicArr[1].functionInit();
            mathLogicArr[2].functionInit();
            mathLogicArr[3].functionInit();
            fftCh[0] = fftCh1;
            fftCh[1] = fftCh2;
            datafftY = new float[2][fftPowN];
            datafftv = new float[fftPowN];
            // The spectrum keeps bins 2 to fftPowN/2 - 1, hence fftPowN/2 - 2 entries; 8192 points
            // give 4094.
            datafftR = new float[2][fftPowN / 2 - 2];
            datafftX = new float[fftPowN / 2 - 2];

            if (measureRun != null) {
                if (osc_mode == 0) {
                    switch (numbersCanal) {
                        case 1:
                            numData = 24;
                            break;
                        case 2:
                            numData = 12;
                            break;
                        default:
                            numData = 24;
                    }
                    nCanal = numbersCanal;
                    nPack = oscSizeBuffer;
                } else if (osc_mode == 1){
                    //Baseline shift of each channel
                    bd[0] = 1.6f;
                    bd[1] = 1.6f;
                    bd[2] = 1.6f;
                    bd[3] = 1.6f;

                    cd[0] = 0.2f;
                    cd[1] = 2.2f;
                    cd[2] = 4.2f;
                    cd[3] = 6.2f;

                    if(logicRate == 0) numData = 24;
                    else numData = 48;
                    nCanal = logicNumbersCanal;
                    nPack = logicSizeBuffer;
                }
            } else { //if no connect
                numData = 1;
                nPack = 10;
                if(osc_mode == 0) {
                    nCanal = numbersCanal;
                } else if (osc_mode == 1){
                    bd[0] = 1.6f;
                    bd[1] = 1.6f;
                    bd[2] = 1.6f;
                    bd[3] = 1.6f;
                    cd[0] = 0.2f;
                    cd[1] = 2.2f;
                    cd[2] = 4.2f;
                    cd[3] = 6.2f;
                    nCanal = logicNumbersCanal;
                }
            }
            // valueS holds all channels interleaved (nPack · numData · nCanal), while valueM has
            // one row per channel and timeS one time per sample; 417 packets of 24 give 10008
            // entries per row.
            valueM = new float[nCanal][nPack * numData];
            timeS = new float[nPack * numData];
            valueS = new float[nPack * numData * nCanal];
            valueMD = new float[logicNumbersCanal][nPack * numData];
            valueMDK = new float[logicNumbersCanal][nPack * numData];
        }

        /**
         * Called at the start of every pass, so rate, trigger and channel settings reach the
         * device with the next capture. It converts the trigger level to a code in 0 .. 1023,
         * builds the oscilloscope or logic configuration into objectOsc and resizes the buffers.
         * Logic buffers depend on logicRate, which the auto rate can change between passes.
         * Without a device it does nothing.
         */
        private void initModeOscill(){
            if (measureRun != null) {
                // Trigger code = (level - coefficient 3) / coefficient 2, truncated: level 1.0
                // with coefficient 3 = -2.0 and coefficient 2 = 0.01 gives 300. 1046529.0 is 1023
                // squared, so trgLevelZero is 1023 · c3 divided by c3 minus (c1 · 1023² + c2 ·
                // 1023 + c3).
                trgLevel = (int) ((trgLevelF - measureRun.GetCoefficient(3, trgCanal)) / (measureRun.GetCoefficient(2, trgCanal)));
                trgLevelZero = 1023.0 * measureRun.GetCoefficient(3, trgCanal) / (measureRun.GetCoefficient(3, trgCanal) - (measureRun.GetCoefficient(1, trgCanal) * 1046529.0 + measureRun.GetCoefficient(2, trgCanal) * 1023.0 + measureRun.GetCoefficient(3, trgCanal)));
                if (numbersCanal == 1) {
                    // In AC mode the code is shifted by the measured digital average minus
                    // trgLevelZero, so the threshold is taken relative to the average. With one
                    // channel the data sit at index 0, whichever channel is enabled.
                    if (acMode[0]) trgLevel += valueAverDigitS[0] - trgLevelZero;
                } else if (numbersCanal == 2) {
                    if (acMode[trgCanal]) trgLevel += valueAverDigitS[trgCanal] - trgLevelZero;
                }
                if (trgLevel > 1023) trgLevel = 1023;
                else if (trgLevel < 0) trgLevel = 0;

                if (osc_mode == 0) {
                    config.setConfigOscil(objectOsc, canals, oscRate, oscRangeVolt, oscSizeBuffer);
                    config.setConfigOscilTrigger(objectOsc, triggerFunc, trgCanal, trgLevel, trgPretrigger);//10 = 100%
                } else if (osc_mode == 1) {
                    config.setConfigLogicAnalyzer(objectOsc, logicCanals, logicRate, logicSizeBuffer, triggerFuncLogic, logicTrgCh, logicPull);
                }
                if (osc_mode == 0) {
                    switch (numbersCanal) {
                        case 1:
                            numData = 24;
                            break;
                        case 2:
                            numData = 12;
                            break;
                        default:
                            numData = 24;
                    }
                    nCanal = numbersCanal;
                    nPack = oscSizeBuffer;
                } else if (osc_mode == 1){
                    //Baseline shift of each channel
                    bd[0] = 1.6f;
                    bd[1] = 1.6f;
                    bd[2] = 1.6f;
                    bd[3] = 1.6f;

                    cd[0] = 0.2f;
                    cd[1] = 2.2f;
                    cd[2] = 4.2f;
                    cd[3] = 6.2f;

                    if(logicRate == 0) numData = 24;
                    else numData = 48;
                    nCanal = logicNumbersCanal;
                    nPack = logicSizeBuffer;
                }
                valueM = new float[nCanal][nPack * numData];
                timeS = new float[nPack * numData];
                valueS = new float[nPack * numData * nCanal];
                valueMD = new float[logicNumbersCanal][nPack * numData];
                valueMDK = new float[logicNumbersCanal][nPack * numData];
            }
        }

        /**
         * Runs once before the loop when the oscilloscope has a trigger and an AC channel. It
         * makes an untriggered capture of 500 packets at rate index 4 (50000 Hz in oscRateHz) to
         * measure each AC channel's minimum and maximum, so dcLevel and valueAverDigitS exist
         * before the first triggered pass derives its trigger code from them. For one channel the
         * buffers hold 500 · 24 = 12000 samples.
         */
        private void initPreOscill(){
            if (measureRun != null) {
                trgLevel = (int) ((trgLevelF - measureRun.GetCoefficient(3, trgCanal)) / (measureRun.GetCoefficient(2, trgCanal)));
                trgLevelZero = 1023.0 * measureRun.GetCoefficient(3, trgCanal) / (measureRun.GetCoefficient(3, trgCanal) - (measureRun.GetCoefficient(1, trgCanal) * 1046529.0 + measureRun.GetCoefficient(2, trgCanal) * 1023.0 + measureRun.GetCoefficient(3, trgCanal)));

                valueM = new float[numbersCanal][numData * 500];
                timeS = new float[numData * 500];
                valueS = new float[numData * 500 * numbersCanal];
                if(osc_mode == 0) {
                    config.setConfigOscil(objectOsc, canals, (byte) 4, oscRangeVolt, 500);
                    config.setConfigOscilTrigger(objectOsc, (byte) 0, trgCanal, 0, trgPretrigger);//10 = 100%
                } else if (osc_mode == 1) {
                    config.setConfigLogicAnalyzer(objectOsc, logicCanals, logicRate, logicSizeBuffer, triggerFuncLogic, logicTrgCh, logicPull);
                }
                //Get average
                valueAverS[0] = 0;
                valueAverS[1] = 0;
                valueAverDigitS[0] = 0;
                valueAverDigitS[1] = 0;
                // A failed read leaves dcLevel at 0 and acMode false, as run() set them before
                // calling this.
                if (measureRun.getOscilDataUsb(valueS, valueAverS, valueAverDigitS, valueMin, valueMax, timeS, objectOsc)) {
                    if (numbersCanal == 1) {
                        // With one channel its samples are at index 0 whichever of A or B is on,
                        // so either channel's AC setting decides acMode[0].
                        if (((oscCanalAModeAC == 1) && oscEnableCanalA) || ((oscCanalBModeAC == 1) && oscEnableCanalB)) {
                            dcLevel[0] = (valueMin[0] + valueMax[0]) / 2.0;
                            acMode[0] = true;
                        } else {
                            dcLevel[0] = 0.0;
                            dcLevel[1] = 0.0;
                            acMode[0] = false;
                            acMode[1] = false;
                        }
                    } else if (numbersCanal == 2) {
                        if (oscCanalAModeAC == 1) {
                            dcLevel[0] = (valueMin[0] + valueMax[0]) / 2.0;
                            acMode[0] = true;
                        } else {
                            dcLevel[0] = 0.0;
                            acMode[0] = false;
                        }
                        if (oscCanalBModeAC == 1) {
                            dcLevel[1] = (valueMin[1] + valueMax[1]) / 2.0;
                            acMode[1] = true;
                        } else {
                            dcLevel[1] = 0.0;
                            acMode[1] = false;
                        }
                    }
                }
            }
        }

        /**
         * Recomputes the trigger code as initModeOscill does and, in oscilloscope mode, rewrites
         * only the trigger part of objectOsc.
         */
        private void trigConfig(){
            if (measureRun != null) {
                trgLevel = (int) ((trgLevelF - measureRun.GetCoefficient(3, trgCanal)) / (measureRun.GetCoefficient(2, trgCanal)));
                trgLevelZero = 1023.0 * measureRun.GetCoefficient(3, trgCanal) / (measureRun.GetCoefficient(3, trgCanal) - (measureRun.GetCoefficient(1, trgCanal) * 1046529.0 + measureRun.GetCoefficient(2, trgCanal) * 1023.0 + measureRun.GetCoefficient(3, trgCanal)));
                if (numbersCanal == 1) {
                    if (acMode[trgCanal]) trgLevel += valueAverDigitS[0] - trgLevelZero;
                } else if (numbersCanal == 2) {
                    if (acMode[trgCanal]) trgLevel += valueAverDigitS[trgCanal] - trgLevelZero;
                }
                if (trgLevel > 1023) trgLevel = 1023;
                else if (trgLevel < 0) trgLevel = 0;
                if(osc_mode == 0) config.setConfigOscilTrigger(objectOsc, triggerFunc, trgCanal, trgLevel, trgPretrigger); //10 = 100%
            }
        }

        /**
         * Finds where the trigger channel crosses trigLevel near the trigger position and returns
         * the time to subtract from timeS, so the crossing lands at time 0. The search index is
         * nPack · numData · (10 - trgPretrigger) / 10 (10008 samples and pretrigger 5 give 5004),
         * and it checks from 30 samples before to 29 after until detRiseFall reports a hit in
         * element 0. With no hit the time at the search index is used; with trigger mode 0 the
         * shift is 0.
         */
        private double[] serchCompensationTrigger(double trigLevel, double inaccuracy) {
            double periodRes[] = {0.0, 0.0};
            double t0, t1;
            int id;

            if (trgMode != 0){
                mathOscCompTrig.functionInit();
                id = (int) (nPack * numData * ((10 - trgPretrigger) / 10.0));
                t0 = timeS[id];//save normal time
                for (int j = id - 30; j < (id + 30); j++) {//can set max diff samples/2 from middle position
                    t1 = timeS[j];
                    // Samples are interleaved by channel, so sample j of channel c is
                    // valueS[numbersCanal · j + c]; in AC mode the channel's dcLevel is removed
                    // before the test.
                    if(numbersCanal == 2) {
                        if (!acMode[trgCanal])
                            periodRes = mathOscCompTrig.detRiseFall(trgMode, valueS[((numbersCanal * j) + trgCanal)], t1, trigLevel, inaccuracy);
                        else
                            periodRes = mathOscCompTrig.detRiseFall(trgMode, valueS[((numbersCanal * j) + trgCanal)] - dcLevel[trgCanal], t1, trigLevel, inaccuracy);
                    } else {
                        if (!acMode[0])
                            periodRes = mathOscCompTrig.detRiseFall(trgMode, valueS[((numbersCanal * j))], t1, trigLevel, inaccuracy);
                        else
                            periodRes = mathOscCompTrig.detRiseFall(trgMode, valueS[((numbersCanal * j))] - dcLevel[0], t1, trigLevel, inaccuracy);
                    }

                    if (periodRes[0] == 1.0) break;
                }
                if(periodRes[0] == 0.0) periodRes[1] = t0;
            } else periodRes[1] = 0.0;

            return periodRes;
        }

        /**
         * Feeds one sample to channel i's accumulator and copies finished results into dm[i]. A
         * completed period writes the frequency 1/period to entry 6 (0 when the period is 0,
         * avoiding a division), the period to 7 and the third result to 8, then restarts the
         * accumulator. Finished statistics fill entries 1 to 5, and entry 0 becomes 1 only with
         * automatic measurement enabled. The returned flag stays true once statistics have been
         * ready.
         */
        private boolean createDataMath(int i, double valuePoint, double pointTime, int countPoin, double valueOverap, boolean stateEvent){
            boolean state = stateEvent;
            double periodRes[] = {0.0, 0.0};

            double dmP[] = mathOscArr[i].fStatisticFunctions(valuePoint, countPoin);
            periodRes = mathOscArr[i].period(valuePoint, pointTime, countPoin, valueOverap, 0.1f);

            if(periodRes[0] == 1.0){
                if (periodRes[1] == 0.0) {
                    dm[i][6] = 0.0;
                    dm[i][7] = periodRes[1];
                } else {
                    dm[i][6] = 1.0/periodRes[1];
                    dm[i][7] = periodRes[1];
                }
                dm[i][8] = periodRes[2];
                mathOscArr[i].functionInit();
            }
            if(dmP[0] == 1.0) {
                if (oscAutoMesEn) dm[i][0] = 1.0;
                else dm[i][0] = 0.0;
                dm[i][1] = dmP[1];
                dm[i][2] = dmP[2];
                dm[i][3] = dmP[3];
                dm[i][4] = dmP[4];
                dm[i][5] = dmP[6];
                state = true;
            }

            return state;
        }

        /**
         * Logic counterpart with a fixed 0.5 threshold between low and high. A completed period
         * fills dmD[i] with the flag (1 only with automatic measurement), frequency, period and
         * third result, then restarts the accumulator.
         */
        private boolean createDataMathD(int i, double valuePoint, double pointTime, int countPoin, boolean stateEvent){
            boolean state = stateEvent;
            double periodRes[] = {0.0, 0.0};

            periodRes = mathLogicArr[i].period(valuePoint, pointTime, countPoin, 0.5, 0.1f);
            if(periodRes[0] == 1.0){
                if(logicAutoMesEn) dmD[i][0] = 1.0;
                else dmD[i][0] = 0.0;
                state = true;
                if (periodRes[1] == 0.0) {
                    dmD[i][1] = 0.0;
                    dmD[i][2] = periodRes[1];
                } else {
                    dmD[i][1] = 1.0/periodRes[1];
                    dmD[i][2] = periodRes[1];
                }
                dmD[i][3] = periodRes[2];
                mathLogicArr[i].functionInit();
            }

            return state;
        }

        /**
         * Collects channel i's samples in datafft[i] and transforms them when the write position
         * reaches transfer (fftPowN). At position 1 it fixes the bin step 1 / (timeDt/1000 ·
         * fftPowN): timeDt 0.002 ms and 8192 points give about 61.04 Hz. The X value of bin k is
         * (k - 1) times the step. Setting states[i] tells the caller that a spectrum is ready, and
         * the same array is returned.
         */
        private boolean[] createDataFFT(int i, float value, float timeDt, int transfer, byte fftType, boolean states[]){
            boolean state[] = states;
            datafft[i][ifft[i]] = value;
            if(ifft[i] == 1) {
                fft_dv[i] = (float)(1.0/((timeDt/1000.0) * fftPowN));
                datafftv[ifft[i]] = fft_dv[i] * ifft[i];
            } else if(ifft[i] < transfer)  datafftv[ifft[i]] = fft_dv[i] * ifft[i];
            if(ifft[i] == transfer){
                datafftY = fftCh[i].FFT(fftN, datafft[i]);//Direct FFT
                ifft[i] = 0;
                fft_dv[i] = 0.0f;

                state[i] = true;

                if(fftType == 0) {
                    // Bins 0 and 1 are skipped and bin fft is stored at fft - 2. The stored value
                    // is the one-sided amplitude 2 · |X| / N, or in the dB branch 20 · log10 of
                    // it, with -160 for a zero amplitude.
                    for (int fft = 2; fft < (fftPowN / 2); fft++) {
                        //Direct FFT
                        datafftR[i][fft - 2] = (float) ((Math.sqrt((datafftY[0][fft] * datafftY[0][fft]) + (datafftY[1][fft] * datafftY[1][fft]))/fftPowN * 2.0));
                        datafftX[fft - 2] = datafftv[fft] - datafftv[1];
                    }
                } else {
                    for (int fft = 2; fft < (fftPowN / 2); fft++) {
                        double temp = (Math.sqrt((datafftY[0][fft] * datafftY[0][fft]) + (datafftY[1][fft] * datafftY[1][fft]))/fftPowN * 2.0);
                        if(temp != 0.0) datafftR[i][fft-2] = (float)(20.0 * Math.log10(temp/1.0));
                        else datafftR[i][fft-2] = -160;
                        datafftX[fft-2] = datafftv[fft] - datafftv[1];
                    }
                }
            } else ifft[i] += 1;

            return state;
        }

        /**
         * Resets the spectrum counters and AC state, sizes the buffers, measures AC offsets when
         * needed and then loops while threadStart is true. A pass captures only when dataStart is
         * set; otherwise scl is reset and the pass just sleeps perfomPrg ms. After the loop the
         * device is told to stop, and threadStop is set last; WaitDataOsc and detachView's join
         * wait for that.
         */
        @Override
        public void run() {
            // convertedToFFTdone[i] marks a finished spectrum not yet drawn; until it is cleared,
            // that channel's samples are no longer fed to createDataFFT.
            boolean stateCalc = false, stateCalcD = false, convertedToFFTdone[] = {false, false};

            threadStop = false;
            ifft[0] = 0;
            fft_dv[0] = 0.0f;
            ifft[1] = 0;
            fft_dv[1] = 0.0f;
            dcLevel[0] = 0.0;
            dcLevel[1] = 0.0;
            acMode[0] = false;
            acMode[1] = false;

            initParameterOscill();

            // The pre-capture is needed only for a trigger combined with an AC channel, since the
            // trigger code then depends on the measured average.
            if (osc_mode == 0 && (triggerFunc != 0) && ((oscCanalAModeAC == 1) || (oscCanalBModeAC == 1))) initPreOscill();

            while (threadStart) {
                initModeOscill();

                if ((chart != null) && dataStart) {
                    if (measureRun != null) {
                        valueAverS[0] = 0;
                        valueAverS[1] = 0;
                        valueAverDigitS[0] = 0;
                        valueAverDigitS[1] = 0;
                        // A failed read skips processing for this pass; the next pass reconfigures
                        // the device and reads again.
                        if (measureRun.getOscilDataUsb(valueS, valueAverS, valueAverDigitS, valueMin, valueMax, timeS, objectOsc)) {
                            if (osc_mode == 0) {
                                if (numbersCanal == 1) {
                                    // Same AC offset rule as in initPreOscill, recomputed from
                                    // every capture.
                                    if (((oscCanalAModeAC == 1) && oscEnableCanalA) || ((oscCanalBModeAC == 1) && oscEnableCanalB)) {
                                        dcLevel[0] = (valueMin[0] + valueMax[0]) / 2.0;
                                        acMode[0] = true;
                                    } else {
                                        dcLevel[0] = 0.0;
                                        dcLevel[1] = 0.0;
                                        acMode[0] = false;
                                        acMode[1] = false;
                                    }
                                } else if (numbersCanal == 2) {
                                    if (oscCanalAModeAC == 1) {
                                        dcLevel[0] = (valueMin[0] + valueMax[0]) / 2.0;
                                        acMode[0] = true;
                                    } else {
                                        dcLevel[0] = 0.0;
                                        acMode[0] = false;
                                    }
                                    if (oscCanalBModeAC == 1) {
                                        dcLevel[1] = (valueMin[1] + valueMax[1]) / 2.0;
                                        acMode[1] = true;
                                    } else {
                                        dcLevel[1] = 0.0;
                                        acMode[1] = false;
                                    }
                                }

                                // Accumulators restart at the beginning of each capture.
                                mathOscArr[0].functionInit();
                                mathOscArr[1].functionInit();

                                double periodRes[] = serchCompensationTrigger(trgLevelF, 0.1f);
                                // dt is milliseconds per sample of one channel: 1000 / 500000 · 1
                                // = 0.002 ms, and with two channels sharing the rate the step
                                // doubles.
                                dt = (1000.0f / (oscRateHz[oscRate]) * (numbersCanal));

                                // scl walks the interleaved valueS once per pass while j and i
                                // address the per-channel rows; valueM keeps AC samples with
                                // dcLevel removed.
                                scl = 0;
                                for (int j = 0; j < (nPack * numData); j++) {
                                    // Shifts the time axis so the trigger crossing found above
                                    // sits at 0.
                                    timeS[j] -= periodRes[1];
                                    for (int i = 0; i < numbersCanal; i++) {
                                        valueM[i][j] = (valueS[scl] - (float)dcLevel[i]);//save data in [i][j] - because need ofset data
                                        stateCalc = createDataMath(i, valueM[i][j], timeS[j], nPack * numData, valueAverS[i] - dcLevel[i], stateCalc);
                                        //for dynamic FFT compute
                                        if(en_fft && !convertedToFFTdone[i]) convertedToFFTdone = createDataFFT(i, valueM[i][j], dt, fftPowN, fftScale, convertedToFFTdone);

                                        scl++;
                                    }
                                }
                                // While saveDataEn is set, each pass writes timeS and the channel
                                // rows to the recording.
                                if (saveDataEn) fileMng.writeFileSD(timeS, valueM);

                                // The auto rate takes the longer of the two measured periods
                                // (entry 7 of each dm row) and passes it divided by 1000.
                                if (activeOscSpeedInd == 0) {
                                    double tm = dm[0][7];
                                    double tm2 = dm[1][7];
                                    if(tm > tm2) SetAutoFreq(tm / 1000.0);
                                    else SetAutoFreq(tm2 / 1000.0);
                                }

                                // Series order matches channel order, so valueM[i2] and dm[i2]
                                // belong to series i2. In FFT view a series is updated only when
                                // its spectrum completed, and clearing the flag lets collection
                                // for that channel resume.
                                int i2 = 0;
                                //Set Info
                                for (Series item : seriesOscil) {
                                    if (!en_fft) {
                                        item.SetDataXY(timeS, valueM[i2], true);
                                    } else {
                                        if(convertedToFFTdone[i2]) {
                                            convertedToFFTdone[i2] = false;
                                            item.SetDataXY(datafftX, datafftR[i2], true);
                                        }
                                    }
                                    item.SetDataMath(dm[i2]);
                                    i2++;
                                }
                                //updata after post trigger buffer
                                if((oscMode == 0) && (dataStart)){
                                    // Acquisition mode 0 takes a single capture. The worker stops
                                    // itself, closes any recording and posts PLAY_BTN, because
                                    // views may only be redrawn on the main thread.
                                    dataStart = false;
                                    listButton.get(0).name = chartLineView.getStringFromResources(R.string.button_play);
                                    listButton.get(0).image = R.drawable.ic_play_arrow_black;
                                    StopOscilloscopThread();
                                    if (saveDataEn) {
                                        fileMng.CloseFileSD();
                                        saveDataEn = false;
                                        listButton.get(1).color = Color.TRANSPARENT;
                                    }
                                    Message message = msgToUI.obtainMessage(PLAY_BTN, 0, 0, listButton);
                                    msgToUI.sendMessage(message);
                                }
                            } else if (osc_mode == 1) {
                                // Logic samples are 0/1 levels interleaved over four inputs.
                                // valueMDK maps them onto lanes for display, while valueM keeps
                                // the levels for measurement and recording.
                                mathLogicArr[0].functionInit();
                                mathLogicArr[1].functionInit();
                                mathLogicArr[2].functionInit();
                                mathLogicArr[3].functionInit();
                                scl = 0;
                                for (int j = 0; j < (nPack * numData); j++) {
                                    for (int i = 0; i < logicNumbersCanal; i++){
                                        valueM[i][j] = valueS[scl];
                                        valueMDK[i][j] = bd[i] * valueM[i][j] + cd[i];
                                        stateCalcD = createDataMathD(i, valueM[i][j], timeS[j], nPack*numData, stateCalcD);
                                        scl++;
                                    }
                                }
                                if (saveDataEn) fileMng.writeFileSD(timeS, valueM);

                                // The auto rate uses the longest period among the four inputs.
                                if(activeLogicSpeedInd == 0) {
                                    double timeT = dmD[0][2];
                                    for (int i = 1; i < logicNumbersCanal; i++) {
                                        if (timeT < dmD[i][2]) timeT = dmD[i][2];
                                    }
                                    SetAutoFreqLogic(timeT / 1000.0);
                                }

                                int i2 = 0;
                                //Create Info
                                for (Series item : seriesOscil) {
                                    item.SetDataXY(timeS, valueMDK[i2], true);
                                    item.SetDataMath(dmD[i2]);
                                    i2++;
                                }
                                //updata after post trigger buffer
                                if((logicMode == 0) && (dataStart)){
                                    // Logic mode 0 is a single capture, ended as in the
                                    // oscilloscope branch.
                                    dataStart = false;
                                    listButton.get(0).name = chartLineView.getStringFromResources(R.string.button_play);
                                    listButton.get(0).image = R.drawable.ic_play_arrow_black;
                                    StopOscilloscopThread();
                                    if (saveDataEn) {
                                        fileMng.CloseFileSD();
                                        saveDataEn = false;
                                        listButton.get(1).color = Color.TRANSPARENT;
                                    }
                                    Message message = msgToUI.obtainMessage(PLAY_BTN, 0, 0, listButton);
                                    msgToUI.sendMessage(message);
                                }
                            }
                        }
                    } else {
                        //no device: generated test signal
                        dt = 1.0f;
                        if(osc_mode == 0) {
                            for (int j = 0; j < nPack; j++) {
                                for (int i = 0; i < numbersCanal; i++) {
                                    if(numbersCanal == 1) {
                                        // Channel A's offset is 0 in every case. Channel B's AC
                                        // offset of 0.5 cancels the 0.5 · i lift added to the
                                        // second channel, which centres it.
                                        if ((oscCanalAModeAC == 1) || (oscCanalBModeAC == 1)) dcLevel[0] = 0.5 * i;
                                        else {
                                            dcLevel[0] = 0.0;
                                            dcLevel[1] = 0.0;
                                        }
                                    }
                                    else if(numbersCanal == 2) {
                                        if (oscCanalAModeAC == 1) dcLevel[0] = 0.0;
                                        else dcLevel[0] = 0.0;
                                        if (oscCanalBModeAC == 1) dcLevel[1] = 0.5;
                                        else dcLevel[1] = 0.0;
                                    }
                                    // Test signal for channel i: a sine with a period of 10 · (i +
                                    // 1) samples, plus i times a slower cosine, Gaussian noise
                                    // with standard deviation 1/40 and the lift 0.5 · i.
                                    valueM[i][j] = (float) ((Math.sin(2.0 * Math.PI / (i + 1) * scl * 0.1f) + Math.cos(2.0 * Math.PI / 10.0 / (i + 1) * scl * 0.1f) * i) + (float) r.nextGaussian() / 40.0f + 0.5*i - dcLevel[i]);
                                    stateCalc = createDataMath(i, valueM[i][j], (0.1f * scl), nPack * numData * 30, 0.5*i - dcLevel[i], stateCalc);
                                    if (en_fft && !convertedToFFTdone[i]) convertedToFFTdone = createDataFFT(i, valueM[i][j], dt * 0.1f, fftPowN, fftScale, convertedToFFTdone);
                                }
                                timeS[j] = 0.1f * scl;
                                scl++;
                            }
                            if (saveDataEn) fileMng.writeFileSD(timeS, valueM);

                            int i2 = 0;
                            //Create Info
                            for (Series item : seriesOscil) {
                                if (!en_fft) item.AddDataXY(timeS, valueM[i2]);
                                else {
                                    if (convertedToFFTdone[i2]) {
                                        convertedToFFTdone[i2] = false;
                                        item.SetDataXY(datafftX, datafftR[i2], true);
                                    }
                                }
                                item.SetDataMath(dm[i2]);
                                i2++;
                            }
                        } else if(osc_mode == 1) {
                            for (int j = 0; j < nPack; j++) {
                                for (int i = 0; i < logicNumbersCanal; i++) {
                                    // Logic test signal: the sine rounded to 0 or 1 gives a square
                                    // wave with a period of 10 · (i + 1) samples.
                                    valueMD[i][j] = (float) Math.round((Math.sin(2.0 * Math.PI / (i + 1) * scl * 0.1f) / 2.0 + 0.5));
                                    valueMDK[i][j] = bd[i] * valueMD[i][j] + cd[i];
                                    stateCalcD = createDataMathD(i, valueMD[i][j], (0.1f * scl), nPack * numData * 30, stateCalcD);
                                }
                                timeS[j] = 0.1f * scl;
                                scl++;
                            }
                            if (saveDataEn) fileMng.writeFileSD(timeS, valueMD);

                            int i2 = 0;
                            //Create Info
                            for (Series item : seriesOscil) {
                                item.AddDataXY(timeS, valueMDK[i2]);
                                item.SetDataMath(dmD[i2]);
                                i2++;
                            }
                        }
                    }
                } else scl = 0;

                try {
                    // Pause between passes taken from the performance setting, 0 to 100 ms.
                    Thread.sleep(perfomPrg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The stop request goes to the device before threadStop is set, so anyone waiting on
            // threadStop finds the device already told to stop.
            if (measureRun != null) measureRun.setStopDataUsb();
            threadStop = true;
        }
    }

    //Detect disconnect usb and connect
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        // Reacts to the three actions registered in initUSBDevice. A granted permission with a
        // device repeats initUSBDevice, which now finds permission and connects; a refusal shows
        // the rationale toast. A detach with a device closes any open connection under its lock
        // and finishes the activity even when none was open. An attach connects only when no
        // connection is open.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if(device != null) {
                            //call method to set up device communication
                            dialogPermissionShow = false;
                            initUSBDevice();
                        }
                    }
                    else {
                        chartLineView.showToast(R.string.permission_rationale);
                    }
                }
            }
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) {
                    // clean up and close communication with the device
                    if (measureRun != null){
                        synchronized (measureRun) {
                            measureRun.close();
                            measureRun = null;
                            chartLineView.showToast(R.string.usb_device_close);
                        }
                    }
                    chartLineView.finishChartLineActivity();
                }
            }
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // An open connection is kept. Otherwise loadDeviceUSB returns null for other IDs or a
                // failed connection, which leaves measureRun null.
                if (measureRun == null) measureRun = loadDeviceUSB(device);
            }
        }
    };
}
