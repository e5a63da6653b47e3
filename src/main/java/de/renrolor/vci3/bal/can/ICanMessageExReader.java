/*
 * Contract for reading CanMessageEx values, with an overload that is passed a message to read
 * into.
 */
package de.renrolor.vci3.bal.can;

public interface ICanMessageExReader {

    void Dispose() throws Throwable;

    CanMessageEx ReadMessage() throws Throwable;

    CanMessageEx ReadMessage(CanMessageEx rReadMsg) throws Throwable;
}
