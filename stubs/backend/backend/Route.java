package backend;

/** One path of the backend stand-in: the returned object is sent as JSON (a String as is). */
public interface Route {
    Object handle(Req req) throws Exception;
}
