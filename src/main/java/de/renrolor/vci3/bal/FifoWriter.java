package de.renrolor.vci3.bal;

import java.util.concurrent.locks.ReentrantLock;

import de.renrolor.jni.CMalloc;
import de.renrolor.jni.CPointer;

// Writing side of a FIFO shared with the CAN adapter's driver, in the layout FifoReader
// describes.
public class FifoWriter {

    private final ReentrantLock m_pLock = new ReentrantLock();
    private CMalloc m_pMall;

    public FifoWriter(CMalloc pMall) {
        m_pMall = pMall;
    }

    /**
     * Lets go of the block; the driver owns its memory, so a second call does no harm.
     */
    public void Dispose() throws Throwable {
        m_pMall = null;
    }

    public void Lock() {
        m_pLock.lock();
    }

    public void Unlock() {
        m_pLock.unlock();
    }

    /**
     * @return a pointer to the next free element, or null when the FIFO is full
     */
    public CPointer AcquireWrite() {
        CPointer pHeader = m_pMall.getPointer(0);
        int dwWrite = pHeader.getInt(12);

        if (dwWrite - pHeader.getInt(8) == pHeader.getInt(4))
            return null;
        return m_pMall.getPointer(16 + (dwWrite % pHeader.getInt(4)) * pHeader.getInt(0));
    }

    public void ReleaseWrite() {
        CPointer pHeader = m_pMall.getPointer(0);
        pHeader.setInt(12, pHeader.getInt(12) + 1);
    }
}
