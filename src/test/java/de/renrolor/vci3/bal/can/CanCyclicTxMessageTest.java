/*
 * Checks that CanCyclicTxMessage.toCPointer fills a 20-byte block with cycle time in bytes 0 and
 * 1, increment mode at 2, byte index at 3, identifier at 4, flags at 10 and data ending at 19.
 */
package de.renrolor.vci3.bal.can;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import de.renrolor.jni.CMalloc;
import de.renrolor.jni.CPointer;

class CanCyclicTxMessageTest {

    @Test
    void toCPointerWritesCyclicLayout() throws Throwable {
        CanCyclicTxMessage msg = new CanCyclicTxMessage();
        // 0x0101 reads the same in either byte order.
        msg.m_wCycleTime = 0x0101;
        msg.m_bIncrMode = CanCyclicTxMessage.CAN_CTXMSG_INC_8;
        msg.m_bByteIndex = 3;
        msg.m_dwIdentifier = 0x18DAF110;
        msg.m_bDataLength = 8;
        msg.m_abData[7] = 0x77;
        msg.m_fSelfReception = true;
        msg.m_fExtendedFrameFormat = true;
        CPointer ptr = new CMalloc(20).getPointer(0);

        msg.toCPointer(ptr);

        assertEquals(1, ptr.getByte(0));
        assertEquals(1, ptr.getByte(1));
        assertEquals(CanCyclicTxMessage.CAN_CTXMSG_INC_8, ptr.getByte(2));
        assertEquals(3, ptr.getByte(3));
        assertEquals(0x18DAF110, ptr.getInt(4));
        // 0xA8 splits as 0x80 for extended frame, 0x20 for self reception and 8 in the low nibble
        // for the length, the same bits CanMessageTest decodes.
        assertEquals((byte) 0xA8, ptr.getByte(10));
        // Data starts at 12, so m_abData[7] lands in byte 19, the last of the block.
        assertEquals(0x77, ptr.getByte(19));
    }
}
