/*
 * Saves and loads a token as two private app files named by token type: one holds its fixed part
 * and one its volatile part. readToken opens the fixed file first and lets the factory build the
 * token, then feeds the volatile file to that token's volatile serializer, so both files must
 * exist. writeToken rewrites only one of the two files per call.
 */
package hr.telleza.android.token.io;

import android.content.Context;

import hr.telleza.android.token.BaseToken;
import hr.telleza.android.token.TokenFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TokenFileStore implements TokenStore {

	private Context	context;

	public TokenFileStore(Context context) {
		this.context = context;
	}

	@Override
	public BaseToken readToken(int tokenType, TokenFactory factory) throws IOException, ClassNotFoundException {
		ObjectInputStream in = null;

		// Example: tokenType 3 reads mTokenFixed3; a missing file throws FileNotFoundException
		// before any token is built.
		FileInputStream fileIn = context.openFileInput("mTokenFixed" + tokenType);
		BaseToken token;
		try {
			in = new ObjectInputStream(fileIn);
			token = factory.readToken(in);
			in.close();
		} finally {
			fileIn.close();
		}

		fileIn = context.openFileInput("mTokenVolatile" + tokenType);
		try {
			in = new ObjectInputStream(fileIn);
			token.getVolatileDataSerializer().readExternal(in);
			in.close();
		} finally {
			fileIn.close();
		}

		return token;
	}

	@Override
	public void writeToken(BaseToken token, int tokenType, boolean persistOnlyFixedData) throws IOException {
		// Mode 0 opens a private file and replaces its contents.
		FileOutputStream fileOut = context.openFileOutput((persistOnlyFixedData ? "mTokenFixed" : "mTokenVolatile") + tokenType,
				0);
		try {
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			if (persistOnlyFixedData) {
				token.getFixedDataSerializer().writeExternal(out);
			} else {
				token.getVolatileDataSerializer().writeExternal(out);
			}
			out.flush();
			out.close();
		} finally {
			fileOut.close();
		}
	}
}
