// Stand-in for the com.android.thinkive.framework library: how a request uses its cached reply.
// DISKANDUPDATE: answer from the cache first (if any), then always from the network.
// DISK / SERVER: within the cache timeout answer from the cache only.
package com.android.thinkive.framework.network;

public enum CacheType {
    NONE, DISK, SERVER, DISKANDUPDATE
}
