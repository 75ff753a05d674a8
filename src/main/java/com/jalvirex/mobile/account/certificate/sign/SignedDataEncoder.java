/*
 * Assembles a full signed-data message from one SignerInfo in encode(), appending version, digest
 * algorithm set, content info, optional certificates and a single signer block, then wrapping the
 * whole under signedDataOid. The digest, content, certificate and issuer blocks are kept in fields
 * and reused on later calls once non-null, so setters can inject pre-encoded pieces that encode()
 * then uses instead of building its own. setInfo clears every derived field except version, so a
 * new SignerInfo is not encoded with blocks left over from the previous one.
 */
package com.jalvirex.mobile.account.certificate.sign;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

public class SignedDataEncoder extends CmsEncoder {
    /**
     * Set form of digestAlgorithm, built from it on the first encode() unless supplied through the
     * setter.
     */
    private byte[] digestAlgorithms;

    private byte[] contentInfo;

    /**
     * Stays null when the SignerInfo has no certificates, in which case encode() leaves the block
     * out entirely.
     */
    private byte[] encodedCertificates;

    private byte[] issuerAndSerialNumber;

    private byte[] digestAlgorithm;

    private byte[] signature;

    private byte[] signatureAlgorithm;

    /**
     * Appended unchanged at the start of both the outer body and the signer block, which share
     * this one array.
     */
    private byte[] version = { 0x02, 0x01, 0x01 };

    private SignerInfo info;

    public SignedDataEncoder(SignerInfo info) {
        this.info = info;
    }

    /**
     * start encode
     * <P>
     * 
     * @return bytes
     * @throws CertificateEncodingException
     * @throws IOException
     */
    public byte[] encode() throws CertificateEncodingException, IOException {
        // The order of appends fixes the field order in the output: version, digest set, content
        // info, certificates, signer info.
        byte[] signedData = new byte[0];

        signedData = DerUtils.appendBytes(signedData, version);
        // encodeSignerInfo appends this same field, so it relies on encode() having filled it here
        // first.
        if (digestAlgorithm == null) {
            digestAlgorithm = encodeOid(info.getDigestAlgorithmOid());
        }
        if (digestAlgorithms == null) {
            digestAlgorithms = DerUtils.encodeTlv(DerUtils.SET_TAG, digestAlgorithm);
        }
        signedData = DerUtils.appendBytes(signedData, digestAlgorithms);
        // Default content info is dataOid followed by the content, wrapped as an octet string and
        // then under a context tag, all inside a sequence. Null content is replaced by an empty
        // array on the SignerInfo itself.
        if (contentInfo == null) {
            contentInfo = dataOid;
            if (info.getContent() == null) {
                info.setContent(new byte[0]);
            }
            contentInfo = DerUtils.appendBytes(contentInfo,
                    DerUtils.encodeTlv(DerUtils.CONTEXT_TAG, DerUtils.encodeTlv(DerUtils.OCTET_STRING_TAG, info.getContent())));
            contentInfo = DerUtils.encodeTlv(DerUtils.SEQUENCE_TAG, contentInfo);
        }
        signedData = DerUtils.appendBytes(signedData, contentInfo);
        // A cached or injected block takes precedence over info.getCertificates(); a null or empty
        // array adds nothing. For example, two certificates give their getEncoded() bytes back to
        // back under one context tag.
        if (encodedCertificates != null) {
            signedData = DerUtils.appendBytes(signedData, encodedCertificates);
        } else if (info.getCertificates() != null && info.getCertificates().length > 0) {
            encodedCertificates = new byte[0];
            Certificate[] certs = info.getCertificates();
            for (int i = 0; i < certs.length; i++) {
                encodedCertificates = DerUtils.appendBytes(encodedCertificates, certs[i].getEncoded());
            }
            encodedCertificates = DerUtils.encodeTlv(DerUtils.CONTEXT_TAG, encodedCertificates);
            signedData = DerUtils.appendBytes(signedData, encodedCertificates);
        }
        signedData = DerUtils.appendBytes(signedData, encodeSignerInfo());
        // Outer form: signedDataOid, then the body sequence under a context tag, all wrapped in
        // one final sequence.
        signedData = DerUtils.appendBytes(signedDataOid, DerUtils.encodeTlv(DerUtils.CONTEXT_TAG, DerUtils.encodeTlv(DerUtils.SEQUENCE_TAG, signedData)));
        signedData = DerUtils.encodeTlv(DerUtils.SEQUENCE_TAG, signedData);
        return signedData;
    }

