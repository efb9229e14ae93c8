package oid;

import asn1.ObjectIdentifier;

public interface Oids
{
    ObjectIdentifier firstOid = new ObjectIdentifier("0.4.0.127.0.15.1.1.13.0");

    /**
     * The two identifiers share every arc except the ninth, 13 and 14.
     */
    ObjectIdentifier secondOid = new ObjectIdentifier("0.4.0.127.0.15.1.1.14.0");
}
