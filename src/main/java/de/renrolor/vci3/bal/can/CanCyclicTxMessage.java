/*
 * Holds one cyclically transmitted CAN frame as public fields and writes it into native memory
 * through a CPointer, with toString giving a one-line text form. toCPointer lays out a 12-byte
 * header (cycle time, increment mode, byte index and identifier, then four bytes of which the
 * third packs length and frame flags), followed by the payload at offset 12. The flag bit masks
 * are shared with CanMessage.
 */
package de.renrolor.vci3.bal.can;

import de.renrolor.ZeroHex;
import de.renrolor.jni.CPointer;

// Worker helper class for reading and writing a CYCLIC_TXMSG structure
// This class allows simple mapping of a CYCLIC_TXMSG structure onto a CPointer and vice versa. 
public class CanCyclicTxMessage {

    public static final byte CAN_CTXMSG_INC_NO = 0;
    public static final byte CAN_CTXMSG_INC_ID = 1;
    public static final byte CAN_CTXMSG_INC_8 = 2;
    public static final byte CAN_CTXMSG_INC_16 = 3;

    public short m_wCycleTime;
    public byte m_bIncrMode;
    public byte m_bByteIndex;
    public int m_dwIdentifier;
    public byte m_bDataLength;
    /**
     * Always eight bytes from the constructor; only the first m_bDataLength bytes are written out
     * or printed.
     */
    public byte[] m_abData;
    public boolean m_fExtendedFrameFormat;
    public boolean m_fSelfReception;
    public boolean m_fRemoteTransmissionRequest;

    public CanCyclicTxMessage() {
        m_wCycleTime = 0;
        m_bIncrMode = 0;
        m_bByteIndex = 0;
        m_dwIdentifier = 0;
        m_bDataLength = 0;
        m_abData = new byte[8];
        m_fExtendedFrameFormat = false;
        m_fSelfReception = false;
        m_fRemoteTransmissionRequest = false;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    protected void toCPointer(CPointer ptr) throws Throwable {
        byte Reserved0 = 0;
        byte Reserved1 = 0;
        byte Flags = 0;
        byte Reserved3 = 0;

        ptr.setShort(0, m_wCycleTime);
        ptr.setByte(2, m_bIncrMode);
        ptr.setByte(3, m_bByteIndex);
        ptr.setInt(4, m_dwIdentifier);

        // The length keeps only its low four bits and the flags are OR-ed above them; the cast is
        // needed because | widens to int. For example, length 8 with RTR and extended format gives
        // 0x08 | 0x40 | 0x80 = 0xC8, which is stored as a negative byte.
        Flags = (byte) (Flags | (m_bDataLength & CanMessage.CAN_MSGFLAGS_DLC));
        if (m_fSelfReception)
            Flags = (byte) (Flags | CanMessage.CAN_MSGFLAGS_SRR);
        if (m_fRemoteTransmissionRequest)
            Flags = (byte) (Flags | CanMessage.CAN_MSGFLAGS_RTR);
        if (m_fExtendedFrameFormat)
            Flags = (byte) (Flags | CanMessage.CAN_MSGFLAGS_EXT);
        ptr.setByte(8, Reserved0);
        ptr.setByte(9, Reserved1);
        ptr.setByte(10, Flags);
        ptr.setByte(11, Reserved3);

        // Copies the first m_bDataLength bytes of m_abData to offset 12, directly after the four
        // flag bytes.
        ptr.copyIn(12, m_abData, 0, m_bDataLength);
    }

    @Override
    public String toString() {
        String line = "";
        String flags = "";

        if (m_fRemoteTransmissionRequest)
            flags = flags + "R";
        else
            flags = flags + " ";

        if (m_fSelfReception)
            flags = flags + "S";
        else
            flags = flags + " ";

        if (m_fExtendedFrameFormat)
            flags = flags + "E";
        else
            flags = flags + " ";

        line = line + "Cycletime: " + m_wCycleTime + ", ";
        line = line + "Increment Mode: 0x" + ZeroHex.toZeroHexString(m_bIncrMode) + ", ";
        line = line + "Increment Index: " + m_bByteIndex + ", ";
        line = line + " Flags: " + flags + ", ";
        line = line + " ID: 0x" + ZeroHex.toZeroHexString(m_dwIdentifier);

        // Data bytes are printed only for a non-RTR frame with a positive length. An RTR frame
        // shows its requested length as DLC instead, and a zero-length data frame adds nothing
        // after the identifier.
        if ((m_bDataLength > 0) && (!m_fRemoteTransmissionRequest)) {
            
            line = line + " Data:";
            for (byte i = 0; i < m_bDataLength; i++)
                line = line + " 0x" + ZeroHex.toZeroHexString(m_abData[i]);
        }
        else if (m_fRemoteTransmissionRequest)
            line = line + " DLC = " + m_bDataLength;

        return line;
    }
}
