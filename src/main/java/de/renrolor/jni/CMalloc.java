package de.renrolor.jni;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// A block of native memory, zero-filled, in the machine's native byte order.
public class CMalloc {

    private final ByteBuffer m_pBuffer;

    public CMalloc(int size) {
        m_pBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    /**
     * Returns a pointer that many bytes into the block.
     */
    public CPointer getPointer(int offset) {
        return new CPointer(m_pBuffer, offset);
    }
}
