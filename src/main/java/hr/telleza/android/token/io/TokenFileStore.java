package hr.telleza.android.token.io;

import android.content.Context;

import hr.telleza.android.token.BaseToken;
import hr.telleza.android.token.TokenFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps each token type in two private app files, "mTokenFixed<type>" and "mTokenVolatile<type>".
 */
public class TokenFileStore implements TokenStore {

	private Context	context;

	public TokenFileStore(Context context) {
		this.context = context;
	}

	@Override
	public BaseToken readToken(int tokenType, TokenFactory factory) throws IOException, ClassNotFoundException {
		ObjectInputStream in = null;

		in = new ObjectInputStream(context.openFileInput("mTokenFixed" + tokenType));
		// The fixed file creates the token through the factory, then the volatile file is read
		// into it, so both files must exist.
		BaseToken token = factory.readToken(in);
		in.close();

		in = new ObjectInputStream(context.openFileInput("mTokenVolatile" + tokenType));
		token.getVolatileDataSerializer().readExternal(in);
		in.close();

		return token;
	}

	@Override
	public void writeToken(BaseToken token, int tokenType, boolean persistOnlyFixedData) throws IOException {
		// Mode 0 is Context.MODE_PRIVATE and replaces the file. Each call writes only one of the
		// two files.
		ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput((persistOnlyFixedData ? "mTokenFixed" : "mTokenVolatile") + tokenType,
				0));
		if (persistOnlyFixedData) {
			token.getFixedDataSerializer().writeExternal(out);
		} else {
			token.getVolatileDataSerializer().writeExternal(out);
		}
		out.flush();
		out.close();
	}
}
