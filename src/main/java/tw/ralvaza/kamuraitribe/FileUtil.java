/*
 * Stores named values as files in a package-specific folder on external storage, either as
 * AES-encrypted Base64 text or as raw bytes. Each key is a file name inside that folder. The
 * constructor creates the folder, and every save creates it again if it is missing. Saving text
 * runs encrypt and then writeFile; loading runs readFromFile and then decrypt. The byte methods
 * skip the cipher. I/O failures come back as false or null results.
 */
package tw.ralvaza.kamuraitribe;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

final class FileUtil {
	private String relativePath;
	private static String Key = "kmrTribe#ext2016";

	FileUtil(Context context) {
		// For the package a.b this gives /Android/data/a.b-ext/.external/, appended to the
		// external storage root.
		this.relativePath = "/Android/data/" + context.getPackageName() + "-ext/.external/";
		makeDirectory(getExternalStoragePath());
	}

	public String getExternalStoragePath(){
		return Environment.getExternalStorageDirectory().getPath() + this.relativePath;
	}

	public boolean exists(){
		File dir = new File(getExternalStoragePath());

		return dir.exists();
	}
	/**
	 * True when the folder already exists or mkdirs created it, false otherwise.
	 */
	private boolean makeDirectory(final String path){
		File dir = new File(path);

		if (dir.exists()){
			return true;
		} else {
			return dir.mkdirs();
		}
	}

	boolean saveToExternal(String key, String object){
		boolean result = false;
		String dir = getExternalStoragePath();

		if (makeDirectory(dir)){
			try {
				String encrypt = encrypt(object);
				File file = new File(dir, key);
				writeFile(file, encrypt.getBytes());
				result = true;
			} catch (final IOException e){
				//never used
			}
		}
		return result;
	}

	/**
	 * Null when the file is missing or unreadable, or when its content does not decrypt.
	 */
	String loadFromExternal(String key){
		String result = null;
		try {
			String dir = getExternalStoragePath();
			File file = new File(dir, key);
			result = decrypt(readFromFile(file));
		} catch (final IOException e){
			//never used
		}

		return result;
	}

	boolean saveByteToExternal(String key, byte[] object){
		boolean result = false;
		String dir = getExternalStoragePath();

		if (makeDirectory(dir)){
			try {
				File file = new File(dir, key);
				writeFile(file, object);
				result = true;
			} catch (final IOException e){
				//never used
			}
		}
		return result;
	}

	byte[] loadByteFromExternal(String key){
		byte[] result = null;
		try {
			String dir = getExternalStoragePath();
			File file = new File(dir, key);
			result = readByteFromFile(file);
		} catch (final IOException e){
			//never used
		}

		return result;
	}

	/**
	 * False when no such file existed or it could not be removed.
	 */
	boolean deleteFromExternal(String key){
		String dir = getExternalStoragePath();
		File file = new File(dir, key);
		return file.delete();
	}

	/**
	 * Deletes only the files directly inside the folder; the final delete of the folder fails if a
	 * subfolder is still there.
	 */
	void clearExternal(){
		File dir = new File(getExternalStoragePath());
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		dir.delete();
	}

	private String readFromFile(final File file) throws IOException {
		Reader isr = null;
		try {
			isr = new InputStreamReader(new BufferedInputStream(new FileInputStream(file)));
			final BufferedReader br = new BufferedReader(isr);
			String line = null;

			String result = "";
			// readLine drops line breaks and the lines are joined; encrypt writes its Base64 on a
			// single line, so stored text values lose nothing.
			while((line = br.readLine()) != null){
				result += line;
			}

			return result;
		} catch (final IOException e){
			throw e;
		} finally {
			closeQuietly(isr);
		}
	}

	private byte[] readByteFromFile(final File file) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		InputStream is = new FileInputStream(file);
		try {
			int len = 0;
			// at least one byte, or read() on an empty file never returns -1
			byte[] data = new byte[Math.max((int) file.length(), 1)];
			// A read may fill only part of the buffer, so each pass copies just the len bytes it
			// got.
			while ( (len = is.read(data)) != -1 ) {
				byteBuffer.write(data, 0, len);
			}
			return byteBuffer.toByteArray();// バイト配列を返す
		} finally {
			closeQuietly(is);
		}
	}

	/**
	 * FileOutputStream truncates, so an existing file under the same key is overwritten.
	 */
	private void writeFile(final File file, final byte[] data) throws IOException {
		final BufferedOutputStream bos =
				new BufferedOutputStream(new FileOutputStream(file));

		try {
			bos.write(data);
			bos.flush();
		} catch(final IOException e){
			throw e;
		} finally {
			closeQuietly(bos);
		}
	}

	private void closeQuietly(final Closeable c) {
		if (null != c) {
			try {
				c.close();
			} catch (final IOException e) {
			}
		}
	}

	private String encrypt(String encode) {
		try {
			Cipher cipher = Cipher.getInstance("AES");
			// decrypt must use the same key bytes and the default AES transformation, or values
			// saved here cannot be read back.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Key.getBytes(), "AES"));

			// Base64.DEFAULT breaks lines every 76 characters; removing them keeps the value on
			// one line, which readFromFile relies on.
			encode = new String(Base64.encode(cipher.doFinal(encode.getBytes()),
					Base64.DEFAULT)).replace("\n","");
		} catch(final NoSuchAlgorithmException | NoSuchPaddingException |
				InvalidKeyException | IllegalBlockSizeException |
				BadPaddingException e) {
		}
		return encode;
	}

	private String decrypt(String encryptSource) {
		try {
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Key.getBytes(), "AES"));

			// IllegalArgumentException is caught as well because Base64.decode throws it on
			// malformed input.
			encryptSource =	new String(c.doFinal(Base64.decode(encryptSource.getBytes(),Base64.DEFAULT)));
		} catch (final NoSuchAlgorithmException | NoSuchPaddingException |
				InvalidKeyException | IllegalBlockSizeException |
				BadPaddingException | IllegalArgumentException e) {
			// a file that does not decrypt is not a stored value
			encryptSource = null;
		}
		return encryptSource;
	}
}
