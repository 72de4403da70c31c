// Part of the stand-in backend server (see StandInServer): one endpoint's handler.
package server;

/**
 * One endpoint of the stand-in server. The core calls it while holding the store's lock, so a
 * handler may read and change {@link StandInServer#store()} freely; it must not block.
 */
@FunctionalInterface
public interface Handler {
    Reply handle(Request req) throws Exception;
}