    /**
     * Wraps a single signer entry in a sequence and then a set, so the output carries exactly one
     * signer.
     */
    private byte[] encodeSignerInfo() throws IOException {
        byte[] signerInfo = new byte[0];
        signerInfo = DerUtils.appendBytes(signerInfo, version);
        // Computed once per SignerInfo. An encoded issuer is preferred; when the SignerInfo holds
        // neither issuer form, the name passed to X500Principal is null and the constructor
        // throws. getSerialNumber() must be non-null, and its two's-complement bytes become an
        // integer element; for example, serial 255 gives the bytes 00 FF.
        if (issuerAndSerialNumber == null) {
            if (info.getEncodedIssuer() == null) {
                this.issuerAndSerialNumber = encodeDistinguishedName(info.getIssuerName());
            } else {
                this.issuerAndSerialNumber = info.getEncodedIssuer();
            }
            this.issuerAndSerialNumber = DerUtils.appendBytes(this.issuerAndSerialNumber,
                    DerUtils.encodeTlv(DerUtils.INTEGER_TAG, info.getSerialNumber().toByteArray()));
            this.issuerAndSerialNumber = DerUtils.encodeTlv(DerUtils.SEQUENCE_TAG, this.issuerAndSerialNumber);
        }
        signerInfo = DerUtils.appendBytes(signerInfo, issuerAndSerialNumber);
        signerInfo = DerUtils.appendBytes(signerInfo, digestAlgorithm);
        // Rebuilt from info on every call, unlike the issuer block, so these two fields only
        // report what the last encode used.
        signatureAlgorithm = encodeOid(info.getSignatureAlgorithmOid());
        signerInfo = DerUtils.appendBytes(signerInfo, signatureAlgorithm);
        signature = DerUtils.encodeTlv(DerUtils.OCTET_STRING_TAG, info.getSignature());
        signerInfo = DerUtils.appendBytes(signerInfo, signature);
        signerInfo = DerUtils.encodeTlv(DerUtils.SEQUENCE_TAG, signerInfo);
        signerInfo = DerUtils.encodeTlv(DerUtils.SET_TAG, signerInfo);
        return signerInfo;
    }

    /**
     * get info
     * 
     * @return info
     */
    public SignerInfo getInfo() {
        return info;
    }

    /**
     * set info
     * 
     * @param info
     */
    public void setInfo(SignerInfo info) {
        this.info = info;
        digestAlgorithms = null;
        contentInfo = null;
        encodedCertificates = null;
        issuerAndSerialNumber = null;
        digestAlgorithm = null;
        signatureAlgorithm = null;
        signature = null;
    }

    /**
     * get digestAlgorithms
     * 
     * @return digestAlgorithms
     */
    public byte[] getDigestAlgorithms() {
        return digestAlgorithms;
    }

    /**
     * set digestAlgorithms
     * 
     * @param digestAlgorithms
     */
    public void setDigestAlgorithms(byte[] digestAlgorithms) {
        this.digestAlgorithms = digestAlgorithms;
    }

    /**
     * get contentInfo
     * 
     * @return contentInfo
     */
    public byte[] getContentInfo() {
        return contentInfo;
    }

    /**
     * set contentInfo
     * 
     * @param contentInfo
     */
    public void setContentInfo(byte[] contentInfo) {
        // An injected value replaces the whole default, so the SignerInfo content is then neither
        // read nor defaulted to an empty array.
        this.contentInfo = contentInfo;
    }

    /**
     * get encodedCertificates
     * 
     * @return encodedCertificates
     */
    public byte[] getEncodedCertificates() {
        return encodedCertificates;
    }

    /**
     * set encodedCertificates
     * 
     * @param encodedCertificates
     */
    public void setEncodedCertificates(byte[] encodedCertificates) {
        this.encodedCertificates = encodedCertificates;
    }

    /**
     * get issuerAndSerialNumber
     * 
     * @return issuerAndSerialNumber
     */
    public byte[] getIssuerAndSerialNumber() {
        return issuerAndSerialNumber;
    }

    /**
     * set issuerAndSerialNumber
     * 
     * @param issuerAndSerialNumber
     */
    public void setIssuerAndSerialNumber(byte[] issuerAndSerialNumber) {
        // Appended unchanged, so the value must already include its sequence wrapper.
        this.issuerAndSerialNumber = issuerAndSerialNumber;
    }

    /**
     * get digestAlgorithm
     * 
     * @return digestAlgorithm
     */
    public byte[] getDigestAlgorithm() {
        return digestAlgorithm;
    }

    /**
     * set digestAlgorithm
     * 
     * @param digestAlgorithm
     */
    public void setDigestAlgorithm(byte[] digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    /**
     * get signature
     * 
     * @return signature
     */
    public byte[] getSignature() {
        return signature;
    }

    /**
     * set signature
     * 
     * @param signature
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    /**
     * get signatureAlgorithm
     * 
     * @return signatureAlgorithm
     */
    public byte[] getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    /**
     * set signatureAlgorithm
     * 
     * @param signatureAlgorithm
     */
    public void setSignatureAlgorithm(byte[] signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    /**
     * get version
     * 
     * @return version
     */
    public byte[] getVersion() {
        return version;
    }

    /**
     * set version
     * 
     * @param version
     */
    public void setVersion(byte[] version) {
        // Changes the version in both the outer body and the signer block, since both read this
        // field.
        this.version = version;
    }

}
