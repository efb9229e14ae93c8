/*
 * Exposes a qTESLA public key, decoded from an X.509 SubjectPublicKeyInfo, through the standard
 * PublicKey interface. Only the decoded parameters are kept, and getEncoded rebuilds the key info
 * from them. Equality and hash code use the security category and the public data bytes, and the
 * algorithm name is derived from the category.
 */
package keys;

import java.io.IOException;
import java.security.PublicKey;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.pqc.crypto.qtesla.QTESLAPublicKeyParameters;
import org.bouncycastle.pqc.crypto.qtesla.QTESLASecurityCategory;
import org.bouncycastle.pqc.crypto.util.PublicKeyFactory;
import org.bouncycastle.pqc.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.util.Arrays;

public class PublicKeyWrapper implements PublicKey
{
    /**
     * Transient, so default Java serialization does not write it.
     */
    private transient QTESLAPublicKeyParameters params;

    public PublicKeyWrapper(SubjectPublicKeyInfo keyInfo)
            throws IOException
    {
        decode(keyInfo);
    }

    private void decode(SubjectPublicKeyInfo keyInfo)
            throws IOException
    {
        // The cast throws ClassCastException if the factory returns anything other than
        // QTESLAPublicKeyParameters.
        this.params = (QTESLAPublicKeyParameters)PublicKeyFactory.createKey(keyInfo);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        // A null or foreign object fails the instanceof test and yields false.
        if (obj instanceof PublicKeyWrapper)
        {
            PublicKeyWrapper other = (PublicKeyWrapper)obj;
            return
                    (this.params.getSecurityCategory() == other.params.getSecurityCategory() && Arrays.areEqual(this.params.getPublicData(), other.params.getPublicData()));
        }

        return false;
    }

    @Override
    public final String getAlgorithm()
    {
        return QTESLASecurityCategory.getName(this.params.getSecurityCategory());
    }

    @Override
    public byte[] getEncoded()
    {
        try
        {
            return SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(params).getEncoded();
        }
        catch (IOException e)
        {
            // An encoding failure is reported as null rather than as an exception.
            return null;
        }
    }

    @Override
    public String getFormat()
    {
        return "X.509";
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals, which compares the same two values.
        return this.params.getSecurityCategory() + 37 * Arrays.hashCode(this.params.getPublicData());
    }
}
