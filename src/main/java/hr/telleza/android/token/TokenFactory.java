package hr.telleza.android.token;

import java.io.IOException;
import java.io.ObjectInputStream;

public interface TokenFactory {

	BaseToken readToken(final ObjectInputStream ois) throws IOException, ClassNotFoundException;

	/**
	 * Delegates to BaseToken.read, so the token type comes from build config, not the stream.
	 */
	class DefaultTokenFactory implements TokenFactory {

		@Override
		public BaseToken readToken(final ObjectInputStream ois)
			throws IOException, ClassNotFoundException {
			return BaseToken.read(ois);
		}
	}
}
