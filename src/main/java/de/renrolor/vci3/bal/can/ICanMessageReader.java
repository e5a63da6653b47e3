/*
 * Same reading contract as the Ex reader, but for plain CanMessage values.
 */
package de.renrolor.vci3.bal.can;

public interface ICanMessageReader {

    void Dispose() throws Throwable;

    CanMessage ReadMessage() throws Throwable;

    CanMessage ReadMessage(CanMessage rReadMsg) throws Throwable;
}
