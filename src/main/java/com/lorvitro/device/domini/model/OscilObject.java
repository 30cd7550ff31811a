/*
 * Keeps an instrument command as a 64-byte buffer, plus one typed field per setting, and keeps the
 * two in step. Each setter stores its argument in the field and also writes it into a fixed slot
 * of dataSet, while each getter returns the field. The constructor fills slots 0..24 with defaults
 * and then decodes the fields from those bytes, so fields and buffer agree from the start.
 * Two-byte values are stored low byte first. getArrayBite hands out the live array, so setters
 * called later change bytes the caller already holds.
 */
package com.lorvitro.device.domini.model;

public class OscilObject {

    private byte startMode;
    private byte deviceMode;
    private byte configChanal;
    /**
     * Each int field stands for a two-byte slot pair; only its low 16 bits go into the buffer,
     * while the field keeps the whole int as given.
     */
    private int smooth; //2байта .?Сглаживание
    private int numPack; //2байта
    private int timeInterrupt; //2байта .?Время прерываний
    private byte startTimer; //1байт
    private byte numDataInPack; //1байт
    private byte speed; //1байт.
    private byte triggerNoice; //1байт
    private byte rangeVolt; //1байт
    private byte triggerMode; // 1байт
    private int triggerLevel; // 2байта
    private byte triggerChanal; //1байт
    private byte pretrigger; // 1байт
    private byte dataSpi;
    private byte modeSpi;
    private byte portPull;
    private int divFrequencySpi;
    private byte adcResolution;
    /**
     * Always 64 bytes long; only indices 0..24 are ever written, by the constructor and the
     * setters, and indices 25..63 keep Java's default 0.
     */
    private byte[] dataSet = new byte[64];

    public OscilObject() {
        super();
        dataSet[0] = 0x01;
        dataSet[1] = 0x12;
        dataSet[2] = 0x01;
        dataSet[3] = 0x00;
        dataSet[4] = 0x00;
        dataSet[5] = 0x64;
        dataSet[6] = 0x00;
        dataSet[7] = 0x00;
        dataSet[8] = 0x00;
        dataSet[9] = 0x02;
        dataSet[10] = 0x00;
        dataSet[11] = 0x01;
        dataSet[12] = 0x0A;
        dataSet[13] = 0x64;
        dataSet[14] = 0x00;
        dataSet[15] = 0x00;
        dataSet[16] = 0x00;
        dataSet[17] = 0x00;
        dataSet[18] = 0x00;
        dataSet[19] = 0x00;
        dataSet[20] = 0x00;
        dataSet[21] = 0x00;
        dataSet[22] = 0x00;
        dataSet[23] = 0x00;
        dataSet[24] = 0x00;
        // The fields are read back from the bytes just written rather than set on their own, so
        // each field starts equal to its slot.
        startMode = dataSet[0];
        deviceMode = dataSet[1];
        configChanal = dataSet[2];
        // Little-endian decode: the high byte is shifted left 8 and the low byte is added. The
        // &0xFF removes Java's sign extension, so a slot holding 0xC8 adds 200 rather than -56.
        // For example, bytes 0x2C, 0x01 give 0x012C = 300.
        smooth = ((dataSet[4]&0xFF)<<8)+(dataSet[3]&0xFF); //0
        numPack = ((dataSet[6]&0xFF)<<8)+(dataSet[5]&0xFF); //100
        timeInterrupt = ((dataSet[8]&0xFF)<<8)+(dataSet[7]&0xFF); //0
        startTimer = dataSet[9]; //2
        numDataInPack = dataSet[10]; //0
        speed = dataSet[11]; //1
        triggerNoice = dataSet[12]; //10
        rangeVolt = dataSet[13]; //100
        triggerMode = dataSet[14]; //0
        triggerLevel = ((dataSet[16]&0xFF)<<8)+(dataSet[15]&0xFF); // 0
        triggerChanal = dataSet[17]; //0
        pretrigger = dataSet[18]; //0
        dataSpi = dataSet[19]; //0
        modeSpi = dataSet[20]; //0
        divFrequencySpi = ((dataSet[22]&0xFF)<<8)+(dataSet[21]&0xFF); //0
        portPull=dataSet[23]; //0
        adcResolution=dataSet[24]; //0
    }

    /**
     * Returns the array itself, not a copy: writes the caller makes land in this object's buffer,
     * and later setters show through in an array already fetched.
     */
    public byte[] getArrayBite(){
        return dataSet;
    }

    public void setStartMode (byte startMode){
        this.startMode=startMode;
        dataSet[0]=startMode;
    }
    public byte getStartMode(){
        return startMode;
    }

