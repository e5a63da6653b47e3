/*
 * Checks how CanMessage and CanMessageEx decode a 20-byte CANMSG entry's flag byte, how CanMessage
 * writes the entry back, and its toString text.
 */
package de.renrolor.vci3.bal.can;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import de.renrolor.jni.CMalloc;
import de.renrolor.jni.CPointer;

class CanMessageTest {

    // A CANMSG entry: timestamp at 0, identifier at 4, type at 8, flags at 10, data from 12.
    private static CPointer entry(int type, int flags, int identifier) {
        CPointer ptr = new CMalloc(20).getPointer(0);
        ptr.setInt(4, identifier);
        ptr.setByte(8, (byte) type);
        ptr.setByte(10, (byte) flags);
        ptr.copyIn(12, new byte[] { 0x11, (byte) 0xAB }, 0, 2);
        return ptr;
    }

    @Test
    void flagByteDecodesLengthAndFlags() throws Throwable {
        // In 0xC8 the low nibble 8 is the length, and the high bits 0xC0 set remote request and
        // extended frame.
        CanMessage msg = new CanMessage(entry(0, 0xC8, 0x123));

        assertEquals(8, msg.m_bDataLength);
        assertTrue(msg.m_fRemoteTransmissionRequest);
        assertTrue(msg.m_fExtendedFrameFormat);
        assertFalse(msg.m_fPossibleOverrun);
        assertFalse(msg.m_fSelfReception);
    }

    @Test
    void lengthNibbleAboveEightReadsAsEightBytes() throws Throwable {
        // Length nibbles 0x0C and 0x0F exceed eight and are expected to read as length 8.
        assertEquals(8, new CanMessage(entry(0, 0x0C, 0x123)).m_bDataLength);
        assertEquals(8, new CanMessageEx(entry(0, 0x0F, 0x123)).m_bDataLength);
    }

    @Test
    void nonDataEntryThrowsAndLeavesReusedInstance() throws Throwable {
        CanMessage msg = new CanMessage(entry(0, 0x02, 0x123));

        // Type 2 is expected to throw before any field changes, so the values from the first entry
        // stay.
        assertThrows(IllegalArgumentException.class, () -> msg.fromCPointer(entry(2, 0x98, 0x456)));
        assertEquals(0x123, msg.m_dwIdentifier);
        assertEquals(2, msg.m_bDataLength);
        assertFalse(msg.m_fPossibleOverrun);
    }

    @Test
    void toCPointerWritesCanmsgLayout() throws Throwable {
        CanMessage msg = new CanMessage();
        msg.m_dwTimestamp = 5;
        msg.m_dwIdentifier = 0x123;
        msg.m_bDataLength = 2;
        msg.m_abData[0] = 0x11;
        msg.m_abData[1] = (byte) 0xAB;
        msg.m_fSelfReception = true;
        // The target starts with type 3, so the assert on byte 8 shows that toCPointer writes type
        // 0 over it.
        CPointer ptr = entry(3, 0, 0);

        msg.toCPointer(ptr);

        assertEquals(5, ptr.getInt(0));
        assertEquals(0x123, ptr.getInt(4));
        assertEquals(0, ptr.getByte(8));
        // 0x22 is length 2 plus 0x20 for self reception.
        assertEquals(0x22, ptr.getByte(10));
        assertEquals(0x11, ptr.getByte(12));
        assertEquals((byte) 0xAB, ptr.getByte(13));
    }

    @Test
    void toStringPrintsFlagsIdentifierAndData() throws Throwable {
        CanMessage msg = new CanMessage(entry(0, 0x02, 0x123));

        // With no flags set the flag field is blank, the identifier prints as eight hex digits,
        // and only the first two data bytes print, matching length 2.
        assertEquals("Timestamp: 0 Flags:      ID: 0x00000123 Data: 0x11 0xAB", msg.toString());
    }
}
