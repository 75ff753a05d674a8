/*
 * Builds pieces of a signed-data encoding through the static helpers in DerUtils. A list of
 * Extension objects becomes one tagged block, an algorithm identifier string becomes a sequence
 * holding that identifier and DerUtils.NULL_VALUE, and a distinguished-name string becomes its
 * X500Principal encoding. SignedDataEncoder extends this class and appends the public byte-array
 * constants as they are, with no extra wrapping.
 */
package com.jalvirex.mobile.account.certificate.sign;

import java.io.IOException;
import java.util.ArrayList;

import javax.security.auth.x500.X500Principal;

public class CmsEncoder {
    public static final byte[] signedAndEnvelopedDataOid = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
            (byte) 0xf7, 0x0d, 0x01, 0x07, 0x04 };

    public static final byte[] digestedDataOid = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7,
            0x0d, 0x01, 0x07, 0x05 };

    public static final byte[] dataOid = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01,
            0x07, 0x01 };

    public static final byte[] signedDataOid = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d,
            0x01, 0x07, 0x02 };

    public static final byte[] encryptedDataOid = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7,
            0x0d, 0x01, 0x07, 0x06 };

    public static final byte[] envelopedDataOid = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7,
            0x0d, 0x01, 0x07, 0x03 };

    /**
     * Concatenates each extension's encoding in list order, wraps the result in a sequence, then
     * under tag 0xa3. An empty list still gives both wrappers around zero bytes, and any element
     * that is not an Extension throws ClassCastException at the cast.
     */
    public byte[] encodeExtensions(ArrayList<?> extensions) {

        byte[] ext = new byte[0];
        int len = extensions.size();
        for (int i = 0; i < len; i++) {
            ext = DerUtils.appendBytes(ext, encodeExtension((Extension) extensions.get(i)));
        }
        return DerUtils.encodeTlv(0xa3, DerUtils.encodeTlv(DerUtils.SEQUENCE_TAG, ext));

    }

    /**
     * Appends the identifier, then DerUtils.BOOLEAN_TRUE only when critical, then getValue()
     * unchanged, so the value must already be encoded.
     */
    private byte[] encodeExtension(Extension extension) {

        byte[] extension1 = DerUtils.encodeTlv(DerUtils.OID_TAG, DerUtils.encodeOid(extension.getOid()));
        if (extension.isCritical()) {
            extension1 = DerUtils.appendBytes(extension1, DerUtils.BOOLEAN_TRUE);
        }
        extension1 = DerUtils.appendBytes(extension1, extension.getValue());

        return DerUtils.encodeTlv(DerUtils.SEQUENCE_TAG, extension1);

    }

    /**
     * A null identifier returns null instead of a block.
     */
    public byte[] encodeOid(String oid) {
        if (oid == null) {
            return null;
        }

        byte[] oid1 = DerUtils.encodeTlv(DerUtils.OID_TAG, DerUtils.encodeOid(oid));
        oid1 = DerUtils.appendBytes(oid1, DerUtils.NULL_VALUE);

        return DerUtils.encodeTlv(DerUtils.SEQUENCE_TAG, oid1);

    }

    public byte[] encodeDistinguishedName(String distinguishedName) throws IOException {
        return new X500Principal(distinguishedName).getEncoded();
    }

}
