/*
 * Entry point for callers. Trust-list operations each run on a fresh API object, and
 * SOF_getInstance builds a session, optionally handshakes with the server, and wraps the session
 * in a RealApi.
 */
package com.ralvalor.svs;

import com.ralvalor.svs.api.certificate.ApiDelCertTrustList;
import com.ralvalor.svs.api.certificate.ApiGetCertTrustList;
import com.ralvalor.svs.api.certificate.ApiGetCertTrustListAltNames;
import com.ralvalor.svs.api.certificate.ApiSetCertTrustList;
import com.ralvalor.svs.api.session.SessionApi;
import com.ralvalor.svs.execption.ApiException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.application.SessionApiRequest;
import com.ralvalor.svs.protocol.application.SessionApiResponse;
import com.ralvalor.svs.protocol.response.AppContext;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.EmptyUtils;

import org.bouncycastle.asn1.ASN1Sequence;

public class SvsApi {
    /**
     * Each trust-list call builds a new operation object, so no state carries over between calls.
     */
    public boolean SOF_setCertTrustList(String ctlAltName, String ctlContent) throws Exception {
        return new ApiSetCertTrustList().execute(ctlAltName, ctlContent);
    }

    public String SOF_getCertTrustListAltNames() throws ApiException {
        return new ApiGetCertTrustListAltNames().execute();
    }

    public String SOF_getCertTrustList(String ctlAltName) throws Exception {
        return new ApiGetCertTrustList().execute(ctlAltName);
    }

    public boolean SOF_delCertTrustList(String ctlAltName) throws Exception {
        return new ApiDelCertTrustList().execute(ctlAltName);
    }

    /**
     * 获取实例对象
     */
    public static synchronized RealApi SOF_getInstance(String policyName) throws Exception {
        // Synchronized on the class, so concurrent callers create sessions one at a time. This
        // step builds the session (configuration and socket) from the policy name.
        Session session = new SessionApi().execute(policyName);
        // With no application name, no server handshake happens and the session keeps a null
        // AppContext, so its certificate and key-index getters will fail later.
        if (EmptyUtils.isEmpty(session.getAppName())) {
            return new RealApi(session);
        }
        // Sends the application name over the session's socket; the reply body is read from
        // element index 2 of the returned sequence.
        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(), new SessionApiRequest(session.getAppName()));
        if (sequence == null) {
            throw new ServiceException("SOF_getInstance : response is null");
        }
        SessionApiResponse getInstanceResp = new SessionApiResponse(sequence.getObjectAt(2));
        if (getInstanceResp == null) {
            throw new ServiceException("SOF_getInstance : response is null");
        }

        if (!getInstanceResp.isSuccess()) {
            // A failed reply is handed to ErrorBundle.throwApiException with its response value,
            // and the session never receives a context.
            ErrorBundle.throwApiException(getInstanceResp.getRespValue());
        }
        AppContext appContext = getInstanceResp.getAppContext();
        session.setAppContext(appContext);
        return new RealApi(session);
    }

}
