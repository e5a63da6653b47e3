/*
 * Decodes a controller line status block read through a CPointer: four single bytes (operating
 * mode, two bit-timing registers and bus load) and a 32-bit status word at offset 4. fromCPointer
 * splits that word into five booleans with the private masks, and toString renders them as a
 * fixed-width letter string. Both constructors leave every field set, the CPointer one by
 * delegating to fromCPointer.
 */
package de.renrolor.vci3.bal.can;

import de.renrolor.ZeroHex;
import de.renrolor.jni.CPointer;

// Worker helper class for reading a CANLINESTATUS structure
// This class allows simple mapping of a CANLINESTATUS structure onto a CPointer. 
public class CanLineStatus {
    private final static int CAN_STATUS_TXPEND = 0x01;
    private final static int CAN_STATUS_OVRRUN = 0x02;
    private final static int CAN_STATUS_ERRLIM = 0x04;
    private final static int CAN_STATUS_BUSOFF = 0x08;
    private final static int CAN_STATUS_ININIT = 0x10;

    public byte m_bOpMode;
    public byte m_bBtReg0;
    public byte m_bBtReg1;
    public byte m_bBusLoad;
    /**
     * Raw status word, kept only to derive the booleans; bits other than the five masks are
     * ignored.
     */
    private int m_dwStatus;
    public boolean m_fTxPending;
    public boolean m_fRxOverrun;
    public boolean m_fWarningLevel;
    public boolean m_fBusOff;
    public boolean m_fCanInitMode;
    
    protected CanLineStatus() {
        m_bOpMode = 0;
        m_bBtReg0 = 0;
        m_bBtReg1 = 0;
        m_bBusLoad = 0;
        m_dwStatus = 0;
        m_fTxPending = false;
        m_fRxOverrun = false;
        m_fWarningLevel = false;
        m_fBusOff = false;
        m_fCanInitMode = false;
    }

    protected CanLineStatus(CPointer ptr) throws Throwable { 
        this.fromCPointer(ptr);
    }

    protected void fromCPointer(CPointer ptr) throws Throwable {
        m_bOpMode = ptr.getByte(0);
        m_bBtReg0 = ptr.getByte(1);
        m_bBtReg1 = ptr.getByte(2);
        m_bBusLoad = ptr.getByte(3);
        m_dwStatus = ptr.getInt(4);
        
        // Each boolean is recomputed on every call, so a reused instance never keeps a stale flag.
        // For example, a status of 0x0C sets m_fWarningLevel and m_fBusOff and clears the other
        // three.
        if ((m_dwStatus & CAN_STATUS_TXPEND) == CAN_STATUS_TXPEND)
            m_fTxPending = true;
        else
            m_fTxPending = false;
        if ((m_dwStatus & CAN_STATUS_OVRRUN) == CAN_STATUS_OVRRUN)
            m_fRxOverrun = true;
        else
            m_fRxOverrun = false;
        if ((m_dwStatus & CAN_STATUS_ERRLIM) == CAN_STATUS_ERRLIM)
            m_fWarningLevel = true;
        else
            m_fWarningLevel = false;
        if ((m_dwStatus & CAN_STATUS_BUSOFF) == CAN_STATUS_BUSOFF)
            m_fBusOff = true;
        else
            m_fBusOff = false;
        if ((m_dwStatus & CAN_STATUS_ININIT) == CAN_STATUS_ININIT)
            m_fCanInitMode = true;
        else
            m_fCanInitMode = false;
    }

    @Override
    public String toString() {
        String line = "";
        line = line + "OpMode: 0x" + ZeroHex.toZeroHexString(m_bOpMode) + ", ";
        line = line + "BtReg0: 0x" + ZeroHex.toZeroHexString(m_bBtReg0) + ", ";
        line = line + "BtReg1: 0x" + ZeroHex.toZeroHexString(m_bBtReg1) + ", ";
        line = line + "BusLoad: " + m_bBusLoad + "%, ";
        // The flag part is always five characters, one position per flag in the order P, C, W, B,
        // I, with a space for a cleared flag. A status of 0x0C prints as "  WB ".
        line = line + "Flags: ";
        
        if (m_fTxPending)
            line = line + "P";
        else
            line = line + " ";

        if (m_fRxOverrun)
            line = line + "C";
        else
            line = line + " ";

        if (m_fWarningLevel)
            line = line + "W";
        else
            line = line + " ";

        if (m_fBusOff)
            line = line + "B";
        else
            line = line + " ";

        if (m_fCanInitMode)
            line = line + "I";
        else
            line = line + " ";

        return line;
    }
}
