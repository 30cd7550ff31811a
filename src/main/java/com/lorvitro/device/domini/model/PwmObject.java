/*
 * Keeps a PWM command as a 64-byte buffer plus mirrored fields, in the same way as OscilObject:
 * each setter writes its field and a fixed slot from 0 to 6, and getArrayBite returns the live
 * array. divFrequency spans slots 3 and 4, low byte first; the constructor decodes it from 125 and
 * 0, giving 125.
 */
package com.lorvitro.device.domini.model;

public class PwmObject {

    private byte deviceMode; //1 байт
    private byte startMode; //1байт
    private byte rangeFrequency; //1байт
    private int divFrequency; //2 байта
    private byte percentGap;
    private byte[] dataSet=new byte[64];

    public PwmObject() {
        super();
        dataSet[0] = 0x08;
        dataSet[1] = 0x01;
        dataSet[2] = 0x01;
        dataSet[3] = 125;
        dataSet[4] = 0x00;
        dataSet[5] = 50;
        deviceMode = dataSet[0];
        startMode = dataSet[1];
        rangeFrequency = dataSet[2];
        divFrequency = ((dataSet[4]&0xFF)<<8)+(dataSet[3]&0xFF);
        percentGap = dataSet[5];
    }

    public byte[] getArrayBite(){
        return dataSet;
    }

    public void setDeviceMode(byte deviceMode) {
        this.deviceMode = deviceMode;
        dataSet[0] = deviceMode;
    }

    public byte getDeviceMode(){
        return deviceMode;
    }

    public void setStartMode(byte startMode) {
        this.startMode = startMode;
        dataSet[1] = startMode;
    }

    public byte getStartMode(){
        return startMode;
    }

    public void setRangeFrequency(byte rangeFrequency) {
        this.rangeFrequency = rangeFrequency;
        dataSet[2] = rangeFrequency;
    }

    public byte getRangeFrequency(){
        return rangeFrequency;
    }

    public void setDivFrequency(int divFrequency) {
        this.divFrequency = divFrequency;
        dataSet[3] = (byte)(divFrequency & 0x00FF);
        dataSet[4] = (byte)(divFrequency >> 8);
    }

    public int getDivFrequency(){
        return divFrequency;
    }

    /**
     * percentGap is a byte, so slot 6 gets its sign: 0 for values 0..127 and 0xFF for a negative
     * one. The & 0x00FF leaves slot 5 equal to the byte.
     */
    public void setPercentGap(byte percentGap) {
        this.percentGap = percentGap;
        dataSet[5]= (byte)(percentGap & 0x00FF);
        dataSet[6]= (byte)(percentGap >> 8);
    }

    public byte getPercentGap(){
        return percentGap;
    }
}
