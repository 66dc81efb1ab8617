// Part of the local server stand-in (see LocalServer): one handler of a host + path.
package localserver;

public interface Route {
    /** The answer to a request; null answers 404. */
    Response serve(Request request) throws Exception;
}