    public void setDeviceMode(byte deviceMode) {
        this.deviceMode = deviceMode;
        dataSet[1] = deviceMode;
    }

    public byte getDeviceMode(){
        return deviceMode;
    }

    public void setConfigChanal(byte configChanal) {
        this.configChanal = configChanal;
        dataSet[2] = configChanal;
    }

    public byte getConfigChanal(){
        return configChanal;
    }

    public void setSmooth(int smooth) {
        this.smooth = smooth;
        dataSet[3]=  (byte) (smooth & 0xFF);
        dataSet[4]=  (byte) (smooth >> 8);
    }

    public int getSmooth(){
        return smooth;
    }

    /**
     * The low byte goes to slot 5 and the high byte to slot 6, so 300 (0x012C) writes 0x2C then
     * 0x01; the constructor's decode reads the pair back the same way.
     */
    public void setNumPack(int numPack) {
        this.numPack = numPack;
        dataSet[5]= (byte)(numPack & 0x00FF);
        dataSet[6]= (byte)(numPack >> 8);
    }

    public int getNumPack(){
        return numPack;
    }

    public void setTimeInterrupt(int timeInterrupt) {
        this.timeInterrupt = timeInterrupt;
        dataSet[7]= (byte) (timeInterrupt & 0x00FF);
        dataSet[8]= (byte) (timeInterrupt >> 8);
    }

    public int getTimeInterrupt(){
        return timeInterrupt;
    }

    public void setStartTimer(byte startTimer) {
        this.startTimer = startTimer;
        dataSet[9] = startTimer;
    }

    public byte getStartTimer(){
        return startTimer;
    }

    public void setNumDataInPack(byte numDataInPack) {
        this.numDataInPack = numDataInPack;
        dataSet[10] = numDataInPack;
    }

    public byte getNumDataInPack(){
        return numDataInPack;
    }

    public void setSpeed(byte speed) {
        this.speed = speed;
        dataSet[11] = speed;
    }

    public byte getSpeed(){
        return speed;
    }

    public void setTriggerNoice(byte triggerNoice) {
        this.triggerNoice = triggerNoice;
        dataSet[12] = triggerNoice;
    }

    public byte getTriggerNoice(){
        return triggerNoice;
    }

    public void setRangeVolt(byte rangeVolt) {
        this.rangeVolt = rangeVolt;
        dataSet[13] =rangeVolt;

    }

    public byte getRangeVolt(){
        return rangeVolt;
    }

    public void setTriggerMode(byte triggerMode) {
        this.triggerMode = triggerMode;
        dataSet[14] =triggerMode;
    }

    public byte getTriggerMode(){
        return triggerMode;
    }

    /**
     * Same low-then-high split into slots 15 and 16; a negative level writes its two's-complement
     * low 16 bits, so -1 gives 0xFF, 0xFF.
     */
    public void setTriggerLevel(int triggerLevel) {
        this.triggerLevel = triggerLevel;
        dataSet[15]= (byte) (triggerLevel & 0x00FF);
        dataSet[16]= (byte) (triggerLevel >> 8);
    }

    public int getTriggerLevel(){
        return triggerLevel;
    }

    public void setTriggerChanal(byte triggerChanal) {
        this.triggerChanal = triggerChanal;
        dataSet[17] = triggerChanal;
    }

    public byte getTriggerChanal(){
        return triggerChanal;
    }

    public void setPretrigger(byte pretrigger) {
        this.pretrigger = pretrigger;
        dataSet[18] = pretrigger;
    }

    public byte getPretrigger(){
        return pretrigger;
    }

    public void setDataSpi(byte dataSpi) {
        this.dataSpi = dataSpi;
        dataSet[19] = dataSpi;
    }

    public byte getDataSpi(){
        return dataSpi;
    }

    public void setModeSpi(byte modeSpi) {
        this.modeSpi = modeSpi;
        dataSet[20] =  modeSpi;
    }

    public byte getModeSpi(){
        return modeSpi;
    }

    public void setDivFrequencySpi(int divFrequencySpi) {
        this.divFrequencySpi = divFrequencySpi;
        dataSet[21] =  (byte) (divFrequencySpi & 0x00FF);
        dataSet[22] =  (byte) (divFrequencySpi >> 8);
    }

    public int getDivFrequencySpi(){
        return divFrequencySpi;
    }

    public void setPortPull(byte port) {
        this.portPull = port;
        dataSet[23] = port;
    }

    public byte getPortPull(){
        return portPull;
    }

    /**
     * Slot 24 is the highest index any setter writes.
     */
    public void setAdcResolution(byte adcResolution) {
        this.adcResolution = adcResolution;
        dataSet[24] = adcResolution;
    }

    public byte getAdcResolution(){
        return adcResolution;
    }


}
