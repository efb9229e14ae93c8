/*
 * Exposes a qTESLA private key, decoded from a PKCS#8 PrivateKeyInfo, through the standard
 * PrivateKey interface. The constructor keeps the algorithm identifier and the decoded parameters,
 * and getEncoded rebuilds a PrivateKeyInfo from both. Equality and hash code use the security
 * category and the secret bytes, and the algorithm name is derived from the category.
 */
package keys;

import java.io.IOException;
import java.security.PrivateKey;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.pqc.crypto.qtesla.QTESLAPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.qtesla.QTESLASecurityCategory;
import org.bouncycastle.pqc.crypto.util.PrivateKeyFactory;
import org.bouncycastle.pqc.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.util.Arrays;

public class PrivateKeyWrapper implements PrivateKey
{
    /**
     * Transient, so default Java serialization does not write the key material or the identifier.
     */
    private transient QTESLAPrivateKeyParameters params;

    private transient AlgorithmIdentifier algorithmId;

    public PrivateKeyWrapper(PrivateKeyInfo keyInfo)
            throws IOException
    {
        decode(keyInfo);
    }

    private void decode(PrivateKeyInfo keyInfo)
            throws IOException
    {
        this.algorithmId = keyInfo.getPrivateKeyAlgorithm();
        // The cast throws ClassCastException if the factory returns anything other than
        // QTESLAPrivateKeyParameters.
        this.params = (QTESLAPrivateKeyParameters)PrivateKeyFactory.createKey(keyInfo);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (obj instanceof PrivateKeyWrapper)
        {
            PrivateKeyWrapper other = (PrivateKeyWrapper)obj;
            return
                    (this.params.getSecurityCategory() == other.params.getSecurityCategory() && Arrays.areEqual(this.params.getSecret(), other.params.getSecret()));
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
            // The factory builds a fresh key info from the parameters; only its inner private key
            // is reused, paired with the identifier read at decode time.
            return new PrivateKeyInfo(this.algorithmId, PrivateKeyInfoFactory.createPrivateKeyInfo(this.params).parsePrivateKey()).getEncoded();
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
        return "PKCS#8";
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals: keys with equal category and secret give the same value.
        return params.getSecurityCategory() + 37 * Arrays.hashCode(params.getSecret());
    }
}
