// Stand-in for the CAN adapter's driver, a device this machine lacks: it only creates the FIFO
// memory that the driver would share with the library.
package driver;

import de.renrolor.jni.CMalloc;
import de.renrolor.jni.CPointer;

public class CanDriver {

    /**
     * Allocates 16 header bytes and elementCount x elementSize bytes of elements, and writes the
     * element size and count into the header, as FifoReader and FifoWriter expect.
     */
    public static CMalloc createFifo(int elementSize, int elementCount) {
        CMalloc pMall = new CMalloc(16 + elementCount * elementSize);
        CPointer pHeader = pMall.getPointer(0);
        pHeader.setInt(0, elementSize);
        pHeader.setInt(4, elementCount);
        return pMall;
    }
}
