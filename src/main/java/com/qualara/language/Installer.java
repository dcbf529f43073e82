package com.qualara.language;

import com.qualara.language.internal.manager.dao.ImportResults;
import com.qualara.language.internal.manager.dao.LanguageDAO;
import com.qualara.language.internal.manager.dao.StringsKeySet;
import com.qualara.language.xml.tx.Spsstx;
import com.qualara.language.xml.tx.Tuv;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Installs the strings of spsstx files into the database, and removes them.
 * The pluginID of a string is the prefix of its key (prefix/name).
 */
public class Installer {

	/**
	 * Stores the strings of one spsstx file.
	 * @param inStream the spsstx file, UTF-8
	 * @param inPluginID prefix for the keys that have none, or null
	 * @return what was inserted and updated
	 * @throws LanguageException if the file cannot be read or stored
	 */
	public static ImportResults install(InputStream inStream, String inPluginID) throws LanguageException {
		Spsstx spsstx;
		try {
			spsstx = Spsstx.unmarshal(new InputStreamReader(inStream, "UTF-8"));
		} catch (IOException eIo) {
			throw new LanguageException(2, eIo);
		} catch (MarshalException eMe) {
			throw new LanguageException(2, eMe);
		} catch (ValidationException eVe) {
			throw new LanguageException(2, eVe);
		}
		LanguageDAO languageDAO = new LanguageDAO();
		ImportResults results = new ImportResults();
		for (int iTuv = 0; iTuv < spsstx.getTuvCount(); iTuv++) {
			Tuv tuv = spsstx.getTuv(iTuv);
			String key = tuv.getKey();
			if (inPluginID != null && LanguageDAO.extractPrefix(key) == null) {
				key = inPluginID + "/" + key;
			}
			StringsKeySet keySet = new StringsKeySet(key);
			keySet.addString(tuv.getLanguage(), tuv.getContent(), tuv.getVersion());
			languageDAO.setStrings(keySet, tuv.getChanged(), results);
		}
		return results;
	}

	/**
	 * Removes every string whose key has the prefix pluginID/.
	 * @param inPluginID the pluginID
	 */
	public void uninstall(String inPluginID) {
		try {
			LanguageDAO languageDAO = new LanguageDAO();
			Iterator iKeys = languageDAO.getKeys(inPluginID + "/").iterator();
			while (iKeys.hasNext()) {
				String key = (String) iKeys.next();
				if (key.startsWith(inPluginID + "/")) {
					languageDAO.deleteKey(key);
				}
			}
			LanguageDAO.setDirty();
		} catch (LanguageException eL) {
			throw new IllegalStateException(eL.getMessage(), eL);
		}
	}
}
