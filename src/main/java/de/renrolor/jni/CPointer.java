package de.renrolor.jni;

import java.nio.ByteBuffer;

// A pointer into a CMalloc block; every access is at a byte offset from the pointer. An access
// outside the block throws as the buffer does.
public class CPointer {

    private final ByteBuffer m_pBuffer;
    private final int m_dwBase;

    CPointer(ByteBuffer pBuffer, int dwBase) {
        m_pBuffer = pBuffer;
        m_dwBase = dwBase;
    }

    public byte getByte(int offset) {
        return m_pBuffer.get(m_dwBase + offset);
    }

    public int getInt(int offset) {
        return m_pBuffer.getInt(m_dwBase + offset);
    }

    public void setByte(int offset, byte value) {
        m_pBuffer.put(m_dwBase + offset, value);
    }

    public void setShort(int offset, short value) {
        m_pBuffer.putShort(m_dwBase + offset, value);
    }

    public void setInt(int offset, int value) {
        m_pBuffer.putInt(m_dwBase + offset, value);
    }

    // Copies from the array into memory.
    public void copyIn(int offset, byte[] src, int srcOffset, int length) {
        m_pBuffer.put(m_dwBase + offset, src, srcOffset, length);
    }

    // Copies from memory into the array.
    public void copyOut(int offset, byte[] dst, int dstOffset, int length) {
        m_pBuffer.get(m_dwBase + offset, dst, dstOffset, length);
    }
}
