/*
 * Single-method contract for signature data that produces its own encoded bytes and may fail with
 * I/O or certificate errors.
 */
package com.jalvirex.mobile.account.certificate.sign;

import java.io.IOException;
import java.security.cert.CertificateException;

/**
 * 可编码为 DER 的签名信息
 */
public interface EncodableSignInfo {
    byte[] getEncoded2() throws IOException, CertificateException;
}
