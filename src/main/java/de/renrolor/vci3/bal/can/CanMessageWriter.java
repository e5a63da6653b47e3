package de.renrolor.vci3.bal.can;

import de.renrolor.jni.CMalloc;
import de.renrolor.jni.CPointer;
import de.renrolor.vci3.bal.FifoWriter;

public class CanMessageWriter extends FifoWriter implements ICanMessageWriter {
    
    protected CanMessageWriter(CMalloc pMall) throws Throwable {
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
     * Dispose the instance of the CanMessageWriter object.
     */
    @Override
    public void Dispose() throws Throwable {
        super.Dispose();
    }

    /**
     * send a message to CAN.
     *
     * @param rSendMsg refers to a instance of a CanMessage object, contains message to be sent.
     */
    @Override
    public void WriteMessage(CanMessage rSendMsg) throws Throwable {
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
