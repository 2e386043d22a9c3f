/*
 * Runs XvfApi through initialize, openSession, a certificate export and teardown; the handle and
 * session are one-element arrays that each call fills and the next call takes, and the export is
 * expected to return GM_ERROR_CONN.
 */
package com.ralvalor.svs.api;

import com.ralvalor.svs.api.bean.XvfApiCode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class XvfApiTest {

    @Test
    public void loadsAndOpensAndClosesASession() {
        XvfApi api = new XvfApi();
        long[] handle = new long[1];
        assertEquals(XvfApiCode.GM_SUCCESS, api.initialize("", handle));
        long[] session = new long[1];
        assertEquals(XvfApiCode.GM_SUCCESS, api.openSession(handle[0], session));
        assertNotEquals(0L, session[0]);
        assertEquals(XvfApiCode.GM_ERROR_CONN, api.exportAppCertByUsageWithConfig(session[0], 0, new byte[16], new int[]{16}));
        api.closeSession(session[0]);
        api.finalize(handle[0]);
    }
}
