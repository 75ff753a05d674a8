/*
 * Holds the inputs for one signer (issuer, serial number, algorithm identifiers, content,
 * certificates and signature) and produces the full signed-data encoding on demand through
 * SignedDataEncoder. The result is cached in encodedCache and each setter clears the cache, so
 * getEncoded2 rebuilds only after a setter call. The issuer name and the encoded issuer each fill
 * their own field from the other when read while null.
 */
package com.jalvirex.mobile.account.certificate.sign;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

public class SignerInfo implements EncodableSignInfo {
    private byte[] encodedIssuer;
    private String digestAlgorithmOid;

    private byte[] content;

    private Certificate[] certificates;

    private String signatureAlgorithmOid;

    private String issuerName;

    private BigInteger serialNumber;

    private byte[] signature;

    /**
     * Cleared by every setter and by addCertificate; refilled by getEncoded2.
     */
    private byte[] encodedCache;

    /**
     * Filled by the first successful getSignerCertificate search and then returned as is; no
     * setter clears it.
     */
    private X509Certificate signerCertificate;

    /**
     * get encoded
     * 
     * @return encoded
     * @throws IOException
     * @throws CertificateException
     */
    @Override
    public byte[] getEncoded2() throws IOException, CertificateException {
        // A fresh encoder each time, so none of its cached blocks carry over. encode() may call
        // setContent with an empty array, which clears this field before the assignment below sets
        // it.
        if (encodedCache == null) {

            SignedDataEncoder encoder = new SignedDataEncoder(this);
            encodedCache = encoder.encode();
        }
        return encodedCache;
    }

    public byte[] getEncodedIssuer() {
        // Derived from issuerName once and kept; null when neither is set.
        if (encodedIssuer != null) {
            return encodedIssuer;
        } else if (issuerName != null) {
            encodedIssuer = new X500Principal(issuerName).getEncoded();
            return encodedIssuer;
        }
        return null;

    }

    public void setEncodedIssuer(byte[] encodedIssuer) {
        this.encodedIssuer = encodedIssuer;
        encodedCache = null;
    }

    public String getDigestAlgorithmOid() {
        return digestAlgorithmOid;
    }

    public void setDigestAlgorithmOid(String digestAlgorithmOid) {
        this.digestAlgorithmOid = digestAlgorithmOid;
        encodedCache = null;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
        encodedCache = null;
    }

    public Certificate[] getCertificates() {
        return certificates;
    }

    public void setCertificates(Certificate[] certificates) {
        this.certificates = certificates;
        encodedCache = null;
    }

    /**
     * Grows the array by one while keeping the order, so two certificates become a new array of
     * three with cert last; the old array is left untouched.
     */
    public void addCertificate(Certificate cert) {
        encodedCache = null;
        Certificate[] genericlist;
        if (certificates == null) {
            genericlist = new Certificate[1];
        } else {
            genericlist = new Certificate[certificates.length + 1];
        }
        if (certificates == null) {
            genericlist[0] = cert;
            certificates = genericlist;
        } else {
            System.arraycopy(certificates, 0, genericlist, 0, certificates.length);
            genericlist[certificates.length] = cert;
            certificates = genericlist;
        }
    }

    public String getSignatureAlgorithmOid() {
        return signatureAlgorithmOid;
    }

    public void setSignatureAlgorithmOid(String signatureAlgorithmOid) {
        this.signatureAlgorithmOid = signatureAlgorithmOid;
        encodedCache = null;
    }

    public String getIssuerName() {
        if (issuerName != null) {
            return issuerName;
        } else if (encodedIssuer != null) {
            // Parsed from the encoded form with getName(), so the string may differ in layout from
            // any name set earlier.
            issuerName = new X500Principal(encodedIssuer).getName();
            return issuerName;
        }

        return null;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
        encodedCache = null;
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(BigInteger serialNumber) {
        this.serialNumber = serialNumber;
        encodedCache = null;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
        encodedCache = null;
    }

    public X509Certificate getSignerCertificate() {
        if (signerCertificate == null) {
            // Null or empty certificates give null, and nothing is cached.
            if (certificates == null || certificates.length <= 0) {
                return null;
            }
            for (int i = 0, len = certificates.length; i < len; i++) {
                X509Certificate cert;
                // A certificate that is not an X509Certificate fails the cast, its trace is
                // printed, and the loop moves on.
                try {
                    cert = (X509Certificate) certificates[i];
                }
                catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // Makes encodedIssuer available from issuerName before the byte comparison.
                if (encodedIssuer == null) {
                    getEncodedIssuer();
                }

                // A match needs an equal serial number and a byte-equal encoded issuer. The first
                // match is cached; when nothing matches, null is returned uncached, so later calls
                // search again.
                if (cert.getSerialNumber().equals(serialNumber)
                        && Arrays.equals(cert.getIssuerX500Principal().getEncoded(), encodedIssuer)) {
                    signerCertificate = cert;
                    return signerCertificate;
                }

            }
            return null;
        }
        return signerCertificate;
    }
}
