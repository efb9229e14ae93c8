/*
 * Generates a qTESLA key pair with Bouncy Castle and wraps its PKCS#8 and X.509 encodings in
 * PrivateKeyWrapper and PublicKeyWrapper. It checks that the private wrapper reports the algorithm
 * name, and that each wrapper equals one rebuilt from its own encoded bytes.
 */
package keys;

import static org.junit.Assert.assertEquals;

import java.security.SecureRandom;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.pqc.crypto.qtesla.QTESLAKeyGenerationParameters;
import org.bouncycastle.pqc.crypto.qtesla.QTESLAKeyPairGenerator;
import org.bouncycastle.pqc.crypto.qtesla.QTESLASecurityCategory;
import org.bouncycastle.pqc.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.pqc.crypto.util.SubjectPublicKeyInfoFactory;
import org.junit.Test;

public class KeyWrapperTest {

    @Test
    public void qteslaKeysSurviveEncodeAndDecode() throws Exception {
        QTESLAKeyPairGenerator generator = new QTESLAKeyPairGenerator();
        // The assertion below expects the name qTESLA-p-I for this security category.
        generator.init(new QTESLAKeyGenerationParameters(QTESLASecurityCategory.PROVABLY_SECURE_I, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();

        // The factories turn the library's low-level key parameters into PrivateKeyInfo and
        // SubjectPublicKeyInfo structures, which are the form the wrappers are built from.
        PrivateKeyWrapper privateKey = new PrivateKeyWrapper(PrivateKeyInfoFactory.createPrivateKeyInfo(pair.getPrivate()));
        PublicKeyWrapper publicKey = new PublicKeyWrapper(SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(pair.getPublic()));

        assertEquals("qTESLA-p-I", privateKey.getAlgorithm());
        // The two wrappers are distinct objects, so this passes only if equals compares key
        // content, and only if getEncoded gives bytes that PrivateKeyInfo.getInstance can parse
        // back.
        assertEquals(privateKey, new PrivateKeyWrapper(PrivateKeyInfo.getInstance(privateKey.getEncoded())));
        assertEquals(publicKey, new PublicKeyWrapper(SubjectPublicKeyInfo.getInstance(publicKey.getEncoded())));
    }
}
