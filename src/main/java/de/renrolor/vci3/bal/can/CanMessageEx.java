/*
 * Uses the same 12-byte header and payload mapping as CanMessage, except that fromCPointer accepts
 * every message type and stores the type byte in m_bMsgType instead of rejecting non-data
 * messages. Reading fills all fields from the header, with the length clamped to eight. Writing
 * packs the fields back, always with the data type. toString prints the flags as four fixed
 * positions followed by the identifier and payload.
 */
package de.renrolor.vci3.bal.can;

import de.renrolor.ZeroHex;
import de.renrolor.jni.CPointer;

// Worker helper class for reading and writing a CANMSG structure
// This class allows simple mapping of a CANMSG structure onto a CPointer and vice versa. 
public class CanMessageEx {
    protected final static short CAN_MSGTYPE_DATA = 0;
    protected final static short CAN_MSGTYPE_INFO = 1;
    protected final static short CAN_MSGTYPE_ERROR = 2;
    protected final static short CAN_MSGTYPE_STATUS = 3;
    protected final static short CAN_MSGTYPE_WAKEUP = 4;
    protected final static short CAN_MSGTYPE_TIMEOVR = 5;
    protected final static short CAN_MSGTYPE_TIMERST = 6;
    protected final static short CAN_MSGFLAGS_DLC = 0x0F;
    protected final static short CAN_MSGFLAGS_OVR = 0x10;
    protected final static short CAN_MSGFLAGS_SRR = 0x20;
    protected final static short CAN_MSGFLAGS_RTR = 0x40;
    protected final static short CAN_MSGFLAGS_EXT = 0x80;

    /**
     * Holds the byte from offset 8 widened to int, so a byte above 0x7F arrives sign-extended and
     * negative; the listed codes 0 to 6 come through unchanged.
     */
    public int m_bMsgType;
    public int m_dwTimestamp;
    public int m_dwIdentifier;
    public byte m_bDataLength;
    public byte[] m_abData;
    public boolean m_fExtendedFrameFormat;
    public boolean m_fSelfReception;
    public boolean m_fPossibleOverrun;
    public boolean m_fRemoteTransmissionRequest;

    public CanMessageEx() {
        m_bMsgType = 0;
        m_dwTimestamp = 0;
        m_dwIdentifier = 0;
        m_bDataLength = 0;
        m_abData = new byte[8];
        m_fExtendedFrameFormat = false;
        m_fSelfReception = false;
        m_fPossibleOverrun = false;
        m_fRemoteTransmissionRequest = false;
    }

    protected CanMessageEx(CPointer ptr) throws Throwable { 
        this();
        this.fromCPointer(ptr);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    protected void fromCPointer(CPointer ptr) throws Throwable {
        byte Flags = ptr.getByte(10);
        m_bMsgType = ptr.getByte(8);

        m_dwTimestamp = ptr.getInt(0);
        m_dwIdentifier = ptr.getInt(4);
        // Taken from the low four bits of the flag byte; classic CAN reads 9 to 15 as eight
        // bytes, the size of m_abData.
        m_bDataLength = (byte) Math.min(Flags & CAN_MSGFLAGS_DLC, 8);

        // The flag tests mask a signed byte, so bit 0x80 still tests correctly when Flags is
        // negative. For example, a flag byte of 0x93 gives length 3, overrun and extended format.
        if ((Flags & CAN_MSGFLAGS_OVR) != 0)
            m_fPossibleOverrun = true;
        else
            m_fPossibleOverrun = false;

        if ((Flags & CAN_MSGFLAGS_SRR) != 0)
            m_fSelfReception = true;
        else
            m_fSelfReception = false;

        if ((Flags & CAN_MSGFLAGS_RTR) != 0)
            m_fRemoteTransmissionRequest = true;
        else
            m_fRemoteTransmissionRequest = false;

        if ((Flags & CAN_MSGFLAGS_EXT) != 0)
            m_fExtendedFrameFormat = true;
        else
            m_fExtendedFrameFormat = false;

        // Fills only the first m_bDataLength bytes of m_abData; the rest keep whatever an earlier
        // read left there.
        ptr.copyOut(12, m_abData, 0, m_bDataLength);
    }

    protected void toCPointer(CPointer ptr) throws Throwable {
        byte Type = CAN_MSGTYPE_DATA;
        byte Reserved1 = 0;
        byte Flags = 0;
        byte Reserved3 = 0;

        ptr.setInt(0, m_dwTimestamp);
        ptr.setInt(4, m_dwIdentifier);

        // Masking with 0x0F keeps the length in bits 0-3 so it cannot spill into the flag bits;
        // lengths above 15 lose their upper bits, so 16 would write 0.
        Flags = (byte) (Flags | (m_bDataLength & CAN_MSGFLAGS_DLC));
        if (m_fSelfReception)
            Flags = (byte) (Flags | CAN_MSGFLAGS_SRR);
        if (m_fRemoteTransmissionRequest)
            Flags = (byte) (Flags | CAN_MSGFLAGS_RTR);
        if (m_fExtendedFrameFormat)
            Flags = (byte) (Flags | CAN_MSGFLAGS_EXT);
        // Bytes 9 and 11 are always cleared, and m_fPossibleOverrun has no bit in the written flag
        // byte.
        ptr.setByte(8, Type);
        ptr.setByte(9, Reserved1);
        ptr.setByte(10, Flags);
        ptr.setByte(11, Reserved3);

        ptr.copyIn(12, m_abData, 0, m_bDataLength);
    }

    @Override
    public String toString() {
        String line = "";
        String flags = "";

        // The flag string is four characters in the order O, R, S, E, each a space when clear; an
        // extended frame with overrun shows "O  E".
        if (m_fPossibleOverrun)
            flags = flags + "O";
        else
            flags = flags + " ";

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

        line = line + "Timestamp: " + m_dwTimestamp + " Flags: " + flags;
        line = line + " ID: 0x" + ZeroHex.toZeroHexString(m_dwIdentifier);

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
