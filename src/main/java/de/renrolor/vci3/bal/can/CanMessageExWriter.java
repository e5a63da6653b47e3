package de.renrolor.vci3.bal.can;

import de.renrolor.jni.CMalloc;
import de.renrolor.jni.CPointer;
import de.renrolor.vci3.bal.FifoWriter;

public class CanMessageExWriter extends FifoWriter implements ICanMessageExWriter {
    
    protected CanMessageExWriter(CMalloc pMall) throws Throwable {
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
     * Dispose the instance of the CanMessageExWriter object.
     */
    @Override
    public void Dispose() throws Throwable {
        super.Dispose();
    }

    /**
     * send a message to CAN.
     *
     * @param rSendMsg refers to a instance of a CanMessageEx object, contains message to be sent.
     */
    @Override
    public void WriteMessage(CanMessageEx rSendMsg) throws Throwable {
        CPointer pAcquire;

        synchronized (this) {
            try
            {
                super.Lock();
                // When AcquireWrite yields null, the message is dropped without any exception or
                // return value.
                pAcquire = super.AcquireWrite();

                if (pAcquire != null) {
                    rSendMsg.toCPointer(pAcquire);
                    // Released only after the whole message has been written into the slot.
                    super.ReleaseWrite();
                }
            }
            finally {
                super.Unlock();
            }
        }
    }
}
