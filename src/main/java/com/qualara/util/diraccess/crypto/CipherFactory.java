/*
 * Builds matching encrypting and decrypting streams from one password. The constructor fixes the
 * algorithm, choosing one through findBestAlgorithm when none is given, and derives the secret key
 * once. Each create call then makes a new Cipher from that same key, salt and iteration count.
 * Data written through createOutputStream can therefore be read back through createInputStream
 * only with the same password and algorithm.
 */
package com.qualara.util.diraccess.crypto;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Thread safe: Could be a single instance instantiated by client.
 */
public class CipherFactory
	{
	/**
	 * Tried first by findBestAlgorithm; the next constant is used only when this one fails the
	 * probe.
	 */
	private static final String DEFAULT_ALGORITHM = "PBEWithMD5AndTripleDES";
	private static final String ALTERNATE_ALGORITHM = "PBEWithMD5AndDES";

	private final String m_algorithm;
	private SecretKey m_pbeKey;
	private PBEParameterSpec m_pbeParamSpec;
	/**
	 * A fixed salt shared by every instance and by the probe; with the iteration count of 23, it
	 * must match on both the writing and the reading side.
	 */
	private static final byte[] SALT = "xmplSalt".getBytes();

	public CipherFactory(char[] password)
	   throws GeneralSecurityException
		{
		this(password, null);
		}

	public CipherFactory(char[] password, String algorithm)
	   throws GeneralSecurityException
		{
		super();
		if (algorithm == null)
			{
			// A null algorithm means choose one, which throws GeneralSecurityException when
			// neither candidate works.
			algorithm = findBestAlgorithm();
			}
		m_algorithm = algorithm;
		PBEKeySpec pbeKeySpec = new PBEKeySpec(password);
		SecretKeyFactory keyFac = SecretKeyFactory.getInstance(algorithm);
		m_pbeKey = keyFac.generateSecret(pbeKeySpec);
		m_pbeParamSpec = new PBEParameterSpec(SALT, 23);
		}

	public CipherOutputStream createOutputStream(OutputStream outputStream)
	   throws GeneralSecurityException
		{
		// Each stream gets its own Cipher because a Cipher carries running state; the key and
		// parameter fields are only read here.
		Cipher pbeCipher = Cipher.getInstance(m_algorithm);
		pbeCipher.init(Cipher.ENCRYPT_MODE, m_pbeKey, m_pbeParamSpec);
		return new CipherOutputStream(outputStream, pbeCipher);
		}

	public CipherInputStream createInputStream(InputStream inputStream)
	   throws GeneralSecurityException
		{
		Cipher pbeCipher = Cipher.getInstance(m_algorithm);
		pbeCipher.init(Cipher.DECRYPT_MODE, m_pbeKey, m_pbeParamSpec);
		return new CipherInputStream(inputStream, pbeCipher);
		}

	public String getAlgorithm()
		{
		return m_algorithm;
		}

	public String findBestAlgorithm()
	   throws GeneralSecurityException
		{
		if (isAlgorithmUseable(DEFAULT_ALGORITHM))
			{
			return DEFAULT_ALGORITHM;
			}
		if (isAlgorithmUseable(ALTERNATE_ALGORITHM))
			{
			return ALTERNATE_ALGORITHM;
			}
		throw new GeneralSecurityException("Neither " + DEFAULT_ALGORITHM + " nor " + ALTERNATE_ALGORITHM + " are available!");
		}

	/**
	 * Be sure to use code that is as close to the code actually used to do the work.
	 */
	private boolean isAlgorithmUseable(String algorithm)
		{
		// Repeats the real key, cipher and init steps with a throwaway password, so a failure at
		// any step counts against the algorithm. Any Throwable, not just exceptions, gives false.
		try
			{
			PBEKeySpec pbeKeySpec = new PBEKeySpec("justtest".toCharArray());
			SecretKeyFactory keyFac = SecretKeyFactory.getInstance(algorithm);
			Cipher cipher = Cipher.getInstance(algorithm);

			SecretKey key = keyFac.generateSecret(pbeKeySpec);
			PBEParameterSpec pbeParameterSpec = new PBEParameterSpec(SALT, 23);
			cipher.init(Cipher.ENCRYPT_MODE, key, pbeParameterSpec);
			return true;
			}
		catch (Throwable e)
			{
			return false;
			}
		}

	}
