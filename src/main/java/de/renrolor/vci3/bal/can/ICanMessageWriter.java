/*
 * Contract for writing one CanMessage at a time, with Dispose to end use.
 */
package de.renrolor.vci3.bal.can;

public interface ICanMessageWriter {

    void Dispose() throws Throwable;

    void WriteMessage(CanMessage rSendMsg) throws Throwable;
}
