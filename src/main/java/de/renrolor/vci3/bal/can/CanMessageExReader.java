package de.renrolor.vci3.bal.can;

import de.renrolor.jni.CMalloc;
import de.renrolor.jni.CPointer;
import de.renrolor.vci3.bal.FifoReader;

public class CanMessageExReader extends FifoReader implements ICanMessageExReader {
    
    protected CanMessageExReader(CMalloc pMall) throws Throwable {
        super(pMall);
    }

    @Override
    protected void finalize() throws Throwable {
        // Dispose runs first, and super.finalize still runs if Dispose throws.
        try {
                this.Dispose();
        } 
        finally {
                super.finalize();
        }
    }

    /**
     * Dispose the instance of the CanMessageExReader object.
     */
    @Override
    public void Dispose() throws Throwable {
        super.Dispose();
    }

    /**
     * Reads one message from CAN.
     *
     * @return the read message
     */
    @Override
    public CanMessageEx ReadMessage() throws Throwable {
        return this.ReadMessage(null);
    }

    /**
     * Reads one message from CAN.
     *
     * @param rReadMsg refers to a instance of a CanMessageEx object to read to.
     * @return the read message, or null if no message could be read
     */
    @Override
    public CanMessageEx ReadMessage(CanMessageEx rReadMsg) throws Throwable {
        CPointer pAcquire;
        CanMessageEx rMsg = null;

        // The monitor serializes Java threads on this instance, while Lock and Unlock guard the
        // FIFO itself. Unlock runs even if reading fails.
        synchronized (this) {
            try
            {
                super.Lock();
                pAcquire = super.AcquireRead();

                if (pAcquire != null) {
                    try {
                        if (rReadMsg == null)
                            rMsg = new CanMessageEx(pAcquire);
                        else {
                            rMsg = rReadMsg;
                            rMsg.fromCPointer(pAcquire);
                        }
                    }
                    finally {
                        // The entry is released even when decoding throws, so a failed read still
                        // consumes it.
                        super.ReleaseRead();
                    }
                }
            }
            finally {
                super.Unlock();
            }
        }
        // Null means no entry was available. A passed-in rReadMsg is then left untouched and is
        // not returned.
        return rMsg;
    }
}
