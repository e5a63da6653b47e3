/*
 * Checks that CanLineStatus decodes the status word at offset 4 into separate flags.
 */
package de.renrolor.vci3.bal.can;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import de.renrolor.jni.CMalloc;
import de.renrolor.jni.CPointer;

class CanLineStatusTest {

    @Test
    void statusWordSetsOnlyItsFlags() throws Throwable {
        CPointer ptr = new CMalloc(8).getPointer(0);
        // 0x0A sets bits 1 and 3, which the asserts below expect to read as rx overrun and bus
        // off.
        ptr.setInt(4, 0x0A);

        CanLineStatus status = new CanLineStatus(ptr);

        assertFalse(status.m_fTxPending);
        assertTrue(status.m_fRxOverrun);
        assertFalse(status.m_fWarningLevel);
        assertTrue(status.m_fBusOff);
        assertFalse(status.m_fCanInitMode);
        // toString is expected to end with exactly this flag text for the two set flags.
        assertTrue(status.toString().endsWith("Flags:  C B "));
    }
}
