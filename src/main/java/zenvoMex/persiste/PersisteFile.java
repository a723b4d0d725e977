/*
 * Saves and loads single objects by file name with Java serialization in the app's private
 * storage. save writes with ObjectOutputStream and reports success as a boolean. Each getter reads
 * through lire, so they differ only by name and return whatever object the file holds, which
 * callers must cast.
 */
package zenvoMex.persiste;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores serializable objects, one per file, in the app's private files. The getters give null
 * when the file is absent or cannot be read.
 */
public class PersisteFile {
	private Context context;

	public PersisteFile(Context context) {
		this.context = context;
	}

	public boolean Exist(String nom) {
		return context.getFileStreamPath(nom).exists();
	}

	public boolean save(String nom, Object objet) {
		try {
			// MODE_PRIVATE replaces any existing file of that name rather than appending.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(nom, Context.MODE_PRIVATE));
			try {
				out.writeObject(objet);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private Object lire(String nom) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(nom));
			try {
				// The finally closes the stream even after a failed read; a missing file, bad data
				// or unknown class ends in the catch and yields null.
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public Object getInfoUser(String nom) {
		return lire(nom);
	}

	public Object getCategorie(String nom) {
		return lire(nom);
	}

	public Object getFavoris(String nom) {
		return lire(nom);
	}

	public Object getPanier(String nom) {
		return lire(nom);
	}

	public Object getRadios(String nom) {
		return lire(nom);
	}
}
