import com.ralvalor.svs.api.XvfApi;
import com.ralvalor.svs.api.bean.XvfApiCode;

/**
 * A short example of the JNI binding XvfApi: initialize, open a session, make one call, print its
 * code against XvfApiCode, close the session and finalize.
 */
public class XvfApiExample {

    public static void main(String[] args) {
        XvfApi api = new XvfApi();
        long[] handle = new long[1];
        System.out.println("initialize: " + api.initialize("", handle));
        long[] session = new long[1];
        System.out.println("openSession: " + api.openSession(handle[0], session));
        byte[] cert = new byte[4096];
        int[] certLen = {cert.length};
        int code = api.exportAppCertByUsageWithConfig(session[0], 0, cert, certLen);
        System.out.printf("exportAppCertByUsageWithConfig: 0x%08X (%s)%n", code,
                code == XvfApiCode.GM_SUCCESS ? "GM_SUCCESS"
                        : code == XvfApiCode.GM_ERROR_CONN ? "GM_ERROR_CONN" : "other");
        api.closeSession(session[0]);
        api.finalize(handle[0]);
        System.out.println("session closed, library finalized");
    }
}
