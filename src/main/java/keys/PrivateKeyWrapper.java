package keys;

import java.io.IOException;
import java.security.PrivateKey;

import keyparams.KeyAlgorithmNames;
import keyparams.PrivateKeyParams;
import keyutil.PrivateKeyEncoder;
import keyutil.PrivateKeyFactory;
import asn1.AlgorithmIdentifier;
import numeric.ByteArrays;
import pkcs.PrivateKeyInfo;

/**
 * Wraps decoded private key parameters as a PrivateKey; both fields are transient, so Java
 * serialization does not carry them.
 */
public class PrivateKeyWrapper implements PrivateKey
{
    private transient PrivateKeyParams params;

    private transient AlgorithmIdentifier algorithmId;

    public PrivateKeyWrapper(PrivateKeyInfo keyInfo)
            throws IOException
    {
        decode(keyInfo);
    }

    private void decode(PrivateKeyInfo keyInfo)
            throws IOException
    {
        this.algorithmId = keyInfo.getAlgorithmId();
        // The cast throws ClassCastException if the factory returns anything other than
        // PrivateKeyParams.
        this.params = (PrivateKeyParams)PrivateKeyFactory.createKey(keyInfo);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        // Only category and key bytes are compared; the algorithm identifier is ignored, matching
        // hashCode.
        if (obj instanceof PrivateKeyWrapper)
        {
            PrivateKeyWrapper other = (PrivateKeyWrapper)obj;
            return
                    (this.params.getCategory() == other.params.getCategory() && ByteArrays.areEqual(this.params.getKeyData(), other.params.getKeyData()));
        }
        
        return false;
    }

    @Override
    public final String getAlgorithm()
    {
        return KeyAlgorithmNames.getName(this.params.getCategory());
    }

    @Override
    public byte[] getEncoded()
    {
        try
        {
            // The stored algorithm identifier is passed back so it survives re-encoding; an
            // IOException yields null.
            return PrivateKeyEncoder.encode(this.params, this.algorithmId).getEncoded();
        }
        catch (IOException e)
        {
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
        // Category 2 with content hash 10 gives 2 + 370 = 372.
        return params.getCategory() + 37 * ByteArrays.contentHash(params.getKeyData());
    }
}
