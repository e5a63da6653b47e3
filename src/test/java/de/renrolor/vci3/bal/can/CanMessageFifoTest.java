/*
 * Checks the CAN message readers and writers against a FIFO from CanDriver.createFifo: entries
 * come back in order, an empty FIFO reads as null, a full FIFO drops the write, slots wrap once
 * read, and a non-data entry throws from the plain reader but keeps its type in the Ex reader.
 */
package de.renrolor.vci3.bal.can;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import de.renrolor.jni.CMalloc;
import de.renrolor.jni.CPointer;
import de.renrolor.vci3.bal.FifoWriter;
import driver.CanDriver;

class CanMessageFifoTest {

    private static CanMessage message(int identifier) {
        CanMessage msg = new CanMessage();
        msg.m_dwIdentifier = identifier;
        msg.m_bDataLength = 1;
        // The identifier's low byte doubles as the one data byte, so a data check can also tell
        // messages apart.
        msg.m_abData[0] = (byte) identifier;
        return msg;
    }

    // Writes a raw CANMSG entry through a FifoWriter, as the driver would.
    private static void driverEntry(CMalloc pFifo, int type, int flags, int identifier) {
        // A fresh FifoWriter per call still appends, because the read and write counters live in
        // the block's header, not in the object.
        FifoWriter pWriter = new FifoWriter(pFifo);
        // Never null here, since each test writes fewer driver entries than its FIFO holds.
        CPointer ptr = pWriter.AcquireWrite();
        ptr.setInt(4, identifier);
        ptr.setByte(8, (byte) type);
        ptr.setByte(10, (byte) flags);
        pWriter.ReleaseWrite();
    }

    @Test
    void readerReturnsEntriesInOrderThenNull() throws Throwable {
        CMalloc pFifo = CanDriver.createFifo(20, 4);
        CanMessageWriter pWriter = new CanMessageWriter(pFifo);
        pWriter.WriteMessage(message(1));
        pWriter.WriteMessage(message(2));
        CanMessageReader pReader = new CanMessageReader(pFifo);

        assertEquals(1, pReader.ReadMessage().m_dwIdentifier);
        assertEquals(2, pReader.ReadMessage().m_abData[0]);
        // Both entries are read, so the counters at 8 and 12 are equal and the FIFO is empty.
        assertNull(pReader.ReadMessage());
    }

    @Test
    void readerFillsPassedInstanceAndLeavesItOnEmptyFifo() throws Throwable {
        CMalloc pFifo = CanDriver.createFifo(20, 4);
        new CanMessageWriter(pFifo).WriteMessage(message(7));
        CanMessageReader pReader = new CanMessageReader(pFifo);
        CanMessage msg = new CanMessage();

        assertSame(msg, pReader.ReadMessage(msg));
        assertEquals(7, msg.m_dwIdentifier);
        // On an empty FIFO the passed instance is left as it was, as the next assert checks.
        assertNull(pReader.ReadMessage(msg));
        assertEquals(7, msg.m_dwIdentifier);
    }

    @Test
    void readerConsumesNonDataEntryThatThrows() throws Throwable {
        CMalloc pFifo = CanDriver.createFifo(20, 4);
        // The plain reader is expected to throw on this type 2 entry yet still consume it, since
        // the next read returns the entry with identifier 2.
        driverEntry(pFifo, 2, 0, 1);
        driverEntry(pFifo, 0, 0, 2);
        CanMessageReader pReader = new CanMessageReader(pFifo);

        assertThrows(IllegalArgumentException.class, () -> pReader.ReadMessage());
        assertEquals(2, pReader.ReadMessage().m_dwIdentifier);
    }

    @Test
    void exReaderKeepsTypeOfNonDataEntry() throws Throwable {
        CMalloc pFifo = CanDriver.createFifo(20, 4);
        // Flags 0x93 hold length 3 in the low nibble, 0x80 for extended frame and 0x10 for
        // possible overrun, with the 0x40 remote request bit clear.
        driverEntry(pFifo, 2, 0x93, 1);

        CanMessageEx msg = new CanMessageExReader(pFifo).ReadMessage();

        assertEquals(2, msg.m_bMsgType);
        assertEquals(3, msg.m_bDataLength);
        assertTrue(msg.m_fPossibleOverrun);
        assertTrue(msg.m_fExtendedFrameFormat);
        assertFalse(msg.m_fRemoteTransmissionRequest);
    }

    @Test
    void writerDropsMessageWhenFullAndWrapsAroundOnceRead() throws Throwable {
        // With two slots, the third write finds write counter minus read counter equal to the
        // count, so message 3 is dropped.
        CMalloc pFifo = CanDriver.createFifo(20, 2);
        CanMessageWriter pWriter = new CanMessageWriter(pFifo);
        pWriter.WriteMessage(message(1));
        pWriter.WriteMessage(message(2));
        pWriter.WriteMessage(message(3));

        // Elements start at 16, one 20-byte CANMSG each.
        CPointer pHeader = pFifo.getPointer(0);
        // The write counter stopped at 2, so message 3 never went in.
        assertEquals(2, pHeader.getInt(12));
        // Slot 0 starts at 16, with the identifier at 16+4, the flags holding length 1 at 16+10,
        // and data at 16+12.
        assertEquals(1, pHeader.getInt(16 + 4));
        assertEquals(0x01, pHeader.getByte(16 + 10));
        assertEquals(1, pHeader.getByte(16 + 12));
        // Slot 1 starts at 36, that is 16 + 1 × 20.
        assertEquals(2, pHeader.getInt(36 + 4));

        CanMessageReader pReader = new CanMessageReader(pFifo);
        pReader.ReadMessage();
        // After one read, write counter 2 % 2 gives slot 0 again, so message 4 overwrites message
        // 1's slot.
        pWriter.WriteMessage(message(4));
        assertEquals(4, pHeader.getInt(16 + 4));
        // Reads continue in order: slot 1 at read counter 1, then slot 0 at read counter 2.
        assertEquals(2, pReader.ReadMessage().m_dwIdentifier);
        assertEquals(4, pReader.ReadMessage().m_dwIdentifier);
    }

    @Test
    void exWriterWritesWhatExReaderReadsBack() throws Throwable {
        CMalloc pFifo = CanDriver.createFifo(20, 4);
        CanMessageEx sent = new CanMessageEx();
        sent.m_dwTimestamp = 9;
        sent.m_dwIdentifier = 0x7FF;
        sent.m_bDataLength = 2;
        sent.m_abData[1] = 0x42;
        sent.m_fRemoteTransmissionRequest = true;

        new CanMessageExWriter(pFifo).WriteMessage(sent);
        CanMessageEx read = new CanMessageExReader(pFifo).ReadMessage();

        // Matching toString output compares the printed fields at once; the next asserts check a
        // data byte and the type directly.
        assertEquals(sent.toString(), read.toString());
        assertEquals(0x42, read.m_abData[1]);
        // The written entry is expected to read back as type 0, the type the plain reader accepts.
        assertEquals(0, read.m_bMsgType);
    }
}
