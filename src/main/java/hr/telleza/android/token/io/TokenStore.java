/*
 * Declares reading a token of a given type through a factory, and writing either its fixed or its
 * volatile data.
 */
package hr.telleza.android.token.io;

import hr.telleza.android.token.BaseToken;
import hr.telleza.android.token.TokenFactory;

import java.io.IOException;

public interface TokenStore {

	BaseToken readToken(int tokenType, TokenFactory factory) throws IOException, ClassNotFoundException;

	public void writeToken(BaseToken token, int tokenType, boolean persistOnlyFixedData) throws IOException;
}
