// Stand-in for the com.android.thinkive.framework library: how a request reaches its server.
package com.android.thinkive.framework.network;

public enum ProtocolType {
    HTTP, SOCKET
}
