package de.renrolor.vci3.bal;

import java.util.concurrent.locks.ReentrantLock;

import de.renrolor.jni.CMalloc;
import de.renrolor.jni.CPointer;

// Reading side of a FIFO shared with the CAN adapter's driver, held in one CMalloc block: int
// element size at 0, int element count at 4, int read counter at 8, int write counter at 12,
// and the elements from 16. The counters only grow; counter % count is the slot.
public class FifoReader {

    private final ReentrantLock m_pLock = new ReentrantLock();
    private CMalloc m_pMall;

    public FifoReader(CMalloc pMall) {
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
     * @return a pointer to the oldest unread element, or null when the FIFO is empty
     */
    public CPointer AcquireRead() {
        CPointer pHeader = m_pMall.getPointer(0);
        int dwRead = pHeader.getInt(8);

        if (dwRead == pHeader.getInt(12))
            return null;
        return m_pMall.getPointer(16 + (dwRead % pHeader.getInt(4)) * pHeader.getInt(0));
    }

    public void ReleaseRead() {
        CPointer pHeader = m_pMall.getPointer(0);
        pHeader.setInt(8, pHeader.getInt(8) + 1);
    }
}
