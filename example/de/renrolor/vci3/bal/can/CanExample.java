package de.renrolor.vci3.bal.can;

import de.renrolor.ZeroHex;
import de.renrolor.jni.CMalloc;
import de.renrolor.jni.CPointer;
import driver.CanDriver;

// The library's example: it does the caller's part as the library's channel code would, and
// the driver's part no further than the stand-in in stubs/ does.
public class CanExample {

    public static void main(String[] args) throws Throwable {
        // A FIFO of 20-byte CANMSG entries; the adapter runs in self reception, so what is sent
        // comes back to the reader.
        CMalloc pFifo = CanDriver.createFifo(20, 16);
        CanMessageWriter pWriter = new CanMessageWriter(pFifo);
        CanMessageReader pReader = new CanMessageReader(pFifo);

        CanMessage pData = new CanMessage();
        pData.m_dwIdentifier = 0x123;
        pData.m_bDataLength = 2;
        pData.m_abData[0] = 0x11;
        pData.m_abData[1] = (byte) 0xAB;
        pWriter.WriteMessage(pData);

        CanMessage pRequest = new CanMessage();
        pRequest.m_dwIdentifier = 0x18DAF110;
        pRequest.m_bDataLength = 8;
        pRequest.m_fExtendedFrameFormat = true;
        pRequest.m_fRemoteTransmissionRequest = true;
        pWriter.WriteMessage(pRequest);

        CanMessage pMsg;
        while ((pMsg = pReader.ReadMessage()) != null)
            System.out.println(pMsg);
        pReader.Dispose();
        pWriter.Dispose();

        // A CANLINESTATUS block as the driver fills it: op mode, both bit timing bytes, bus load,
        // and the status word (rx overrun and bus off).
        CPointer pStatus = new CMalloc(8).getPointer(0);
        pStatus.setByte(0, (byte) 0x01);
        pStatus.setByte(1, (byte) 0x00);
        pStatus.setByte(2, (byte) 0x1C);
        pStatus.setByte(3, (byte) 42);
        pStatus.setInt(4, 0x0A);
        System.out.println(new CanLineStatus(pStatus));

        CanCyclicTxMessage pCyclic = new CanCyclicTxMessage();
        pCyclic.m_wCycleTime = 100;
        pCyclic.m_bIncrMode = CanCyclicTxMessage.CAN_CTXMSG_INC_8;
        pCyclic.m_bByteIndex = 1;
        pCyclic.m_dwIdentifier = 0x200;
        pCyclic.m_bDataLength = 3;
        pCyclic.m_abData[0] = 0x01;
        pCyclic.m_abData[1] = 0x02;
        pCyclic.m_abData[2] = 0x03;
        CMalloc pBlock = new CMalloc(20);
        pCyclic.toCPointer(pBlock.getPointer(0));
        System.out.println(pCyclic);

        String bytes = "";
        for (int i = 0; i < 20; i++)
            bytes = bytes + " " + ZeroHex.toZeroHexString(pBlock.getPointer(0).getByte(i));
        System.out.println("Block:" + bytes);
    }
}
