package com.baidu.ai.edge.core.base;

/**
 * Stand-in for the Baidu edge SDK's online base (not served): the client id and secret get the
 * access token for the model URL, as in OnlineModelBase.
 */
public class BaseOnline extends OnlineModelBase {

    public BaseOnline(String clientId, String clientSecret, String model) {
        super(clientId, clientSecret, model);
    }
}
