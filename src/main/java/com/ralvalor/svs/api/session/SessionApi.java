/*
 * Opens a socket to the server named in an application's configuration and wraps the configuration
 * and socket in a new Session. The first argument is a policy name looked up through
 * ConfigManager. The entry must have a server IP, a password and a port in range before any
 * connection is tried. Each failure is reported as SOR_InitException, with a message naming the
 * check that failed.
 */
package com.ralvalor.svs.api.session;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.common.Log;
import com.ralvalor.svs.config.ApplicationConfig;
import com.ralvalor.svs.config.ConfigManager;
import com.ralvalor.svs.execption.ApiException;
import com.ralvalor.svs.execption.SOR_InitException;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.ApiUtils;
import com.ralvalor.svs.utils.EmptyUtils;

import java.net.Socket;

/**
 * 连接SVS
 */
public class SessionApi extends BaseExternalApi<String, Session> {

    @Override
    public Session execute(String ... appName) throws ApiException{
        nullPointerIntercept(appName);

        String policyName = appName[0];
        ApplicationConfig configItem = ConfigManager.getConfigItem(policyName);
        // A missing entry, an empty server IP and an empty password all take this branch and give
        // the same "not found app's config" error.
        if (configItem != null && (!EmptyUtils.isEmpty(configItem.getServerIp())) && (!EmptyUtils.isEmpty(configItem.getPassWd()))) {
            // The port is turned into a string for the numeric check and must lie between 1 and
            // MAX_PORT_NUM inclusive, so 0 or a negative port is rejected before any connection.
            if (ApiUtils.isNumeric(configItem.getServerPort() + "") && configItem.getServerPort() > 0 && configItem.getServerPort() <= MAX_PORT_NUM) {
                try{
                    Socket socket = SocketFactory.getSocketConnection(configItem.getServerIp(), configItem.getServerPort(), configItem.getReadTimeOut(), configItem.getConnTimeOut());
                    if (socket != null) {
                        return new Session(configItem, socket);
                    } else {
                        Log.print("socket is null");
                        throw new SOR_InitException("SOF_getInstance : socket is null");
                    }
                } catch (Exception e) {
                    // This catch also covers the null-socket exception thrown just above, so that
                    // case also surfaces as "socket connection error" with the first message
                    // appended.
                    Log.print("Exception ------" + e.getMessage());
                    throw new SOR_InitException("SOF_getInstance : socket connection error, check ip,port " + e.getMessage());
                }
            } else {
                throw new SOR_InitException("SOF_getInstance : server port incorrect");
            }
        } else {
            throw new SOR_InitException("SOF_getInstance : not found app's config , check the value of param");
        }
    }

}
