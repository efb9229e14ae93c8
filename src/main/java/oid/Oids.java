/*
 * Holds two ASN.1 object identifiers as constants; interface fields are implicitly public, static
 * and final.
 */
package oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface Oids
{
    ASN1ObjectIdentifier xmssOid = new ASN1ObjectIdentifier("0.4.0.127.0.15.1.1.13.0");

    ASN1ObjectIdentifier xmssMtOid = new ASN1ObjectIdentifier("0.4.0.127.0.15.1.1.14.0");
}
