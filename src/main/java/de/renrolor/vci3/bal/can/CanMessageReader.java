package de.renrolor.vci3.bal.can;

import de.renrolor.jni.CMalloc;
import de.renrolor.jni.CPointer;
import de.renrolor.vci3.bal.FifoReader;

public class CanMessageReader extends FifoReader implements ICanMessageReader {
    
    protected CanMessageReader(CMalloc pMall) throws Throwable {
        super(pMall);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
                this.Dispose();
        } 
        finally {
                super.finalize();
        }
    }

    /**
     * Dispose the instance of the CanMessageReader object.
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
    public CanMessage ReadMessage() throws Throwable {
        return this.ReadMessage(null);
    }

    /**
     * Reads one message from CAN.
     *
     * @param rReadMsg refers to a instance of a CanMessage object to read to.
     * @return the read message, or null if no message could be read
     */
    @Override
    public CanMessage ReadMessage(CanMessage rReadMsg) throws Throwable {
        CPointer pAcquire;
        CanMessage rMsg = null;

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
                            rMsg = new CanMessage(pAcquire);
                        else {
                            rMsg = rReadMsg;
                            rMsg.fromCPointer(pAcquire);
                        }
                    }
                    finally {
                        // Released in finally, so a non-data entry that makes fromCPointer throw
                        // is still consumed, and the exception reaches the caller.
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
