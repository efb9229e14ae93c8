package keys;

import java.io.IOException;
import java.security.PublicKey;

import keyparams.KeyAlgorithmNames;
import keyparams.PublicKeyParams;
import keyutil.PublicKeyEncoder;
import keyutil.PublicKeyFactory;
import numeric.ByteArrays;
import x509.SubjectPublicKeyInfo;

/**
 * Wraps decoded public key parameters as a PublicKey; the field is transient, so Java
 * serialization does not carry it.
 */
public class PublicKeyWrapper implements PublicKey
{
    private transient PublicKeyParams params;

    public PublicKeyWrapper(SubjectPublicKeyInfo keyInfo)
            throws IOException
    {
        decode(keyInfo);
    }

    private void decode(SubjectPublicKeyInfo keyInfo)
            throws IOException
    {
        // The cast throws ClassCastException if the factory returns anything other than
        // PublicKeyParams.
        this.params = (PublicKeyParams)PublicKeyFactory.createKey(keyInfo);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        // Equal category and equal key bytes make keys equal, consistent with hashCode.
        if (obj instanceof PublicKeyWrapper)
        {
            PublicKeyWrapper other = (PublicKeyWrapper)obj;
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
            // An IOException while encoding yields null instead of an exception.
            return PublicKeyEncoder.encode(params).getEncoded();
        }
        catch (IOException e)
        {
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
        return this.params.getCategory() + 37 * ByteArrays.contentHash(this.params.getKeyData());
    }
}
