/*
 * Contract for writing CanMessageEx values one at a time, with Dispose to end use.
 */
package de.renrolor.vci3.bal.can;

public interface ICanMessageExWriter {

    void Dispose() throws Throwable;

    void WriteMessage(CanMessageEx rSendMsg) throws Throwable;
}
