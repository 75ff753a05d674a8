/*
 * Immutable holder of one certificate extension. The value array is kept and returned as the same
 * reference, so callers can still change its contents.
 */
package com.jalvirex.mobile.account.certificate.sign;

/**
 * 证书扩展项: OID、是否关键、值 (完整的 DER TLV)。
 */
public class Extension {
    private final String oid;
    private final boolean critical;
    private final byte[] value;

    public Extension(String oid, boolean critical, byte[] value) {
        this.oid = oid;
        this.critical = critical;
        this.value = value;
    }

    public String getOid() {
        return oid;
    }

    public boolean isCritical() {
        return critical;
    }

    public byte[] getValue() {
        return value;
    }
}
