/*
 * Holds a 64-byte outgoing request and decodes a received reply into eleven unsigned 16-bit
 * values. Until setArrayInfo stores a reply, every decoded getter returns 0.
 */
package com.lorvitro.device.domini.model;

public class InfoObject {
    
    private byte[] dataSend = new byte[64];
    private byte[] dataInfo = new byte[64];
    private int idDev1, idDev2, idDev3, softRev, hardRev, mcPIC32, license, lic, calibrChA, calibrChB, cycleDemo;
    
    public InfoObject() {
        // Only bytes 0..4 are set, so the remaining 59 bytes stay 0.
        dataSend[0]=0x30;
        dataSend[1]=0x30;
        dataSend[2]=0x01;
        dataSend[3]=0x00;
        dataSend[4]=0x0b;
    } 
    
    public void setArrayInfo(byte[] aData) { 
        // The reply array is kept by reference, not copied. It needs at least 22 bytes, otherwise
        // an exception is thrown after dataInfo is already replaced.
        dataInfo=aData;
        // Each value is little-endian, and masking with 0xFF stops sign extension. For example,
        // bytes 0x34, 0x12 give 4660, and bytes 0xFF, 0xFF give 65535, not a negative value.
        idDev1=(dataInfo[0] & 0xFF)+((dataInfo[1] & 0xFF)<<8);
        idDev2=(dataInfo[2] & 0xFF)+((dataInfo[3] & 0xFF)<<8);
        idDev3=(dataInfo[4] & 0xFF)+((dataInfo[5] & 0xFF)<<8);
        softRev=(dataInfo[6] & 0xFF)+((dataInfo[7] & 0xFF)<<8);
        hardRev=(dataInfo[8] & 0xFF)+((dataInfo[9] & 0xFF)<<8);
        mcPIC32=(dataInfo[10] & 0xFF)+((dataInfo[11] & 0xFF)<<8);
        license=(dataInfo[12] & 0xFF)+((dataInfo[13] & 0xFF)<<8);
        lic=(dataInfo[14] & 0xFF)+((dataInfo[15] & 0xFF)<<8);
        calibrChA=(dataInfo[16] & 0xFF)+((dataInfo[17] & 0xFF)<<8);
        // cycleDemo comes from bytes 18..19 and calibrChB from bytes 20..21.
        cycleDemo=(dataInfo[18] & 0xFF)+((dataInfo[19] & 0xFF)<<8);
        calibrChB=(dataInfo[20] & 0xFF)+((dataInfo[21] & 0xFF)<<8);
    }
    
    public byte[] getArrayInfo() {
        // Returns the stored array itself, so any change the caller makes is seen here.
        return dataInfo;
    }  
    
    public byte[] getArraySend() {
        return dataSend;
    }
        
    public int getIdDev1() {
        return idDev1;
    }
    
    public int getIdDev2() {
        return idDev2;
    }
    
    public int getIdDev3() {
        return idDev3;
    }
    
    public int getSoftRev() {
        return softRev;
    }
    
    public int getHardRev() {
        return hardRev;
    }
    
    public int getMcPIC32() {
        return mcPIC32;
    }
    
    public int getLicense() {
        return license;
    }
    
    public int getLic() {
        return lic;
    }
    
    public int getCalibrChA() {
        return calibrChA;
    }
    
    public int getCycleDemo() {
        return cycleDemo;
    }
    
    public int getCalibrChB() {
        return calibrChB;
    }
}
